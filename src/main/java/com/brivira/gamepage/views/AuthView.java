/*
 * A full-page view, built on PageView, whose host must be an AuthActivity. Each time its size
 * changes, PageView first records the landscape dimensions, and then the activity is asked to add
 * its auth button.
 */
package com.brivira.gamepage.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.brivira.gamepage.AuthActivity;

public class AuthView extends PageView{
    /**
     * Cast from the constructing context, so creating this view with any other context throws
     * ClassCastException.
     */
    private AuthActivity authActivity;
    public AuthView(Context context) {
        super(context);
        authActivity = (AuthActivity)context;

    }

    public AuthView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        authActivity = (AuthActivity)context;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called after super, so PageView has already stored landscape sizes in Global before the
        // activity adds its button.
        authActivity.addAuthButton();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


}
