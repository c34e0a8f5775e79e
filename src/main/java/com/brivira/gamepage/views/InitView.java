/*
 * Full-page splash view for InitActivity. After PageView's frame it draws a large blue G and red
 * P, a blue and red arc around them, and one blinking dot. Positions are offsets from Global's
 * xRoot and yRoot in longCell units, read on each draw. The single-context constructor starts a
 * 400 ms Handler loop that flips isRed and redraws, so the red dot over G and the blue dot over P
 * take turns; detaching the view stops the loop. Each size change also asks the activity to add
 * its init view.
 */
package com.brivira.gamepage.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.brivira.gamepage.InitActivity;
import com.brivira.gamepage.utils.Global;

public class InitView extends PageView {
    private InitActivity initActivity;
    private Handler handler;
    private Runnable runnable;
    private boolean isRed = false;

    public InitView(Context context) {
        super(context);
        initActivity = (InitActivity) context;

        // Bound to the constructing thread's Looper, so the blink runs on that thread.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                isRed = !isRed;
                invalidate();
                // Re-posting keeps the toggle going every 400 ms until onDetachedFromWindow
                // removes it.
                handler.postDelayed(runnable, 400);
            }
        };
        handler.postDelayed(runnable, 400);
    }

    public InitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after PageView has stored the landscape size in Global, so the activity sees
        // current values.
        initActivity.addInitView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float xRoot = Global.getIns().xRoot;
        float yRoot = Global.getIns().yRoot;
        float longCell = Global.getIns().longCell;

        // draw the GP letters
        Paint bluePainter = new Paint();
        bluePainter.setStyle(Paint.Style.FILL);
        bluePainter.setColor(Color.BLUE);
        bluePainter.setTextAlign(Paint.Align.CENTER);
        bluePainter.setStrokeWidth(longCell);
        // Text is 4 cells high; e.g. longCell 20 gives 80 px glyphs.
        bluePainter.setTextSize(4 * longCell);

        Paint redPainter = new Paint();
        redPainter.setStyle(Paint.Style.FILL);
        redPainter.setColor(Color.RED);
        redPainter.setTextAlign(Paint.Align.CENTER);
        redPainter.setStrokeWidth(longCell);
        redPainter.setTextSize(4 * longCell);


        // The G is centred 10.8 cells and the P 13.2 cells right of xRoot, both on a baseline 9
        // cells below yRoot.
        float x1 = xRoot + 10.8f * longCell;
        float y = yRoot + longCell * 9;
        canvas.drawText("G", x1, y, bluePainter);

        float x2 = xRoot + 13.2f * longCell;
        canvas.drawText("P", x2, y, redPainter);

        // draw the line box
        Paint lP = new Paint();
        lP.setStyle(Paint.Style.STROKE);
        lP.setStrokeWidth(longCell / 3);
        lP.setColor(Color.BLUE);
        // The cast truncates the one-cell margin to whole pixels, e.g. 20.7 becomes 20.0.
        float offset = (int)(longCell * 1);
        RectF lRect = new RectF(
                xRoot + 10.4f * longCell - offset, yRoot + longCell * 8 - offset,
                xRoot + 13.4f * longCell + offset, yRoot + longCell * 9.5f + offset
        );
        // With offset near one cell, the oval spans about 9.4 to 14.4 cells across and 7 to 10.5
        // down. Blue sweeps 0 to 88 degrees and red 87 to 177, overlapping by one degree at the
        // bottom.
        canvas.drawArc(lRect, 0, 88, false, lP);
        lP.setColor(Color.RED);
        canvas.drawArc(lRect, 87, 90, false, lP);

        //draw the red and the blue dots
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.RED);
        // draw the Red dot
        if (isRed) {
            // Dots sit 7 cells below yRoot, above each letter's centre, with a radius of a quarter
            // cell.
            canvas.drawCircle(x1, yRoot + longCell * 7, longCell / 4, p);
        }
        p.setColor(Color.BLUE);
        // draw the blue dot
        if (!isRed) {
            canvas.drawCircle(x2, yRoot + longCell * 7, longCell / 4, p);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the self-reposting blink loop once the view leaves the window.
        handler.removeCallbacks(runnable);
    }
}
