/*
 * Asks for a room number and reports the choice through the public roomNo field instead of a
 * callback. The constructor casts the context to StartActivity, so creating it from any other
 * context throws ClassCastException. Pressing Go on a blank box sets -1 and closes the dialog, a
 * parseable number is stored and closes it, and any other input shows a toast and keeps the dialog
 * open.
 */
package com.brivira.gamepage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.TextView;

import com.brivira.gamepage.R;
import com.brivira.gamepage.StartActivity;
import com.brivira.gamepage.dialogviews.JoinRoomView;
import com.brivira.gamepage.utils.Global;

public class JoinRoomDialog extends Dialog {
    /**
     * Stays -6 when the dialog closes without a successful Go, for example by the back key, which
     * sets it apart from the -1 stored for a blank entry.
     */
    public int roomNo = -6;
    private float longCell;
    private Button btnGo;
    private TextView tvEmpty;
    private RelativeLayout rlJoinRoom;
    private StartActivity startActivity;

    public JoinRoomDialog(@NonNull Context context) {
        super(context);
        startActivity = (StartActivity) context;

        longCell = Global.getIns().longCell;


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_dialog_join_room);

        rlJoinRoom = findViewById(R.id.rlJoinRoom);
        // With longCell 40 the panel is 420 by 220 pixels, and the box, hint and button below
        // start at 90, 130 and 170 pixels down.
        rlJoinRoom.setLayoutParams(new FrameLayout.LayoutParams((int) (longCell * 10.5), (int) (5.5 * longCell)));

        rlJoinRoom.addView(new JoinRoomView(context));
        RelativeLayout.LayoutParams edParams = new RelativeLayout.LayoutParams((int) (longCell * 6.05), (int) (longCell * 1));
        edParams.leftMargin = (int) (2.25 * longCell);
        edParams.topMargin = (int) (2.25 * longCell);

        final EditText edRoomID = new EditText(context);
        edRoomID.setBackgroundResource(R.drawable.tv_background);
        // This padding is 16 raw pixels and is not scaled by longCell.
        edRoomID.setPadding(16, 0, 0, 0);
        edRoomID.setGravity(Gravity.CENTER);
        edRoomID.setTextSize(TypedValue.COMPLEX_UNIT_PX, longCell * 0.7f);
        edRoomID.setLines(1);
        // TYPE_CLASS_NUMBER without the signed flag gives a digit keyboard with no minus key.
        edRoomID.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Passing edParams here makes them the box's layout params.
        rlJoinRoom.addView(edRoomID, edParams);


        tvEmpty = new TextView(context);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams((int) (longCell * 10.05), (int) (longCell * 1.05));
        tvParams.leftMargin = 0;
        tvParams.topMargin = (int) (longCell * 3.25);
        tvEmpty.setLayoutParams(tvParams);
        tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, longCell * 0.6f);
        tvEmpty.setText(context.getResources().getString(R.string.empty_for_random));
        tvEmpty.setGravity(Gravity.CENTER);
        tvEmpty.setTextColor(Color.BLUE);
        rlJoinRoom.addView(tvEmpty);

        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams((int) (4.05 * longCell), (int) (1.05 * longCell));
        btnParams.leftMargin = (int) (3.25 * longCell);
        btnParams.topMargin = (int) (longCell * 4.25);
        btnGo = new Button(context);
        btnGo.setBackgroundResource(R.drawable.btn_startview_background);
        btnGo.setGravity(Gravity.CENTER);
        btnGo.setPadding(0, 0, 0, 0);
        btnGo.setTextSize(TypedValue.COMPLEX_UNIT_PX, longCell * 0.7f);
        btnGo.setLines(1);
        btnGo.setText(context.getResources().getString(R.string.button_go));
        rlJoinRoom.addView(btnGo, btnParams);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim() makes a box holding only spaces count as blank.
                String strIn = edRoomID.getText().toString().trim();
                if (strIn.length() <= 0) {
                    // empty input means a random room
                    roomNo = -1;
                    dismiss();
                } else {
                    try {
                        // parseInt throws on values above 2147483647, such as "9999999999". The
                        // catch then keeps the dialog open, leaves roomNo unchanged and says no
                        // such room exists.
                        roomNo = Integer.parseInt(strIn);
                        dismiss();
                    } catch (Exception e) {
                        Toast.makeText(context, context.getResources().getString(R.string.wrong_room_id), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Skips all view setup and the StartActivity cast, so btnGo, tvEmpty, rlJoinRoom and
     * startActivity stay null.
     */
    public JoinRoomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected JoinRoomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
