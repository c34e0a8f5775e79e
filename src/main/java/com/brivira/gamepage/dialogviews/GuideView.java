/*
 * Draws a fixed-size panel: a faint grid centered on the view, a red "GAMEPAGE" title and a blue
 * underline. onMeasure sizes it from the shared longCell, onSizeChanged keeps the final pixel
 * size, and onDraw places everything from those two.
 */
package com.brivira.gamepage.dialogviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.brivira.gamepage.utils.Global;

public class GuideView extends View {
    private float longCell ;
    private float width;
    private float height;
    public GuideView(Context context) {
        super(context);
    }
    public GuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public GuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored and the size comes only from longCell, so longCell 40 gives
        // 580 by 500 pixels.
        longCell = Global.getIns().longCell;
        setMeasuredDimension((int)(14.5f*longCell), (int)(12.5f*longCell));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#30111111"));
        // Vertical lines sit at whole cells from the center (290, 250, 330 and so on for width 580
        // and longCell 40); i = 0 draws the center line twice, and lines past the edges are
        // clipped.
        for (int i=0;i<13;i++) {
            canvas.drawLine(width/2 - i * longCell, 0, width/2 - i * longCell, height, paint);
            canvas.drawLine(width/2 + i * longCell, 0, width/2 + i * longCell, height, paint);
        }
        for (int i=0;i<13;i++) {
            // Horizontal lines start half a cell off center, so the center falls mid-row: height
            // 500 gives 230 and 270 first.
            canvas.drawLine(0, height/2 - 0.5f*longCell - i * longCell, width, height/2 - 0.5f*longCell - i * longCell, paint);
            canvas.drawLine(0, height/2 + 0.5f*longCell + i * longCell, width, height/2 + 0.5f*longCell + i * longCell, paint);
        }
        Paint paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(Color.RED);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(0.9f*longCell);
        Paint paintLine = new Paint();
        paintLine.setStrokeWidth(3);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setColor(Color.BLUE);
        // 7.25 cells is half the 14.5-cell width; the underline spans six cells around that point,
        // just below the baseline.
        canvas.drawText("GAMEPAGE", 7.25f*longCell, 1.4f*longCell, paintText);
        canvas.drawLine(4.25f*longCell, 1.5f*longCell, 10.25f*longCell, 1.5f*longCell, paintLine);
    }
}
