/*
 * Lets the user pick one of four games from a radio list and records the choice in the public
 * selectGame field. The constructor builds a RadioGroup of four styled buttons over a
 * SelectGameView background, all sized as multiples of Global's longCell, plus a Go button. Go
 * stores the GUtils constant for the checked game and dismisses the dialog; with nothing checked
 * it does nothing. Callers read selectGame once the dialog has closed, where -1 means no game was
 * chosen.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brivira.gamepage.R;
import com.brivira.gamepage.dialogviews.SelectGameView;
import com.brivira.gamepage.utils.GUtils;
import com.brivira.gamepage.utils.Global;

public class SelectGameDialog extends Dialog {

    private float longCell;
    private RelativeLayout rlSelectGame;
    private Button btnGo;
    /**
     * -1 until Go is pressed with a game checked; it also stays -1 when the dialog closes another
     * way, such as the back button.
     */
    public int selectGame = -1;

    public SelectGameDialog(@NonNull Context context) {
        super(context);
        longCell = Global.getIns().longCell;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_dialog_select_game);
        rlSelectGame = findViewById(R.id.rlSelectGame);
        // Panel is 10.5 by 6.5 cells, e.g. 420 by 260 px at longCell 40; the options start 2.25
        // cells in and 1.25 cells down, and Go sits 5.25 cells down.
        rlSelectGame.setLayoutParams(new FrameLayout.LayoutParams((int)(10.5 * longCell), (int)(6.5 * longCell)));
        SelectGameView selectGameView = new SelectGameView(context);
        rlSelectGame.addView(selectGameView);

        // Keeps at most one button checked, so the Go handler can stop at the first match. A
        // RadioGroup is vertical by default, so the four one-cell-high options stack in a column.
        RadioGroup radioGroup = new RadioGroup(context);

        // Each option is 6.05 cells wide and one cell high, e.g. 242 by 40 px at longCell 40.
        RelativeLayout.LayoutParams rlRTParams = new RelativeLayout.LayoutParams((int) (6.05 * longCell), (int) (1f * longCell));
        final RadioButton rdTicTactoe = new RadioButton(context);
        rdTicTactoe.setBackgroundResource(R.drawable.rd_background);
        rdTicTactoe.setPadding(4, 0, 0, 0);
        rdTicTactoe.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.7f * longCell);
        rdTicTactoe.setLines(1);
        rdTicTactoe.setGravity(Gravity.CENTER);
        // The radio circle is replaced by a transparent drawable, so the background and centred
        // text make up the visible button.
        rdTicTactoe.setButtonDrawable(android.R.color.transparent);
        rdTicTactoe.setText(context.getResources().getString(R.string.tic_tac_toe));
        rdTicTactoe.setTextColor(Color.BLUE);
        radioGroup.addView(rdTicTactoe, rlRTParams);

        RelativeLayout.LayoutParams rlRNJParams = new RelativeLayout.LayoutParams((int) (6.05 * longCell), (int) (1f * longCell));
        final RadioButton rdNumberJump = new RadioButton(context);
        rdNumberJump.setBackgroundResource(R.drawable.rd_background);
        rdNumberJump.setPadding(4, 0, 0, 0);
        rdNumberJump.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.7f * longCell);
        rdNumberJump.setLines(1);
        rdNumberJump.setGravity(Gravity.CENTER);
        rdNumberJump.setButtonDrawable(android.R.color.transparent);
        rdNumberJump.setText(context.getResources().getString(R.string.number_jumper));
        rdNumberJump.setTextColor(Color.BLUE);
        radioGroup.addView(rdNumberJump, rlRNJParams);

        RelativeLayout.LayoutParams rlRCFParams = new RelativeLayout.LayoutParams((int) (6.05 * longCell), (int) (1f * longCell));
        final RadioButton rdCraftFire = new RadioButton(context);
        rdCraftFire.setBackgroundResource(R.drawable.rd_background);
        rdCraftFire.setPadding(4, 0, 0, 0);
        rdCraftFire.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.7f * longCell);
        rdCraftFire.setLines(1);
        rdCraftFire.setGravity(Gravity.CENTER);
        rdCraftFire.setButtonDrawable(android.R.color.transparent);
        rdCraftFire.setText(context.getResources().getString(R.string.aircraft_fire));
        rdCraftFire.setTextColor(Color.BLUE);
        radioGroup.addView(rdCraftFire, rlRCFParams);

        RelativeLayout.LayoutParams rlRSBParams = new RelativeLayout.LayoutParams((int) (6.05 * longCell), (int) (1f * longCell));
        final RadioButton rdSnakeBatlle = new RadioButton(context);
        rdSnakeBatlle.setBackgroundResource(R.drawable.rd_background);
        rdSnakeBatlle.setPadding(4, 0, 0, 0);
        rdSnakeBatlle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.7f * longCell);
        rdSnakeBatlle.setLines(1);
        rdSnakeBatlle.setGravity(Gravity.CENTER);
        rdSnakeBatlle.setButtonDrawable(android.R.color.transparent);
        rdSnakeBatlle.setText(context.getResources().getString(R.string.snake_battle));
        rdSnakeBatlle.setTextColor(Color.BLUE);
        radioGroup.addView(rdSnakeBatlle, rlRCFParams);

        RelativeLayout.LayoutParams rlrgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlrgParams.leftMargin = (int) (2.25 * longCell);
        rlrgParams.topMargin = (int) (1.25 * longCell);
        rlSelectGame.addView(radioGroup, rlrgParams);

        RelativeLayout.LayoutParams rlBtnParams = new RelativeLayout.LayoutParams((int) (4.05 * longCell), (int) (1.05 * longCell));
        rlBtnParams.leftMargin = (int) (3.25f * longCell);
        rlBtnParams.topMargin = (int) (5.25f * longCell);
        btnGo = new Button(context);
        btnGo.setBackgroundResource(R.drawable.btn_startview_background);
        btnGo.setGravity(Gravity.CENTER);
        btnGo.setPadding(0, 0, 0, 0);
        btnGo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.7f * longCell);
        btnGo.setLines(1);
        btnGo.setText(context.getResources().getString(R.string.button_go));
        rlSelectGame.addView(btnGo, rlBtnParams);
        // Checks the options in list order and stores the first checked one's constant before
        // closing; since at most one is checked, the order does not change the result. With none
        // checked it falls through and the dialog stays open.
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rdTicTactoe.isChecked()) {
                    selectGame = GUtils.TIC_TAC_TOE;
                    dismiss();
                    return;
                }
                if(rdNumberJump.isChecked()) {
                    selectGame = GUtils.NUMBER_JUMPER;
                    dismiss();
                    return;
                }
                if(rdCraftFire.isChecked()) {
                    selectGame = GUtils.AIRCRAFT_FIRE;
                    dismiss();
                    return;
                }
                if(rdSnakeBatlle.isChecked()) {
                    selectGame = GUtils.SNAKE_BATTLE;
                    dismiss();
                    return;
                }
            }
        });
    }

    /**
     * Builds no views, so selectGame stays -1 and there is no Go button to change it.
     */
    public SelectGameDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected SelectGameDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
