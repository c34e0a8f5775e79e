/*
 * Small blinking GP logo sized at Global's longCell divided by 1.6. It draws the G and P letters,
 * an arc beneath them and a dot that alternates between red and blue. Every constructor path
 * starts a 300 ms Handler loop that flips isRed and invalidates, and onDetachedFromWindow removes
 * it. onMeasure and onDraw share the 1.6 divisor, so the drawing fits the measured box.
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
import android.view.View;

import com.brivira.gamepage.utils.Global;

public class LoadingView extends View {
    private float longCell;
    private Handler handler;
    private Runnable runnable;
    private boolean isRed = false;

    public LoadingView(Context context) {
        super(context);
        startBlink();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startBlink();
    }

    private void startBlink() {
        // Runs the blink on the Looper of the thread that constructs the view.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                isRed = !isRed; invalidate();
                // The self re-post keeps the blink running every 300 ms.
                handler.postDelayed(runnable, 300);
            }
        }; handler.postDelayed(runnable, 300);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and uses 6.5 by 5 scaled cells, e.g. longCell 32 gives 130 by
        // 100 px.
        setMeasuredDimension(
                (int)(Global.getIns().longCell * 6.5 / 1.6), (int)(Global.getIns().longCell* 5 / 1.6)
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Same divisor as onMeasure, so a 32 px global cell becomes 20 px here.
        longCell = Global.getIns().longCell / 1.6f;
        Paint painter = new Paint();
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(longCell / 5);

        // draw the 'g' arc
        RectF arcRectF = new RectF(
                longCell * 1.2f, longCell * 1, longCell * 1.2f + 4 * longCell, longCell * 4.2f
        );
        painter.setColor(Color.BLUE);
        // The oval spans 1.2 to 5.2 cells across and 1 to 4.2 down. Blue sweeps 0 to 88 degrees
        // and red 87 to 177, overlapping by one degree at the bottom.
        canvas.drawArc(arcRectF, 0, 88, false, painter);
        painter.setColor(Color.RED);
        canvas.drawArc(arcRectF, 87, 90, false, painter);

        Paint bluePainter = new Paint();
        bluePainter.setStyle(Paint.Style.FILL);
        bluePainter.setColor(Color.BLUE);
        bluePainter.setTextAlign(Paint.Align.CENTER);
        bluePainter.setStrokeWidth(longCell);
        bluePainter.setTextSize(longCell * 3.2f);

        canvas.drawText("G", longCell * 2.3f, longCell * 3, bluePainter);
        // Reuses the blue paint, recoloured red, for the P.
        bluePainter.setColor(Color.RED);
        canvas.drawText("P", longCell * 4.3f, longCell * 3, bluePainter);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.RED);
        // draw the Red dot
        if (isRed) {
            canvas.drawCircle(longCell * 2.2f, longCell * 1.5f, longCell / 5, p);
        }
        p.setColor(Color.BLUE);
        // draw the blue dot
        if (!isRed) {
            canvas.drawCircle(longCell * 4.2f, longCell * 1.5f, longCell / 5, p);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback ends the self-reposting loop.
        handler.removeCallbacks(runnable);
    }
}
