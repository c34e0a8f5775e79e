/*
 * Draws the header panel for game selection: a faint grid centered on the view, a red title from
 * the please_select_game string and a blue underline under it. onMeasure sets the size from the
 * shared longCell, onSizeChanged stores the pixel size and rereads longCell, and onDraw lays
 * everything out from those values.
 */
package com.brivira.gamepage.dialogviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.brivira.gamepage.R;
import com.brivira.gamepage.utils.Global;

public class SelectGameView extends View {
    private Context context;
    private float longCell ;
    private float width;
    private float height;

    public SelectGameView(Context context) {
        super(context);
        this.context = context;
    }

    public SelectGameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectGameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        longCell = Global.getIns().longCell;
        // Specs are ignored: the view is 10.5 by 6.5 cells, so longCell 40 gives 420 by 260
        // pixels.
        setMeasuredDimension((int)(10.5f*longCell), (int)(6.5f*longCell));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Rereading here keeps onDraw in step with the longCell value current when the size was
        // assigned.
        longCell = Global.getIns().longCell;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#30111111"));
        for (int i=0;i<13;i++) {
            canvas.drawLine(width/2 - i * longCell, 0, width/2 - i * longCell, height, paint);
            canvas.drawLine(width/2 + i * longCell, 0, width/2 + i * longCell, height, paint);
        }
        for (int i=0;i<13;i++) {
            // Horizontal lines begin half a cell off center: height 260 with longCell 40 gives 110
            // and 150 first, and lines past the edges are clipped.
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
        // The title is centered at width/2 with its baseline at 1.05 cells; the underline at 1.25
        // cells runs seven cells, 1.75 to 8.75, centered on 5.25 cells, the middle of the
        // 10.5-cell width.
        canvas.drawText(context.getResources().getString(R.string.please_select_game), width/2, 0.8f*longCell+0.25f*longCell, paintText);
        canvas.drawLine(1.75f*longCell, 1.25f*longCell, 8.75f*longCell, 1.25f*longCell, paintLine);
    }
}
