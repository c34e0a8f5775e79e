/*
 * Static GP mark drawn 1.4 times larger than Global's longCell: an upper arc, a lower arc or a
 * line, chosen by type, plus a red and a blue dot that are always shown. onMeasure and onDraw both
 * multiply by 1.4, which keeps the drawing inside the measured box. No letters are drawn here.
 */
package com.brivira.gamepage.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.brivira.gamepage.utils.Global;

public class WinnerView extends View{
    private float longCell;
    /**
     * 1 selects the upper arc, 2 the lower arc, and any other value, 3 by default, a straight
     * line.
     */
    private int type = 3;

    /**
     * Only this constructor sets type; the attribute constructors keep 3.
     */
    public WinnerView(Context context, int winnerType) {
        super(context);
        type = winnerType;
    }

    public WinnerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WinnerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs; e.g. longCell 20 gives 182 by 140 px.
        setMeasuredDimension(
                (int)(Global.getIns().longCell * 6.5 * 1.4), (int)(Global.getIns().longCell* 5 * 1.4)
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Float factor matching onMeasure, so a 20 px cell becomes 28 px.
        longCell = Global.getIns().longCell * 1.4f;
        Paint painter = new Paint();
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(longCell / 5);
        if (type == 1) {
            // draw the 'g' arc
            RectF arcRectF = new RectF(
                    longCell * 1.2f, longCell * 1, longCell * 1.2f + 4 * longCell, longCell * 4.2f
            );
            painter.setColor(Color.BLUE);
            // The oval spans 1.2 to 5.2 cells across and 1 to 4.2 down. Blue covers 0 to 88
            // degrees and red 88 to 178, meeting without overlap.
            canvas.drawArc(arcRectF, 0, 88, false, painter);
            painter.setColor(Color.RED);
            canvas.drawArc(arcRectF, 88, 90, false, painter);
        }else if (type == 2){
            // draw the 'p' arc
            RectF arcRectF = new RectF(
                    longCell * 1.2f, longCell * 3.5f, longCell * 1.2f + longCell * 4, longCell * 6.6f
            );
            painter.setColor(Color.BLUE);
            // Negative sweeps go counter-clockwise: blue covers 0 to -88 on the upper right and
            // red -88 to -178 on the upper left, on an oval 3.5 to 6.6 cells down.
            canvas.drawArc(arcRectF, 0, -88, false, painter);
            painter.setColor(Color.RED);
            canvas.drawArc(arcRectF, -88, -90, false, painter);
        }else {
            // The line lies 3.7 cells down and is a quarter cell thick, switching from blue to red
            // at 3.3 cells.
            painter.setStrokeWidth(longCell / 4);
            painter.setColor(Color.BLUE);
            canvas.drawLine(1.2f * longCell, longCell * 3.7f, longCell * 3.3f, longCell * 3.7f, painter);
            painter.setColor(Color.RED);
            canvas.drawLine(longCell * 3.3f, longCell * 3.7f, longCell * 5.2f, longCell * 3.7f, painter);
        }

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        // The dots sit at 2.2 and 4.2 cells across and 1.5 down, with a radius of a fifth of a
        // cell, and are drawn on every frame.
        p.setColor(Color.RED);
        // draw the Red dot
        canvas.drawCircle(longCell * 2.2f, longCell * 1.5f, longCell / 5, p);
        p.setColor(Color.BLUE);
        // draw the blue dot
        canvas.drawCircle(longCell * 4.2f, longCell * 1.5f, longCell / 5, p);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
