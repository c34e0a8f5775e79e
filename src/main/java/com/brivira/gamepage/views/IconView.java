/*
 * Draws a scaled GP logo: the letters G and P, a coloured stroke chosen by an integer type, and a
 * red and a blue dot. Every size comes from Global's longCell times the size factor, so onMeasure
 * and onDraw use the same product. When built as loading, a Handler toggles isRed every 300 ms and
 * redraws, so the two dots alternate. The repeating post is cancelled when the view is detached.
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

public class IconView extends View{
    /**
     * isRed picks which dot shows while loading; loading is fixed at construction.
     */
    private boolean isRed = false, loading;
    private Handler handler;
    private Runnable runnable;
    /**
     * 1 selects the upper arc, 2 the lower arc, and any other value a two-colour straight line.
     */
    private int type = 1;
    /**
     * Scaled cell, recomputed on each draw as Global's longCell times size.
     */
    private float longCell;
    private float size;

    /**
     * Only this constructor sets type, size and the blink timer; the attribute constructors leave
     * size at 0, so they measure as 0 by 0.
     */
    public IconView(Context context, int iconType, float adjust, boolean isLoading) {
        super(context);
        type = iconType;
        size = adjust;
        loading = isLoading;
        if (isLoading) {
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    isRed = !isRed;
                    invalidate();
                    // Re-posts itself, forming an endless 300 ms loop on the Looper the Handler
                    // was created with, until onDetachedFromWindow removes it.
                    handler.postDelayed(runnable, 300);
                }
            };
            handler.postDelayed(runnable, 300);
        }
    }

    public IconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs: width is 6.5 and height 5 scaled cells, e.g.
        // longCell 20 and size 1.5 give 195 by 150 pixels.
        setMeasuredDimension(
                (int)(Global.getIns().longCell * 6.5 * size), (int)(Global.getIns().longCell* 5 * size)
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        longCell = Global.getIns().longCell * size;
        Paint painter = new Paint();
        painter.setStyle(Paint.Style.STROKE);
        // Stroke width is a fifth of a cell, e.g. 6 px for a 30 px cell.
        painter.setStrokeWidth(longCell / 5);
        if (type == 1) {
            // draw the 'g' arc
            RectF arcRectF = new RectF(
                    longCell * 1.2f, longCell * 1, longCell * 1.2f + 4 * longCell, longCell * 4.2f
            );
            // The oval spans x 1.2 to 5.2 cells and y 1 to 4.2 cells. Sweeps of 90 degrees
            // starting at 0 and at 90 trace its lower half, blue on the right and red on the left.
            painter.setColor(Color.BLUE);
            canvas.drawArc(arcRectF, 0, 90, false, painter);
            painter.setColor(Color.RED);
            canvas.drawArc(arcRectF, 90, 90, false, painter);
        }else if (type == 2) {
            // draw the 'p' arc
            RectF arcRectF = new RectF(
                    longCell * 1.2f, longCell * 3.5f, longCell * 1.2f + longCell * 4, longCell * 6.6f
            );
            // Negative sweeps run counter-clockwise: 0 to -90 is the upper-right quarter in blue,
            // -90 to -180 the upper-left in red, on an oval from y 3.5 to 6.6 cells.
            painter.setColor(Color.BLUE);
            canvas.drawArc(arcRectF, 0, -90, false, painter);
            painter.setColor(Color.RED);
            canvas.drawArc(arcRectF, -90, -90, false, painter);
        }else {
            // Any other type draws a thicker line at y 3.7 cells, blue from x 1.2 to 3.2 and red
            // from 3.2 to 5.2 cells.
            painter.setStrokeWidth(longCell / 4);
            painter.setColor(Color.BLUE);
            canvas.drawLine(1.2f * longCell, longCell * 3.7f, longCell * 3.2f, longCell * 3.7f, painter);
            painter.setColor(Color.RED);
            canvas.drawLine(longCell * 3.2f, longCell * 3.7f, longCell * 5.2f, longCell * 3.7f, painter);
        }

        Paint bluePainter = new Paint();
        bluePainter.setStyle(Paint.Style.FILL);
        bluePainter.setColor(Color.BLUE);
        bluePainter.setTextAlign(Paint.Align.CENTER);
        bluePainter.setStrokeWidth(longCell);
        bluePainter.setTextSize(longCell * 3.2f);

        Paint redPainter = new Paint();
        redPainter.setStyle(Paint.Style.FILL);
        redPainter.setColor(Color.RED);
        redPainter.setTextAlign(Paint.Align.CENTER);
        redPainter.setStrokeWidth(longCell);
        redPainter.setTextSize(longCell * 3.2f);

        // With CENTER alignment the x values are glyph centres, 2 cells apart, and y of 3 cells is
        // the text baseline.
        canvas.drawText("G", longCell * 2.3f, longCell * 3, bluePainter);
        canvas.drawText("P", longCell * 4.3f, longCell * 3, redPainter);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.RED);
        // draw the Red dot
        if (loading) {
            // While loading, only one dot is drawn per frame: red over the G when isRed, otherwise
            // blue over the P.
            if (isRed) {
                canvas.drawCircle(longCell * 2.2f, longCell * 1.5f, longCell / 5, p);
            }
            p.setColor(Color.BLUE);
            // draw the blue dot
            if (!isRed) {
                canvas.drawCircle(longCell * 4.2f, longCell * 1.5f, longCell / 5, p);
            }
        }else {
            // When not loading, both dots are drawn on every frame.
            canvas.drawCircle(longCell * 2.2f, longCell * 1.5f, longCell / 5, p);
            p.setColor(Color.BLUE);
            // draw the blue dot
            canvas.drawCircle(longCell * 4.2f, longCell * 1.5f, longCell / 5, p);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only loading views created a handler, so the guard keeps a null handler from being
        // touched.
        if (loading)
            handler.removeCallbacks(runnable);
    }
}
