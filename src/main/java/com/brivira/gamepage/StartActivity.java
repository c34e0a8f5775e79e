/*
 * Start screen of the game: it builds a fullscreen landscape menu, loads the cached Player and
 * routes four menu buttons to a profile dialog, room creation, room joining and a guide. Creating
 * a room asks a Firebase callable for a room number, clears that room's open entry, writes the
 * host id and then marks the room activated. Joining reads that entry and, when activated is true,
 * writes the guest id and sets it to false. Both paths pass the room number and role to
 * GamePageActivity and close this screen, while the avatar path checks storage permissions and
 * feeds a picked image to the profile dialog.
 */
package com.brivira.gamepage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.gson.Gson;
import com.brivira.gamepage.dialog.GuideDialog;
import com.brivira.gamepage.dialog.JoinRoomDialog;
import com.brivira.gamepage.dialog.LoadingDialog;
import com.brivira.gamepage.dialog.PlayerInforDialog;
import com.brivira.gamepage.models.Player;
import com.brivira.gamepage.utils.DBFB;
import com.brivira.gamepage.utils.GUtils;
import com.brivira.gamepage.utils.Global;
import com.brivira.gamepage.views.CustomButton;
import com.brivira.gamepage.views.StartView;

import java.util.HashMap;
import java.util.Map;

/**
 * Each menu button carries an Integer tag from 1 to 4, set in addButtonView, and the single
 * onClick dispatches on it, so a new button needs both a unique tag and a matching case.
 */
public class StartActivity extends Activity implements View.OnClickListener {
    private Context context;
    private RelativeLayout rlStart;
    private CustomButton ctbtnInfor;
    private CustomButton ctbtnCreateRoom;
    private CustomButton ctbtnEnterRoom;
    private CustomButton ctbtnGuide;
    /**
     * Both storage permissions are checked and requested together, and onRequestPermissionsResult
     * expects exactly two results for this array.
     */
    private String []PERMISSIONS= {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request codes that keep the image-picker result (111) apart from the permission result
     * (222); they are only compared in the callbacks below.
     */
    private static int RESULT_LOAD_IMG = 111, PERMISSION_ALL = 222;
    private StartView startView;
    private RelativeLayout rlMain;
    /**
     * Set only when the info button is pressed, and later used by onActivityResult to receive a
     * picked avatar.
     */
    private PlayerInforDialog playerInforDialog;
    /**
     * One loading dialog is reused by create and join; each outcome either shows a toast and
     * dismisses it or dismisses it after starting the game screen.
     */
    private LoadingDialog loadingDialog;
    /**
     * Cached player whose id is sent as playerID to the callables and written as the host or guest
     * player_id.
     */
    private Player player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the title and fullscreen
        // setup has to stay ahead of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        context = this;
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        setContentView(R.layout.activity_start);
        rlStart = findViewById(R.id.rlStart);
        rlMain = findViewById(R.id.rlMain);
        // StartView is added in code into rlMain, while the menu buttons go into rlStart through
        // addButtonView.
        startView = new StartView(this);
        rlMain.addView(startView);
        loadingDialog = new LoadingDialog(this);
        // Loaded once here and reloaded on every info click, so edits made in the profile dialog
        // reach the next create or join.
        player = GUtils.getIns(context).loadCache(Player.class);
    }

