/*
 * A PageView whose drawing adds nothing beyond PageView's frame. The single-context constructor
 * keeps a reference to the hosting activity, cast from that context.
 */
package com.brivira.gamepage.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.brivira.gamepage.GamePageActivity;

public class GamePageView extends PageView {
    private GamePageActivity gamePageActivity;

    public GamePageView(Context context) {
        super(context);
        // Throws ClassCastException if the context is not a GamePageActivity.
        gamePageActivity = (GamePageActivity) context;
    }

    public GamePageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GamePageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
