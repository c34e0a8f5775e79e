/*
 * Shows a full-screen landscape splash screen and then, after 2200 ms, opens either the sign-in
 * screen (AuthActivity) or the game start screen (StartActivity). onCreate reads the current
 * Firebase user and, if one is signed in, reads that user's player record once from the database.
 * Each outcome builds one Runnable, stores it in a shared field and posts it on a shared Handler,
 * so onDestroy can cancel the navigation still waiting. addInitView separately lays out the title
 * and slogan, sized from the screen geometry held in Global.
 */
package com.brivira.gamepage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.brivira.gamepage.models.Player;
import com.brivira.gamepage.utils.DBFB;
import com.brivira.gamepage.utils.GUtils;
import com.brivira.gamepage.utils.Global;
import com.brivira.gamepage.views.InitView;

/**
 * Every path ends the same way: the chosen activity starts, a slide transition plays and this
 * activity finishes, so the splash never stays on the back stack.
 */
public class InitActivity extends AppCompatActivity {

    /**
     * rlInit holds the InitView drawing, and rlInitName holds the title and slogan that
     * addInitView rebuilds.
     */
    private RelativeLayout rlInit;
    private RelativeLayout rlInitName;
    private Context context;

    /**
     * These values are copied from Global on each addInitView call, and longCell is the unit that
     * every size, margin and text size is multiplied from.
     */
    private float xRoot;
    private float yRoot;
    private float longCell;

    private TextView tvAppName;
    private TextView tvSologan;

    /**
     * Each branch assigns and posts exactly one runnable, so this field holds the pending
     * navigation that onDestroy removes.
     */
    private Handler authHandle;
    private Runnable authRunable;