    //add button to startview relative layout
    public void addButtonView(){
        // Lays out four equal buttons on the shared grid unit: each is 14.05 by 2.05 cells, its
        // left edge at xRoot + 5 cells and its top at yRoot + 1, 4, 7 or 10 cells, leaving a
        // 0.95-cell gap. With longCell = 40 each button is 562 by 82 pixels and the tops fall at
        // yRoot + 40, 160, 280 and 400.
        float longCell= Global.getIns().longCell;
        float xRoot= Global.getIns().xRoot;float yRoot= Global.getIns().yRoot;

        // Clearing first lets this run more than once without stacking duplicate buttons.
        rlStart.removeAllViews();
        ctbtnInfor = new CustomButton(this);
        ctbtnCreateRoom = new CustomButton(this);
        ctbtnEnterRoom = new CustomButton(this);
        ctbtnGuide = new CustomButton(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (14.05*longCell), (int) (2.05 * longCell));
        layoutParams.leftMargin=(int) (xRoot + longCell * 5);layoutParams.topMargin=(int) (yRoot+longCell*1);
        ctbtnInfor.setBackgroundResource(R.drawable.btn_startview_background);
        ctbtnInfor.setLayoutParams(layoutParams);
        // The icon is 1.5 cells square and the text size is the cell length cut to an int, so
        // longCell 40.7 gives 60 by 60 and text size 40.
        ctbtnInfor.setImageSize((int) (longCell * 1.5), (int) (longCell * 1.5));
        ctbtnInfor.setTextSize((int) longCell);
        Drawable myDrawableInfor = context.getResources().getDrawable(R.mipmap.icon_anynuous);
        ctbtnInfor.setDrawable(myDrawableInfor);
        ctbtnInfor.setText(getResources().getString(R.string.button_infor));
        rlStart.addView(ctbtnInfor);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((int) (14.05*longCell), (int) (2.05 * longCell));
        layoutParams1.leftMargin=(int) (xRoot + longCell * 5);layoutParams1.topMargin=(int) (yRoot+longCell*4);
        ctbtnCreateRoom.setBackgroundResource(R.drawable.btn_startview_background);
        ctbtnCreateRoom.setLayoutParams(layoutParams1);
        ctbtnCreateRoom.setImageSize((int) (longCell * 1.5), (int) (longCell * 1.5));
        ctbtnCreateRoom.setTextSize((int) longCell);
        Drawable myDrawableCreate = context.getResources().getDrawable(R.mipmap.icon_create);
        ctbtnCreateRoom.setDrawable(myDrawableCreate);
        ctbtnCreateRoom.setText(getResources().getString(R.string.button_create));
        rlStart.addView(ctbtnCreateRoom);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (14.05*longCell), (int) (2.05 * longCell));
        layoutParams2.leftMargin=(int) (xRoot + longCell * 5);layoutParams2.topMargin=(int) (yRoot+longCell*7);
        ctbtnEnterRoom.setBackgroundResource(R.drawable.btn_startview_background);
        ctbtnEnterRoom.setLayoutParams(layoutParams2);
        ctbtnEnterRoom.setImageSize((int) (longCell * 1.5), (int) (longCell * 1.5));
        ctbtnEnterRoom.setTextSize((int) longCell);
        Drawable myDrawableEnter = context.getResources().getDrawable(R.mipmap.icon_enter);
        ctbtnEnterRoom.setDrawable(myDrawableEnter);
        ctbtnEnterRoom.setText(getResources().getString(R.string.button_join));
        rlStart.addView(ctbtnEnterRoom);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int) (14.05*longCell), (int) (2.05 * longCell));
        layoutParams3.leftMargin=(int) (xRoot + longCell * 5);layoutParams3.topMargin=(int) (yRoot+longCell*10);
        ctbtnGuide.setBackgroundResource(R.drawable.btn_startview_background);
        ctbtnGuide.setLayoutParams(layoutParams3);
        ctbtnGuide.setImageSize((int) (longCell * 1.5), (int) (longCell * 1.5));
        ctbtnGuide.setTextSize((int) longCell);
        Drawable myDrawableGuide = context.getResources().getDrawable(R.mipmap.icon_guide);
        ctbtnGuide.setDrawable(myDrawableGuide);
        ctbtnGuide.setText(getResources().getString(R.string.button_guide));
        rlStart.addView(ctbtnGuide);

        // These tags must match the cases in onClick, where the cast to int throws for a view
        // without an Integer tag.
        ctbtnInfor.setTag(1);
        ctbtnInfor.setOnClickListener(this);
        ctbtnCreateRoom.setTag(2);
        ctbtnCreateRoom.setOnClickListener(this);
        ctbtnEnterRoom.setTag(3);
        ctbtnEnterRoom.setOnClickListener(this);
        ctbtnGuide.setTag(4);
        ctbtnGuide.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id =(int) view.getTag();
        switch (id){
            case 1:
                // Reloaded so the dialog shows the latest cached profile, and kept in the field
                // because onActivityResult delivers a chosen avatar to this dialog.
                player = GUtils.getIns(context).loadCache(Player.class);
                playerInforDialog = new PlayerInforDialog(this, player, true);
                playerInforDialog.show();
                break;
            case 2:
                // Creation runs as a chain: callable, then clear the open entry, then write the
                // host id, then mark activated and launch; a failing step shows error_toast and
                // dismisses the loading dialog.
                loadingDialog.show();
                loadingDialog.setStatus(getResources().getString(R.string.creating_room));
                Map<String, Object> data = new HashMap<>();
                data.put("playerID", player.getPlayerId());
                Task<HttpsCallableResult> function = DBFB.functions.getHttpsCallable("creatRoomNo")
                        .call(data);
                function.addOnSuccessListener(this, new OnSuccessListener<HttpsCallableResult>() {
                    @Override
                    public void onSuccess(HttpsCallableResult httpsCallableResult) {
                        try {
                            Gson gson = new Gson();
                            // The callable's data is turned into JSON with Gson and stripped of
                            // quotes so that a number and a quoted numeric string both parse; data
                            // "1234" becomes "\"1234\"", then "1234", then 1234. A non-numeric
                            // result throws and lands in the catch below.
                            final int roomNo = Integer.parseInt(gson.toJson(httpsCallableResult.getData()).replaceAll("\"", ""));
                            // Removing the open entry first means the room starts with no
                            // activated flag, so joinRoom answers room_not_ready until the host id
                            // has been written.
                            DBFB.room_open.child(roomNo + "").removeValue().addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    DBFB.host_player(roomNo).child("player_id").setValue(player.getPlayerId()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // A failed write is reported by the failure listener.
                                            if (!task.isSuccessful()) return;
                                            Intent intent = new Intent(StartActivity.this, GamePageActivity.class);
                                            intent.putExtra("roomNo", roomNo);
                                            intent.putExtra("playerRole", GUtils.HOST_PLAYER);
                                            long time = System.currentTimeMillis();
                                            // The timestamp is in epoch milliseconds; activated is
                                            // set to true only here, after the host player_id
                                            // write succeeded, so joinRoom accepts the room only
                                            // once a host is recorded.
                                            DBFB.host_player(roomNo).child("last_activated").setValue(time);
                                            DBFB.room_open.child("" + roomNo).child("activated").setValue(true);
                                            startActivity(intent);
                                            // finish() only schedules the activity's destruction,
                                            // so dismissing the dialog on the next line still
                                            // runs.
                                            finish();
                                            loadingDialog.dismiss();
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                                            loadingDialog.dismiss();
                                        }
                                    });
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                                    loadingDialog.dismiss();
                                }
                            });

                        } catch (Exception e) {
                            // Catches a non-numeric room number as well as anything thrown while
                            // setting up the database calls.
                            Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }
                    }
                }).addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Reached when the callable itself fails, before any database write.
                        Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                });
                break;
            case 3:
                // The dialog reports its outcome through its public roomNo field, which is read
                // only after it has been dismissed.
                final JoinRoomDialog joinRoomDialog = new JoinRoomDialog(context);
                joinRoomDialog.show();
                joinRoomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        final int roomNo = joinRoomDialog.roomNo;
                        // A value of -6 ends the flow here without showing the loading dialog or
                        // contacting the database.
                        if (roomNo == -6) return;
                        loadingDialog.show();
                        loadingDialog.setStatus(getResources().getString(R.string.joining_room));
                        if (roomNo == -1) {//ask the server for an activated room
                            Map<String, Object> data = new HashMap<>();
                            data.put("playerID", player.getPlayerId());
                            Task<HttpsCallableResult> function = DBFB.functions.getHttpsCallable("findActivatedRoom")
                                    .call(data);
                            function.addOnSuccessListener(StartActivity.this, new OnSuccessListener<HttpsCallableResult>() {
                                @Override
                                public void onSuccess(HttpsCallableResult httpsCallableResult) {
                                    try {
                                        Gson gson = new Gson();
                                        // Same Gson-and-strip parsing as in room creation; a parse
                                        // failure here is reported as no_empty_room rather than
                                        // the generic error.
                                        int roomNo = Integer.parseInt(gson.toJson(httpsCallableResult.getData()).replaceAll("\"", ""));
                                        joinRoom(roomNo);
                                    } catch (Exception e) {
                                        Toast.makeText(context, getResources().getString(R.string.no_empty_room), Toast.LENGTH_SHORT).show();
                                        loadingDialog.dismiss();
                                    }
                                }
                            }).addOnFailureListener(StartActivity.this, new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                                    loadingDialog.dismiss();
                                }
                            });
                        } else {
                            // Any other value is taken as a room number entered by the player and
                            // checked directly.
                            joinRoom(roomNo);
                        }
                    }
                });
                break;
            case 4:
                GuideDialog guideDialog = new GuideDialog(StartActivity.this);
                guideDialog.show();
                break;
        }
    }

    /**
     * Reads room_open/<roomNo> once and picks a case from its state: a missing entry gives
     * wrong_room_id, a missing activated flag gives room_not_ready, activated false gives
     * room_enough, and only true goes on to write the guest player id.
     */
    private void joinRoom(final int roomNo){
        DBFB.room_open.child("" + roomNo).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() == null){
                    Toast.makeText(context, getResources().getString(R.string.wrong_room_id), Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }else{
                    if(dataSnapshot.child("activated").getValue() == null){
                        Toast.makeText(context, getResources().getString(R.string.room_not_ready), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }else{
                        // Unboxing is reached only after the null check above.
                        boolean activated = dataSnapshot.child("activated").getValue(Boolean.class);
                        if(!activated){
                            Toast.makeText(context, getResources().getString(R.string.room_enough), Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }else{
                            // After the guest id is written, activated is set back to false, so a
                            // second joiner reading the room gets room_enough; the room number and
                            // GUEST_PLAYER role go to GamePageActivity.
                            DBFB.guest_player(roomNo).child("player_id").setValue(player.getPlayerId()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (!task.isSuccessful()) return;
                                    Intent intent = new Intent(StartActivity.this, GamePageActivity.class);
                                    intent.putExtra("roomNo", roomNo);
                                    intent.putExtra("playerRole", GUtils.GUEST_PLAYER);
                                    long time = System.currentTimeMillis();
                                    DBFB.guest_player(roomNo).child("last_activated").setValue(time);
                                    DBFB.room_open.child("" + roomNo).child("activated").setValue(false);
                                    startActivity(intent);
                                    finish();
                                    loadingDialog.dismiss();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                                    loadingDialog.dismiss();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read is shown as the generic error and leaves the loading dialog
                // closed.
                Toast.makeText(context, getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Returns false on the first permission not granted; a null context, a null array or an empty
     * array returns true because nothing is checked.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * With both storage permissions held the image chooser opens at once; otherwise the
     * permissions are requested and onRequestPermissionsResult opens the chooser.
     */
    public void onAvatarClick() {
        if(hasPermissions(this, PERMISSIONS)) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, RESULT_LOAD_IMG);
        }else{
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful picker result is handled, and the selected URI goes to
        // playerInforDialog, which is set only after the info button has been pressed.
        if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK) {
            Uri selectedImage = intent.getData();
            playerInforDialog.updateAvatar(selectedImage);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the same chooser under RESULT_LOAD_IMG once the two-item permission request
        // returns, so the image still arrives through onActivityResult.
        if (requestCode == PERMISSION_ALL && grantResults.length == 2) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, RESULT_LOAD_IMG);
        }
    }
}
