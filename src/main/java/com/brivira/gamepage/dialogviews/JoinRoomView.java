/*
 * Draws the header panel for entering a room: a faint grid centered on the view, a centered red
 * title from the enter_room_id string and a blue underline. onMeasure sets the size from the
 * shared longCell, onSizeChanged stores the pixel size, and onDraw positions text and lines from
 * both.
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
import com.brivira.gamepage.StartActivity;
import com.brivira.gamepage.utils.Global;

public class JoinRoomView extends View {
    private Context context;
    private float longCell ;
    private float width;
    private float height;
    private StartActivity startActivity;

    public JoinRoomView(Context context) {
        super(context);
        this.context = context;
        // The cast throws ClassCastException unless this view is created from a StartActivity.
        startActivity = (StartActivity) context;
    }

    public JoinRoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JoinRoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        longCell = Global.getIns().longCell;
        // Measure specs are ignored; longCell 40 gives a 420 by 220 pixel view.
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
        // Vertical lines sit whole cells from the horizontal center and horizontal lines half a
        // cell off the vertical center; 13 steps each way reach well past this 10.5 by 5.5 cell
        // view, so the outer lines are clipped.
        for (int i=0;i<13;i++) {
            canvas.drawLine(width/2 - i * longCell, 0, width/2 - i * longCell, height, paint);
            canvas.drawLine(width/2 + i * longCell, 0, width/2 + i * longCell, height, paint);
        }
        for (int i=0;i<13;i++) {
            canvas.drawLine(0, height/2 - 0.5f*longCell - i * longCell, width, height/2 - 0.5f*longCell - i * longCell, paint);
            canvas.drawLine(0, height/2 + 0.5f*longCell + i * longCell, width, height/2 + 0.5f*longCell + i * longCell, paint);
        }
        Paint paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(Color.RED);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(0.8f*longCell);
        Paint paintLine = new Paint();
        paintLine.setStrokeWidth(3);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setColor(Color.BLUE);
        // A baseline at 1.05 cells puts the title just above the underline at 1.25 cells; the line
        // runs from 1.75 to 8.75 cells, seven cells centered on 5.25, which is width/2.
        canvas.drawText(context.getResources().getString(R.string.enter_room_id), width/2, 0.8f*longCell+0.25f*longCell, paintText);
        canvas.drawLine(1.75f*longCell, 1.25f*longCell, 8.75f*longCell, 1.25f*longCell, paintLine);
    }

}
