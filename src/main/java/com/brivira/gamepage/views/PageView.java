/*
 * Base full-page view for the app's screens. On every size change in landscape orientation it
 * stores the new width and height in the shared Global instance. Every draw renders the common
 * frame through CUtils.drawFrame, and subclasses draw on top after calling super.
 */
package com.brivira.gamepage.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.brivira.gamepage.utils.CUtils;
import com.brivira.gamepage.utils.Global;

public class PageView extends View{
    public PageView(Context context) {
        super(context);
    }

    public PageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int ori = getResources().getConfiguration().orientation;
        // Portrait sizes are not stored, so Global keeps the last landscape values.
        if (ori == Configuration.ORIENTATION_LANDSCAPE)
            Global.getIns().setWidthHeight(w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        CUtils.drawFrame(canvas);
    }
}