    private FirebaseAuth mAuth;
    private FirebaseUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, because Android refuses feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_init);
        this.context = this;

        rlInit = findViewById(R.id.rlInit);
        rlInitName = findViewById(R.id.rlInitGame);
        // The two labels are created once here and reused by addInitView, which re-adds them after
        // clearing their parent.
        tvAppName = new TextView(this);
        tvSologan = new TextView(this);

        rlInit.addView(new InitView(this));
        mAuth = FirebaseAuth.getInstance();
        mUser = mAuth.getCurrentUser();
        // Created on the main thread, this Handler runs its posted runnables on the UI thread,
        // where starting an activity and calling finish belong.
        authHandle = new Handler();

        // When either the auth instance or the current user is missing, the app goes to sign-in
        // after the same 2200 ms splash delay.
        if (mAuth == null && mUser == null) {
            authRunable = new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(InitActivity.this, AuthActivity.class));
                    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                    finish();
                }
            };
            authHandle.postDelayed(authRunable, 2200);

        } else if (mAuth == null) {
            authRunable = new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(InitActivity.this, AuthActivity.class));
                    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                    finish();
                }
            };
            authHandle.postDelayed(authRunable, 2200);

        } else if (mUser == null) {
            authRunable = new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(InitActivity.this, AuthActivity.class));
                    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                    finish();
                }
            };
            authHandle.postDelayed(authRunable, 2200);

        } else {
            // With a signed-in user, the decision waits on a one-time read of all_players/<uid>,
            // so the 2200 ms delay starts only once the read answers.
            String userID = mUser.getUid();
            DBFB.all_players.child(userID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    // If the user has no player record in the database, the app treats them as not
                    // registered and sends them to sign-in.
                    if (snapshot.getValue() == null) {
                        authRunable = new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(InitActivity.this, AuthActivity.class));
                                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                                finish();
                            }
                        };
                        authHandle.postDelayed(authRunable, 2200);

                    } else {

                        // The player is cached here so that a later read failure in onCancelled
                        // can still decide from the last known record.
                        Player p = snapshot.getValue(Player.class);
                        GUtils.getIns(context).saveCache(p);
                        // The comparison ignores case, so a loginAS of "Anonymous" or "anonymous"
                        // also sends the user back to sign-in instead of the start screen.
                        if (p.getLoginAS().equalsIgnoreCase("ANONYMOUS")) {
                            authRunable = new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(InitActivity.this, AuthActivity.class));
                                    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                                    finish();
                                }
                            };
                            authHandle.postDelayed(authRunable, 2200);
                        } else {
                            authRunable = new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(InitActivity.this, StartActivity.class));
                                    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                                    finish();
                                }
                            };
                            authHandle.postDelayed(authRunable, 2200);
                        }
                    }
                }

                // When the database read fails, the decision falls back to the cached player saved
                // by an earlier successful read.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                    Player p = GUtils.getIns(context).loadCache(Player.class);

                    // With no cached player, nothing shows that the user finished registering, so
                    // the app goes to sign-in.
                    if (p == null) {
                        authRunable = new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(InitActivity.this, AuthActivity.class));
                                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                finish();
                            }
                        };
                        authHandle.postDelayed(authRunable, 2200);
                    } else if (p.getLoginAS().equalsIgnoreCase("ANONYMOUS")) {
                        authRunable = new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(InitActivity.this, AuthActivity.class));
                                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                finish();
                            }
                        };
                        authHandle.postDelayed(authRunable, 2200);

                    } else {
                        authRunable = new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(InitActivity.this, StartActivity.class));
                                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                                finish();
                            }
                        };
                        authHandle.postDelayed(authRunable, 2200);
                    }
                }
            });

        }
    } // - End OnCreate Activity

    /**
     * Sizes come from longCell; for example, with longCell 40, xRoot 100 and yRoot 50, the title
     * box is 800×160 px at left 180 and top 90 with 88 px text, and the slogan box is 800×120 px
     * at left 180 and top 175 with 36 px text.
     */
    public void addInitView(){
        // Clearing first is required because tvAppName and tvSologan are the same instances on
        // every call, and adding a view that still has a parent throws.
        rlInitName.removeAllViews();
        this.xRoot = Global.getIns().xRoot;
        this.yRoot = Global.getIns().yRoot;
        this.longCell = Global.getIns().longCell;

        /*- Title of Game*/
        RelativeLayout.LayoutParams appNameParams = new RelativeLayout.LayoutParams(
                (int) (longCell * 20), (int) (longCell * 4)
        );
        appNameParams.leftMargin = (int) (xRoot + (longCell * 2));
        appNameParams.topMargin = (int) (yRoot + (longCell * 1));

        tvAppName.setGravity(Gravity.CENTER);
        // The text size is given in raw pixels, so it scales with longCell and not with the user's
        // font setting.
        tvAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX, longCell*2.2f);
        tvAppName.setLines(1);
        tvAppName.setText(getResources().getString(R.string.app_name));
        tvAppName.setTextColor(context.getResources().getColor(R.color.color_appname));
        rlInitName.addView(tvAppName, appNameParams);
        /*- Slogan */
        RelativeLayout.LayoutParams slongParams = new RelativeLayout.LayoutParams(
                (int) (longCell * 20), (int) (longCell * 3)
        );
        slongParams.leftMargin = (int) (xRoot + longCell * 2);
        slongParams.topMargin = (int) (yRoot + longCell * 3.125);

        tvSologan.setGravity(Gravity.CENTER);
        tvSologan.setTextSize(TypedValue.COMPLEX_UNIT_PX, longCell*.9f);
        tvSologan.setLines(1);
        tvSologan.setText(getResources().getString(R.string.app_sologan));
        tvSologan.setTextColor(context.getResources().getColor(R.color.color_sologan));
        rlInitName.addView(tvSologan, slongParams);

        // Both labels start the same loaded animation instance, so they share one set of blink
        // timing.
        Animation blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        tvAppName.startAnimation(blink);
        tvSologan.startAnimation(blink);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** A splash left before its delay ends opens no further screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing by the stored field cancels whichever single navigation was posted, so a splash
        // closed early does not launch a screen afterwards.
        authHandle.removeCallbacks(authRunable);
    }
}
