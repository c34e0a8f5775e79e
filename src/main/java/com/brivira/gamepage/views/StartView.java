/*
 * Full-page view for StartActivity that draws only PageView's frame. On each size change it asks
 * the activity to add its button views, after PageView has stored the landscape sizes in Global.
 */
package com.brivira.gamepage.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.brivira.gamepage.StartActivity;

public class StartView extends PageView {
    private Context context;
    private StartActivity startActivity;

    public StartView(Context context) {
        super(context);
        this.context = context;
        // Cast from the context, so creating the view with any other context type throws
        // ClassCastException.
        startActivity = (StartActivity)context;
    }

    public StartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        startActivity.addButtonView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
