/*
 * A HorizontalScrollView that also passes single-pointer touches to an inner ScrollView held in a
 * public field. Each forwarded event is a new MotionEvent whose x is shifted by the current
 * horizontal scroll, so the ScrollView gets content coordinates. The horizontal handling then goes
 * through super unchanged.
 */
package com.brivira.gamepage.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class TwoDScrollView extends HorizontalScrollView {
    public ScrollView scrollView;
    public TwoDScrollView(Context context) {
        super(context);
        scrollView = new ScrollView(context);
    }

    public TwoDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoDScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Handle HorizontalScrollView ScrollView motion events
        if (ev.getPointerCount() <= 1){
            // Multi-touch events are not forwarded. Adding getScrollX converts x from view space
            // to content space, e.g. a touch at x 100 with 250 px scrolled becomes 350.
            MotionEvent vertical =  MotionEvent.obtain(
                    ev.getDownTime(),
                    ev.getEventTime(),
                    ev.getAction(),
                    ev.getX()+getScrollX(),
                    ev.getY(),
                    ev.getMetaState());



            // Intercept motion events for ScrollView
            scrollView.onInterceptTouchEvent(vertical);

        }

        // The ScrollView's intercept result is ignored; only the horizontal scroll decides
        // interception.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() <= 1){
            // Same conversion as in onInterceptTouchEvent, but here the event is fully dispatched
            // to the ScrollView.
            MotionEvent vertical =  MotionEvent.obtain(ev.getDownTime(),
                    ev.getEventTime(),
                    ev.getAction(),
                    ev.getX()+getScrollX(),
                    ev.getY(),
                    ev.getMetaState());

            // Dispatch touch events from HorizontalScrollView to ScrollView
            scrollView.dispatchTouchEvent(vertical);
        }

        return super.onTouchEvent(ev);
    }
}
