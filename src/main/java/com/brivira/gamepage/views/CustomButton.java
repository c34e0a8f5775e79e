/*
 * A compound control that inflates a layout holding a Button and an ImageView into this
 * LinearLayout. It exposes setters for the label's text, typeface and size and for the logo's
 * drawable and size. All three constructors reach inflateChildren, so both children exist before
 * any setter is called.
 */
package com.brivira.gamepage.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivira.gamepage.R;

public class CustomButton extends LinearLayout{
    private Button tvName;
    private ImageView imvLogo;

    public CustomButton(Context context) {
        super(context);
        inflateChildren(context);
    }

    public CustomButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateChildren(context);
    }

    private void inflateChildren(Context context) {
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated children directly under this layout, so the
        // findViewById calls below find them.
        li.inflate(R.layout.custom_buttom_view, this, true);

        tvName = findViewById(R.id.tvName);
        // Clearing the transformation method turns off the Button's default all-caps display, so
        // text shows exactly as set.
        tvName.setTransformationMethod(null);
        imvLogo = findViewById(R.id.imvLogo);
    }

    public void setText(String s) {
        tvName.setText(s);
    }

    public void setDrawable(Drawable drawable) {
        imvLogo.setImageDrawable(drawable);
    }

    public void setImageSize(int width, int height) {
        // Replaces the logo's layout params with fresh LinearLayout params, sized in pixels or the
        // MATCH_PARENT and WRAP_CONTENT constants; any margins or gravity set in the layout are
        // dropped.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        imvLogo.setLayoutParams(params);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void requestLayout() {
        // Marks only this view for relayout and does not pass the request up to the parents; the
        // change is applied on the parent's next layout pass.
        forceLayout();
    }

    public void setTypeFace(int typeFace) {
        // A null Typeface keeps the default family and applies only the style constant, such as
        // Typeface.BOLD.
        tvName.setTypeface(null, typeFace);
    }

    public void setTextSize(int size) {
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so size is in raw pixels, not sp.
        tvName.setTextSize(0, size);
    }
}
