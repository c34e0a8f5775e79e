/*
 * Draws a demo scene of two crafts and a caption. Layout values are copied once from the shared
 * Global instance at construction, and the body color is chosen there from the activity's meRole.
 * onDraw then draws both crafts through CUtils.drawCraft, switching the shared border paint's
 * color between them.
 */
package com.brivira.gamepage.gameviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.brivira.gamepage.GamePageActivity;
import com.brivira.gamepage.R;
import com.brivira.gamepage.models.Craft;
import com.brivira.gamepage.utils.CUtils;
import com.brivira.gamepage.utils.GUtils;
import com.brivira.gamepage.utils.Global;

public class AnimationCraftView extends View {
    private float width;
    private float height;
    private float longCell ;
    private float xRoot;
    private float yRoot;
    private Paint paintText;
    private Paint paintBoder;
    private Paint paintBody;
    private Craft craft0;
    private Craft craft1;
    private Context context;
    private GamePageActivity gamePageActivity;

    public AnimationCraftView(Context context) {
        super(context);
        this.context = context;
        // The cast throws ClassCastException unless the context is a GamePageActivity;
        // initComponents reads its meRole.
        gamePageActivity = (GamePageActivity)context;
        initComponents();
    }
    public AnimationCraftView(Context context, @Nullable AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so the attribute path gets the same cast and setup.
        this(context, attrs, 0);
    }
    public AnimationCraftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        gamePageActivity = (GamePageActivity)context;
        initComponents();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Size changes are not tracked here: width, height and longCell keep the values read in
        // initComponents.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Reads width, height, longCell and the root offsets from Global, so the view uses whatever
     * Global holds at the moment it is built.
     */
    private void initComponents() {
        width = Global.getIns().wid;
        height = Global.getIns().hei;
        longCell = Global.getIns().longCell;
        xRoot = Global.getIns().xRoot;
        yRoot = Global.getIns().yRoot;
        paintBoder = new Paint();
        paintBoder.setStyle(Paint.Style.FILL);
        paintBoder.setStrokeWidth(3);
        paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextSize(0.6f*longCell);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setColor(context.getResources().getColor(R.color.color_start));
        paintBody = new Paint();
        paintBody.setStyle(Paint.Style.FILL);
        paintBody.setStrokeWidth(3);
        // The host role gets the host body color and any other role gets the guest one; both
        // crafts share this paint.
        if (gamePageActivity.meRole == GUtils.HOST_PLAYER) paintBody.setColor(context.getResources().getColor(R.color.color_host_body));
        else paintBody.setColor(context.getResources().getColor(R.color.color_guest_body));
        craft0 = new Craft(5, 8, 0);
        craft1 = new Craft(4, 15, 2);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border paint is shared, so its color is set right before each craft is drawn: craft0
        // gets the host border, craft1 the guest one.
        paintBoder.setColor(context.getResources().getColor(R.color.color_host_border));
        CUtils.drawCraft(canvas, craft0.getXx(), craft0.getYy(), craft0.getType(), longCell, paintBoder, paintBody);
        paintBoder.setColor(context.getResources().getColor(R.color.color_guest_border));
        CUtils.drawCraft(canvas, craft1.getXx(), craft1.getYy(), craft1.getType(), longCell, paintBoder, paintBody);
        // The caption is centered on Global's width, with its baseline nine cells down.
        canvas.drawText(context.getResources().getString(R.string.demo_game), width/2, longCell*9f, paintText);
    }
}
