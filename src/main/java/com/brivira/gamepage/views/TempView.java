/*
 * A PageView that draws a large GP logo over the shared frame: a blue G and a red P, a two-colour
 * arc around them, and fixed red and blue dots. Coordinates are offsets from Global's xRoot and
 * yRoot in longCell units, read on every draw. Nothing here animates.
 */
package com.brivira.gamepage.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.brivira.gamepage.utils.Global;

public class TempView extends PageView {

    public TempView(Context context) {
        super(context);
    }

    public TempView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TempView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        // Letters are 8 cells tall, twice the size InitView uses.
        bluePainter.setTextSize(8 * longCell);

        Paint redPainter = new Paint();
        redPainter.setStyle(Paint.Style.FILL);
        redPainter.setColor(Color.RED);
        redPainter.setTextAlign(Paint.Align.CENTER);
        redPainter.setStrokeWidth(longCell);
        redPainter.setTextSize(8 * longCell);


        // The G is centred 9.6 cells and the P 14.2 cells right of xRoot, both on a baseline 8
        // cells below yRoot.
        float x1 = xRoot + longCell * 9.6f;
        float y = yRoot + longCell * 8;
        canvas.drawText("G", x1, y, bluePainter);

        float x2 = xRoot + longCell * 14.2f;
        canvas.drawText("P", x2, y, redPainter);

        // draw the line box
        Paint lP = new Paint();
        lP.setStyle(Paint.Style.STROKE);
        // The arc stroke is a fixed 50 px and does not scale with longCell.
        lP.setStrokeWidth(50);
        lP.setColor(Color.BLUE);
        // Three-cell margin truncated to whole pixels, e.g. longCell 20 gives 60.
        float offset = (int)(longCell * 3);
        RectF lRect = new RectF(
                xRoot + longCell * 10 - offset, yRoot + longCell * 7 - offset,
                xRoot + longCell * 13.5f + offset, y + offset
        );
        // With offset of three cells, the oval spans 7 to 16.5 cells across and 4 to 11 down from
        // the roots. Blue sweeps 0 to 88 degrees and red 87 to 180.
        canvas.drawArc(lRect, 0, 88, false, lP);
        lP.setColor(Color.RED);
        canvas.drawArc(lRect, 87, 93, false, lP);

        //draw the red and the blue dots
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.RED);
        // draw the Red dot
        canvas.drawCircle(xRoot + longCell * 9.5f, yRoot + longCell * 4.2f, longCell / 2.5f, p);
        // Both dots are always drawn, 4.2 cells below yRoot with a radius of 0.4 cell; the blue
        // one sits 0.3 cell right of the P's centre.
        p.setColor(Color.BLUE);
        // draw the blue dot
        canvas.drawCircle(x2 + 0.3f * longCell, yRoot + longCell * 4.2f, longCell / 2.5f, p);

    }
}
