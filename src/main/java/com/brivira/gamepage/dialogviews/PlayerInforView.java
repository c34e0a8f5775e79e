/*
 * Draws the header panel for player information: a faint grid centered on the view, a red title
 * from the player_infor string centered at the top, and a blue underline beneath it. onMeasure
 * fixes the size from the shared longCell, onSizeChanged stores the pixel size, and onDraw derives
 * every position from those values.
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

public class PlayerInforView extends View {
    private Context context;
    private float longCell ;
    private float width;
    private float height;

    public PlayerInforView(Context context) {
        super(context);
        // Kept so onDraw can load the title string from resources.
        this.context = context;
    }

    public PlayerInforView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerInforView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        longCell = Global.getIns().longCell;
        // Measure specs are ignored; longCell 40 gives 420 by 220 pixels, that is 10.5 by 5.5
        // cells.
        setMeasuredDimension((int)(10.5f*longCell), (int)(5.5f*longCell));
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
        // Vertical grid lines stand whole cells from width/2, so with longCell 40 and width 420
        // they fall at 210, 170, 250 and so on; i = 0 draws the center line twice.
        for (int i=0;i<13;i++) {
            canvas.drawLine(width/2 - i * longCell, 0, width/2 - i * longCell, height, paint);
            canvas.drawLine(width/2 + i * longCell, 0, width/2 + i * longCell, height, paint);
        }
        for (int i=0;i<13;i++) {
            // Horizontal lines begin half a cell off center, so height 220 gives 90 and 130 first,
            // leaving the center mid-row.
            canvas.drawLine(0, height/2 - 0.5f*longCell - i * longCell, width, height/2 - 0.5f*longCell - i * longCell, paint);
            canvas.drawLine(0, height/2 + 0.5f*longCell + i * longCell, width, height/2 + 0.5f*longCell + i * longCell, paint);
        }
        Paint paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(Color.RED);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(0.8f*longCell);
        Paint paintText1 = new Paint();
        paintText1.setStyle(Paint.Style.FILL);
        paintText1.setColor(Color.BLUE);
        paintText1.setTextAlign(Paint.Align.CENTER);
        paintText1.setTextSize(0.6f*longCell);
        Paint paintLine = new Paint();
        paintLine.setStrokeWidth(3);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setColor(Color.BLUE);
        // The title baseline sits at 1.05 cells and the seven-cell underline at 1.25 cells, from
        // 1.75 to 8.75; both are centered on 5.25 cells, the middle of the width.
        canvas.drawText(context.getResources().getString(R.string.player_infor), width/2, 0.8f*longCell+0.25f*longCell, paintText);
        canvas.drawLine(1.75f*longCell, 1.25f*longCell, 8.75f*longCell, 1.25f*longCell, paintLine);
    }

}
