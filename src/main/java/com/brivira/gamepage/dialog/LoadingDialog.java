/*
 * Shows a full-screen busy overlay that cannot be cancelled, with a LoadingView and a status line
 * that callers change through setStatus. The views are built in the constructor, so setStatus
 * works both before and after show().
 */
package com.brivira.gamepage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivira.gamepage.R;
import com.brivira.gamepage.views.LoadingView;

public class LoadingDialog extends Dialog {
    private TextView tvStatus;

    private LinearLayout lnLoad;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Neither the back key nor an outside touch closes it; only a dismiss() call does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_loading);
        lnLoad = findViewById(R.id.lnLoad);
        LoadingView loadingView = new LoadingView(context);
        lnLoad.addView(loadingView);

        tvStatus = findViewById(R.id.tv_status);
    }

    @Override
    public void show() {
        super.show();

        // Sizing runs after super.show() so it replaces the dialog's default size. #80FFFFFF is
        // white at alpha 0x80, about half opaque.
        Window window = this.getWindow();

        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80FFFFFF")));
        }
    }

    /**
     * Like any view change, call this on the UI thread.
     */
    public void setStatus(String status) {
        tvStatus.setText(status);
    }
}
