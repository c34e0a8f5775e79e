/*
 * Shows the end-of-game result full screen: a WinnerView, a large yellow label for win, loss or
 * draw, and a Go button that is the only way to close it. show is overridden to stretch the window
 * over the whole screen and set a colour background once it is visible.
 */
package com.brivira.gamepage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivira.gamepage.R;
import com.brivira.gamepage.utils.Global;
import com.brivira.gamepage.views.WinnerView;

public class WhoWinnerDialog extends Dialog {

    private LinearLayout lnResult;
    private Button btnGo;
    private TextView tvResult;

    /**
     * Builds no views; only the constructor taking whoWinner produces the result layout.
     */
    protected WhoWinnerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * whoWinner goes to WinnerView and picks the label: 1 shows win, 2 shows loss, and any other
     * value, such as 0 or 3, shows draw.
     */
    public WhoWinnerDialog(@NonNull Context context, final int whoWinner) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar while the dialog is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Back presses and outside touches are both ignored, so Go is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_whowinner);
        lnResult = findViewById(R.id.lnResult);
        lnResult.addView(new WinnerView(context, whoWinner));

        float longCell = Global.getIns().longCell;
        // Label box is 8.05 by 2.5 cells with text 1.5 cells high, e.g. 322 by 100 px and 60 px
        // text at longCell 40.
        LinearLayout.LayoutParams lnTvParams = new LinearLayout.LayoutParams((int)(8.05 * longCell), (int)(2.5 * longCell));
        lnTvParams.leftMargin = 0;
        lnTvParams.topMargin = 0;
        tvResult = new TextView(context);
        tvResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.5f * longCell);
        tvResult.setGravity(Gravity.CENTER);
        tvResult.setTextColor(Color.YELLOW);
        tvResult.setLayoutParams(lnTvParams);
        lnResult.addView(tvResult);
        if(whoWinner == 1) {
            tvResult.setText(context.getResources().getString(R.string.win));
        }
        else if(whoWinner == 2) {
            tvResult.setText(context.getResources().getString(R.string.loss));
        }
        else tvResult.setText(context.getResources().getString(R.string.draw));

        LinearLayout.LayoutParams lnBtnParams = new LinearLayout.LayoutParams((int)(4.05 * longCell), (int) (1.5 * longCell));
        lnBtnParams.leftMargin = 0;
        lnBtnParams.topMargin = (int)(0.6f * longCell);
        btnGo = new Button(context);
        btnGo.setBackgroundResource(R.drawable.button_border);
        btnGo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.65f * longCell);
        btnGo.setText(context.getResources().getString(R.string.button_go));
        btnGo.setGravity(Gravity.CENTER);
        btnGo.setLayoutParams(lnBtnParams);
        lnResult.addView(btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        if (null != window) {
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#95FFFFFF")));
        }
    }

}
