/*
 * Builds a help dialog whose layout is sized from one shared cell length read from Global: a
 * GuideView backdrop, a scrolling text block, a close icon and two store icons. Every size and
 * margin is a multiple of that length, cast to whole pixels, so the layout scales with it. Only
 * the one-argument constructor builds these views. The other two constructors just pass through to
 * Dialog and leave rlGuide null and the content unset.
 */
package com.brivira.gamepage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.gamepage.R;
import com.brivira.gamepage.dialogviews.GuideView;
import com.brivira.gamepage.utils.GUtils;
import com.brivira.gamepage.utils.Global;

public class GuideDialog extends Dialog {
    /**
     * Cell size in pixels, copied once in the constructor; if Global holds zero, every view below
     * gets zero size.
     */
    private float longCell;

    private RelativeLayout rlGuide;

    public GuideDialog(@NonNull Context context) {
        super(context);

        // Outside taps are ignored, but the back key still closes the dialog because setCancelable
        // keeps its default.
        setCanceledOnTouchOutside(false);

        // This must come before setContentView, because Android throws if a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_dialog_guide);

        rlGuide = findViewById(R.id.rlGuide);
        longCell = Global.getIns().longCell;


        // With longCell 40 the panel is 580 by 500 pixels; the casts truncate, so with 41 the
        // width 594.5 becomes 594.
        rlGuide.setLayoutParams(new FrameLayout.LayoutParams((int) (longCell * 14.5), (int) (longCell * 12.5)));
        rlGuide.addView(new GuideView(context));

        // The scroll area runs from 1.5 to 10 cells down, ending just above the icon row at 10.5.
        ScrollView scrollView = new ScrollView(context);
        RelativeLayout.LayoutParams scParams = new RelativeLayout.LayoutParams((int) (longCell * 14), (int) (longCell * 8.5));
        scParams.leftMargin = (int) (longCell * 1.25);
        scParams.topMargin = (int) (longCell * 1.5);
        scrollView.setLayoutParams(scParams);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (longCell * 14), LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // The text is the LinearLayout's only child, so long text scrolls instead of pushing the
        // icons down; its size is in raw pixels, so it follows longCell and not the user's font
        // scale.
        TextView tvGame = new TextView(context);
        RelativeLayout.LayoutParams tvGameParams = new RelativeLayout.LayoutParams((int) (longCell * 12), RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvGameParams.leftMargin = 0;
        tvGameParams.topMargin = (int) (longCell * 0.2);
        tvGame.setLayoutParams(tvGameParams);
        tvGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, longCell*0.6f);
        tvGame.setTextColor(Color.BLUE);
        tvGame.setGravity(Gravity.LEFT);
        tvGame.setText(context.getResources().getString(R.string.guide_game));
        linearLayout.addView(tvGame);

        scrollView.addView(linearLayout);
        rlGuide.addView(scrollView);

        // The close icon spans 13.1 to 14.4 cells across and 0.4 to 1.7 down; it is added after
        // the scroll view, so it draws on top where the two overlap.
        ImageView ivClose = new ImageView(context);
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams((int) (1.3 * longCell), (int) (1.3 * longCell));
        ivParams.leftMargin = (int) (longCell * 13.1);
        ivParams.topMargin = (int) (longCell * 0.4);
        ivClose.setLayoutParams(ivParams);
        ivClose.setBackgroundResource(R.mipmap.icon_close);
        rlGuide.addView(ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Both store icons sit 10.5 to 12 cells down, inside the 12.5-cell panel.
        ImageView ivAndroid = new ImageView(context);
        RelativeLayout.LayoutParams androidParams = new RelativeLayout.LayoutParams((int) (1.5 * longCell), (int) (1.5 * longCell));
        androidParams.leftMargin = (int) (longCell * 5);
        androidParams.topMargin = (int) (longCell * 10.5);
        ivAndroid.setLayoutParams(androidParams);
        ivAndroid.setBackgroundResource(R.mipmap.icon_android);
        rlGuide.addView(ivAndroid);
        ivAndroid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the link and shows a toast; the dialog stays open.
                GUtils.setClipboard(context, "https://play.google.com/store/apps/details?id=com.brivira.gamepage");
                Toast.makeText(context, "App URL Copied", Toast.LENGTH_SHORT).show();
            }
        });

        ImageView ivApple = new ImageView(context);
        RelativeLayout.LayoutParams appleParams = new RelativeLayout.LayoutParams((int) (1.5 * longCell), (int) (1.5 * longCell));
        appleParams.leftMargin = (int) (longCell * 8);
        appleParams.topMargin = (int) (longCell * 10.5);
        ivApple.setLayoutParams(appleParams);
        ivApple.setBackgroundResource(R.mipmap.icon_apple);
        rlGuide.addView(ivApple);
        ivApple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, context.getResources().getString(R.string.not_publishing), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public GuideDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected GuideDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
