/*
 * Runs one two-player room screen. It reads the room number and this device's role from the
 * intent, builds seats, a game selector and a game area on a grid measured in Global's longCell,
 * and keeps them in step with the room's records in the realtime database through value listeners.
 * Seat listeners follow each seat's player id and then that player's record. Readiness listeners
 * raise play_room/all_ready once both seats are ready, and all_ready and then all_done drive
 * loading, building the chosen game view and flagging the room as playing. The public whoWinner
 * and showWinner record a finished round and reset play_room, while a handler heartbeat and every
 * listener are detached in onDestroy.
 */
package com.brivira.gamepage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.brivira.gamepage.dialog.LoadingDialog;
import com.brivira.gamepage.dialog.PlayerInforDialog;
import com.brivira.gamepage.dialog.SelectGameDialog;
import com.brivira.gamepage.dialog.WhoWinnerDialog;
import com.brivira.gamepage.gameviews.AirCraftFireView;
import com.brivira.gamepage.gameviews.AnimationCraftView;
import com.brivira.gamepage.gameviews.InitCraftView;
import com.brivira.gamepage.gameviews.NumberJumperView;
import com.brivira.gamepage.gameviews.TicTacToeView;
import com.brivira.gamepage.models.Player;
import com.brivira.gamepage.utils.DBFB;
import com.brivira.gamepage.utils.GPData;
import com.brivira.gamepage.utils.GUtils;
import com.brivira.gamepage.utils.Global;
import com.brivira.gamepage.views.GamePageView;
import com.brivira.gamepage.views.TwoDScrollView;

/**
 * Each view gets its own anonymous click listener. No view registers the activity itself, so the
 * interface method at the end is never reached through the views built here.
 */
public class GamePageActivity extends Activity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate, so anonymous listeners, where "this" means the inner
     * class, can pass the activity to dialogs, toasts and resource lookups.
     */
    private Context context;
    /**
     * The handler and runnable form the heartbeat loop: the runnable posts itself again each time
     * it runs, until onBackPressed or onDestroy removes it.
     */
    private Handler handler;
    private Runnable runnable;

    private GamePageView gamePageView;
    private RelativeLayout rlMain;
    /**
     * Parent of every view placed by addSubView. It is looked up after setContentView, so it only
     * exists once the layout is inflated.
     */
    private RelativeLayout rlGamePage;

    private RelativeLayout rlHostPlayer;
    private RelativeLayout rlGuestPlayer;
    private RelativeLayout rlGameArea;
    /**
     * rlAnimation covers exactly the same rectangle as rlGameArea and is added after it, so it
     * draws on top. It holds the welcome title, game previews and guides, and it is hidden at
     * all_ready and shown again after a round ends.
     */
    private RelativeLayout rlAnimation;

    private TextView tvGameType;
    private TextView tvRoomNo;
    private ImageView hostAvatar;
    private TextView tvHostName;
    private CheckBox cbHostReady;
    /**
     * The draw checkboxes, like the public views below, are created by initViewTicTacToe,
     * addSubViewCraftFire or initViewAirCraftFire. They stay null until the matching game has been
     * built at least once.
     */
    public CheckBox cbHostDraw;
    private TextView tvHostScore;
    private TextView tvHostRole;

    public TextView tvX;
    public TextView tvO;
    public ImageView imvTurn;
    public TextView tvXTime;
    public TextView tvOTime;
    public TextView tvCTime;
    public TextView tvCGuide;
    public TwoDScrollView twoDScrollView;
    private LinearLayout lnTicTacToe;

    private ImageView guestAvatar;
    private TextView tvGuestName;
    private CheckBox cbGuestReady;
    public CheckBox cbGuestDraw;
    private TextView tvGuestScore;
    private TextView tvGuestRole;

    /**
     * The room number is used as a database key by string concatenation, so room 42 reads and
     * writes under room_open/"42".
     */
    private int roomNo;
    /**
     * meRole is GUtils.HOST_PLAYER or the other role, taken from the intent. opRole is set in
     * onCreate to whichever of the two meRole is not.
     */
    public int meRole;
    public int opRole;
    /**
     * Last readiness values read from the database. Each readiness listener checks both, so
     * whichever seat turns ready second triggers the all_ready write.
     */
    private boolean hostReady = false;
    private boolean guestReady = false;
    /**
     * Holds the value last read from game_type. While it is zero or below, the ready checkboxes
     * refuse to become checked.
     */
    private int gameType = 0; //none for select

    /**
     * Set true at all_done, and already during the placement step of the aircraft game. It is
     * cleared only after showWinner's dialog closes and play_room is deleted. While it is true,
     * back presses and the host's kick are refused.
     */
    private boolean isPlaying = false;

    /**
     * True once a seat's views have been built for its current occupant. The flag is cleared when
     * that seat's id becomes null, so the next player's first record rebuilds the seat.
     */
    private boolean isHostAdding = false;
    private boolean isGuestAdding = false;

    /**
     * Latest record read for each seat. whoWinner changes win, loss and draw counts on these
     * objects and writes them back whole.
     */
    private Player hostPlayer;
    private Player guestPlayer;

    /**
     * Shown for tic-tac-toe and number jumper when all_ready arrives. Only the tic-tac-toe branch
     * of the all_done listener dismisses it here.
     */
    public LoadingDialog loadingDialog;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and fullscreen requests come before setContentView, because window features
        // must be requested before the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Both extras must be present and hold Integer values. The cast unboxes an Object, so a
        // missing bundle, a missing key or another type throws here.
        roomNo = (int) getIntent().getExtras().get("roomNo");
        meRole = (int) getIntent().getExtras().get("playerRole");
        // Example: a device that opened the room gets HOST_PLAYER as meRole and GUEST_PLAYER as
        // opRole, and a joining device gets the reverse.
        if (meRole == GUtils.HOST_PLAYER)
            opRole = GUtils.GUEST_PLAYER;
        else
            opRole = GUtils.HOST_PLAYER;
        context = this;
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        // The ad listener shows the interstitial each time a load completes. This covers this
        // first request and every later request from showWinner, which reuses the same object.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd != null)
                    interstitialAd.show();
            }
        });
        // Order matters. initComponents creates the views that addSubView places into rlGamePage,
        // and rlGamePage can only be found after the layout is set. animationStart then fills
        // rlAnimation with the role's welcome title.
        setContentView(R.layout.activity_gamepage);
        initComponents();

        gamePageView = new GamePageView(this);
        rlMain = findViewById(R.id.rlMain);
        rlMain.addView(gamePageView);
        rlGamePage = findViewById(R.id.rlGamePage);

        addSubView();
        animationStart();


        // A room is marked not playing whenever this screen opens. It becomes true only at
        // all_done.
        DBFB.room_open.child("" + roomNo).child("is_playing").setValue(false);
        // Host seat, first level: this follows host_player/player_id. Each new id attaches a
        // second listener on that player's record in all_players.
        valueHostPlayer = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The record of the host who held the seat before is no longer watched.
                if (valueHostRecord != null) DBFB.all_players.child(hostRecordId).removeEventListener(valueHostRecord);
                // The host id disappears when the host's onBackPressed removes the whole room.
                // Both devices, host and guest alike, then open StartActivity and finish this
                // screen.
                if (dataSnapshot.getValue() == null) {
                    rlHostPlayer.removeAllViews();
                    isHostAdding = false;
                    startActivity(new Intent(GamePageActivity.this, StartActivity.class));
                    GamePageActivity.this.finish();
                    return;
                }
                String playerId = dataSnapshot.getValue(String.class);
                // The player record is watched separately, so later changes to it, such as
                // win/loss counts, update hostPlayer, until the host id changes or onDestroy.
                hostRecordId = playerId;
                // The new listener is stored in valueHostRecord as it is attached, so both the
                // removal at the top of the next id change and onDestroy can detach it.
                DBFB.all_players.child(playerId).addValueEventListener(valueHostRecord = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot playerData) {
                        if (playerData.getValue() == null)
                            return;
                        hostPlayer = playerData.getValue(Player.class);
                        // Only the first record snapshot for a seat builds its views. Later
                        // snapshots, such as a win count rising after whoWinner, only replace
                        // hostPlayer, so the name label keeps the value it was built with.
                        if (isHostAdding == false) {
                            addHostView();
                            isHostAdding = true;
                        }
                        // Each device writes only its own player's record to its cache, through
                        // GUtils.
                        if (meRole == GUtils.HOST_PLAYER) {
                            GUtils.getIns(context).saveCache(hostPlayer);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        // Attaching to a location also reports its current value, so the host seat is filled as
        // soon as the data arrives.
        DBFB.host_player(roomNo).child("player_id").addValueEventListener(valueHostPlayer);


        // Guest seat, with the same two-level listening as the host seat. It differs in what
        // happens when the id is removed.
        valueGuestPlayer = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (valueGuestRecord != null) DBFB.all_players.child(guestRecordId).removeEventListener(valueGuestRecord);
                // The guest seat empties when the guest presses back or the host taps the guest's
                // name. The host keeps the room, its own seat and the game selector, and only the
                // host's score label resets to "0".
                if (dataSnapshot.getValue() == null) {
                    rlGuestPlayer.removeAllViews();
                    isGuestAdding = false;
                    tvHostScore.setText("0");
                    // A removed room nulls the host id too, and that listener already left.
                    if (meRole == GUtils.GUEST_PLAYER && !isFinishing()) {
                        startActivity(new Intent(GamePageActivity.this, StartActivity.class));
                        GamePageActivity.this.finish();
                    }
                    return;
                }
                // The id must be a string key in all_players. The record listener below follows it
                // until the next id change or onDestroy.
                String playerId = dataSnapshot.getValue(String.class);
                guestRecordId = playerId;
                DBFB.all_players.child(playerId).addValueEventListener(valueGuestRecord = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot playerData) {
                        if (playerData.getValue() == null) {
                            return;
                        }
                        guestPlayer = playerData.getValue(Player.class);
                        if (isGuestAdding == false) {
                            addGuestView();
                            isGuestAdding = true;
                        }
                        // As on the host side, each device caches only its own record.
                        if (meRole == GUtils.GUEST_PLAYER) {
                            GUtils.getIns(context).saveCache(guestPlayer);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        DBFB.guest_player(roomNo).child("player_id").addValueEventListener(valueGuestPlayer);

        // Mirrors the host's readiness into its checkbox on both devices. A null value, such as
        // after the room is removed, is ignored.
        valueHostReady = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null)
                    return;
                hostReady = dataSnapshot.getValue(Boolean.class);
                cbHostReady.setChecked(hostReady);
                // Either device may write all_ready. Both devices can write the same true value,
                // and the all_ready listener treats a repeated true the same way.
                if (hostReady && guestReady) {
                    DBFB.room_open.child("" + roomNo).child("play_room").child("all_ready").setValue(true);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        DBFB.host_player(roomNo).child("player_ready").addValueEventListener(valueHostReady);

        valueGuestReady = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A guest who left takes their readiness with them.
                if (dataSnapshot.getValue() == null) {
                    guestReady = false;
                    return;
                }
                // The guest's checkbox mirrors the database, and on the host device it is not
                // clickable.
                guestReady = dataSnapshot.getValue(Boolean.class);
                cbGuestReady.setChecked(guestReady);
                if (hostReady && guestReady)
                    DBFB.room_open.child("" + roomNo).child("play_room").child("all_ready").setValue(true);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        DBFB.guest_player(roomNo).child("player_ready").addValueEventListener(valueGuestReady);

        // Reacts to both players being ready: it hides the preview layer, clears both readiness
        // flags and starts the selected game's setup.
        valueAllReady = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    return;
                }
                boolean allReady = dataSnapshot.getValue(Boolean.class);
                // A false or null value does nothing, so deleting play_room after a round does not
                // start anything.
                if (allReady) {
                    rlAnimation.setVisibility(View.GONE);
                    cbHostReady.setChecked(false);
                    cbGuestReady.setChecked(false);
                    // Both readiness flags are written back to false, so the next round needs
                    // fresh ticks. The ready checkboxes stay hidden until showWinner's dialog is
                    // dismissed.
                    DBFB.host_player(roomNo).child("player_ready").setValue(false);
                    DBFB.guest_player(roomNo).child("player_ready").setValue(false);
                    cbHostReady.setVisibility(View.GONE);
                    cbGuestReady.setVisibility(View.GONE);
                    // Tic-tac-toe and number jumper only show the loading dialog and wait for
                    // all_done. The aircraft game builds its placement view at once. Snake battle
                    // leaves the loading dialog hidden and builds nothing.
                    if (gameType == GUtils.TIC_TAC_TOE) {
                        loadingDialog.setStatus(getResources().getString(R.string.initing_game));
                        loadingDialog.show();
                    } else if (gameType == GUtils.NUMBER_JUMPER) {
                        loadingDialog.setStatus(getResources().getString(R.string.initing_game));
                        loadingDialog.show();
                    } else if (gameType == GUtils.AIRCRAFT_FIRE) {
                        initViewAirCraftFire();
                    } else if (gameType == GUtils.SNAKE_BATTLE) {
                        return;
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        DBFB.room_open.child("" + roomNo).child("play_room").child("all_ready").addValueEventListener(valueAllReady);

        // Starts the round. The value is only acted on when true, and deleting play_room after the
        // round sends a null that is ignored.
        valueAllDone = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    return;
                }
                boolean allDone = dataSnapshot.getValue(Boolean.class);
                if (allDone) {
                    // The room is flagged as playing in memory and in the database, and the game
                    // selector stops taking clicks, so the host cannot switch games mid-round.
                    isPlaying = true;
                    DBFB.room_open.child("" + roomNo).child("is_playing").setValue(true);
                    tvGameType.setClickable(false);

                    // Each branch clears rlGameArea first. For the aircraft game this removes the
                    // placement view and the timer from initViewAirCraftFire. A new timer and turn
                    // indicator are then added before the AirCraftFireView, which is added last.
                    if (gameType == GUtils.TIC_TAC_TOE) {
                        rlGameArea.removeAllViews();
                        initViewTicTacToe();
                        loadingDialog.dismiss();
                    } else if (gameType == GUtils.NUMBER_JUMPER) {
                        rlGameArea.removeAllViews();
                        NumberJumperView mNumberJumperView = new NumberJumperView(context, roomNo);
                        rlGameArea.addView(mNumberJumperView);
                    } else if (gameType == GUtils.AIRCRAFT_FIRE) {
                        rlGameArea.removeAllViews();
                        addSubViewCraftFire();
                        AirCraftFireView mAirCraftFireView = new AirCraftFireView(context, roomNo);
                        rlGameArea.addView(mAirCraftFireView);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        DBFB.room_open.child("" + roomNo).child("play_room").child("all_done").addValueEventListener(valueAllDone);

        // Runs on both devices when the host picks a game. It updates the selector title and the
        // preview in rlAnimation.
        valueGameType = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    return;
                }
                gameType = dataSnapshot.getValue(Integer.class);
                // A host ready for the previous game is not ready for this one.
                cbHostReady.setChecked(false);
                DBFB.host_player(roomNo).child("player_ready").setValue(false);
                // Each known type sets its title and draws its preview or guide. Any other value
                // keeps gameType but leaves the title and preview as they were.
                if (gameType == GUtils.TIC_TAC_TOE) {
                    tvGameType.setText(context.getResources().getString(R.string.tic_tac_toe));
                    animationTicTacToe();
                } else if (gameType == GUtils.NUMBER_JUMPER) {
                    tvGameType.setText(context.getResources().getString(R.string.number_jumper));
                    animationNumberJumber();
                } else if (gameType == GUtils.AIRCRAFT_FIRE) {
                    tvGameType.setText(context.getResources().getString(R.string.aircraft_fire));
                    animationAirCraftFire();
                } else if (gameType == GUtils.SNAKE_BATTLE) {
                    tvGameType.setText(context.getResources().getString(R.string.snake_battle));
                    animationSnakeBattle();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        DBFB.room_open.child("" + roomNo).child("game_type").addValueEventListener(valueGameType);

        // Heartbeat: only the device's own seat gets last_activated, in epoch milliseconds. The
        // first write comes 90,000 ms, or 90 s, after onCreate, and then every 90 s.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                //Set activated host and guest
                if (meRole == GUtils.HOST_PLAYER) {
                    long activated = System.currentTimeMillis();
                    DBFB.host_player(roomNo).child("last_activated").setValue(activated);
                } else {
                    long activated = System.currentTimeMillis();
                    DBFB.guest_player(roomNo).child("last_activated").setValue(activated);
                }
                // Rescheduling from inside run keeps the loop going. Removing the callback in
                // onBackPressed or onDestroy stops it.
                handler.postDelayed(runnable, 90000);
            }
        };
        handler.postDelayed(runnable, 90000);
    }

    /**
     * Adds the round timer and a turn indicator at the horizontal middle of the 24-cell area.
     * Example with longCell 40: both are 80×80 px at left 440. The timer sits at top 120 and the
     * image at top 60.
     */
    private void addSubViewCraftFire() {
        float longCellSize = Global.getIns().longCell;

        tvCTime = new TextView(this);
        int size = (int) (2 * longCellSize);
        RelativeLayout.LayoutParams paramsCTime = new RelativeLayout.LayoutParams(size, size);
        paramsCTime.leftMargin = (int) (11 * longCellSize);
        paramsCTime.topMargin = (int) (3 * longCellSize);
        tvCTime.setGravity(Gravity.CENTER);
        tvCTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1.2f * longCellSize));
        rlGameArea.addView(tvCTime, paramsCTime);

        imvTurn = new ImageView(this);
        imvTurn.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams paramsTurn = new RelativeLayout.LayoutParams(size, size);
        paramsTurn.leftMargin = paramsCTime.leftMargin;
        paramsTurn.topMargin = (int) (1.5 * longCellSize);
        rlGameArea.addView(imvTurn, paramsTurn);
    }

    /**
     * Builds the tic-tac-toe round: X and O columns with timers and draw toggles, and a 24-cell
     * board inside two-level scrolling. Example with longCell 40: X sits at (20,40) and O at
     * (860,40), each 80 px square. The timers are at top 120, the draw toggles are 112×40 px at
     * top 200, and the board is 960 px square.
     */
    private void initViewTicTacToe() {
        float wid = Global.getIns().wid;
        float longCellSize = Global.getIns().longCell;
        float xRoot = Global.getIns().xRoot;

        tvX = new TextView(this);
        tvO = new TextView(this);
        twoDScrollView = new TwoDScrollView(this);
        lnTicTacToe = new LinearLayout(this);

        tvXTime = new TextView(this);
        tvOTime = new TextView(this);

        //X and O Symbol
        int size = (int) (2 * longCellSize);
        RelativeLayout.LayoutParams paramsX = new RelativeLayout.LayoutParams(size, size);
        paramsX.leftMargin = (int) (0.5 * longCellSize);
        paramsX.topMargin = (int) (longCellSize);

        RelativeLayout.LayoutParams paramsO = new RelativeLayout.LayoutParams(size, size);
        paramsO.leftMargin = (int) (21.5 * longCellSize);
        paramsO.topMargin = paramsX.topMargin;

        tvX.setText("X");
        tvX.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1.5f * longCellSize));
        tvX.setGravity(Gravity.CENTER);
        tvX.setTextColor(context.getResources().getColor(R.color.color_host));
        tvO.setText("O");
        tvO.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1.5f * longCellSize));
        tvO.setGravity(Gravity.CENTER);
        tvO.setTextColor(context.getResources().getColor(R.color.color_guest));

        tvXTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1f * longCellSize));
        tvXTime.setGravity(Gravity.CENTER);
        tvXTime.setTextColor(context.getResources().getColor(R.color.color_xtime));
        tvOTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1f * longCellSize));
        tvOTime.setGravity(Gravity.CENTER);
        tvOTime.setTextColor(context.getResources().getColor(R.color.color_otime));

        //Time for X and O
        RelativeLayout.LayoutParams paramXTime = new RelativeLayout.LayoutParams(size, size);
        paramXTime.leftMargin = paramsX.leftMargin;
        paramXTime.topMargin = (int) (3 * longCellSize);
        RelativeLayout.LayoutParams paramsOTime = new RelativeLayout.LayoutParams(size, size);
        paramsOTime.leftMargin = paramsO.leftMargin;
        paramsOTime.topMargin = (int) (3 * longCellSize);

        //CheckBox Tie
        RelativeLayout.LayoutParams paramsHostDraw = new RelativeLayout.LayoutParams((int) (2.8 * longCellSize), (int) (1 * longCellSize));
        paramsHostDraw.leftMargin = (int) (0.1 * longCellSize);
        paramsHostDraw.topMargin = (int) (5 * longCellSize);
        RelativeLayout.LayoutParams paramsGuestDraw = new RelativeLayout.LayoutParams((int) (2.8 * longCellSize), (int) (1 * longCellSize));
        paramsGuestDraw.leftMargin = (int) (21.1 * longCellSize);
        paramsGuestDraw.topMargin = paramsHostDraw.topMargin;
        cbHostDraw = new CheckBox(this);
        cbHostDraw.setBackgroundResource(R.drawable.cb_background);
        cbHostDraw.setButtonDrawable(android.R.color.transparent);
        cbHostDraw.setText(getResources().getString(R.string.let_draw));
        cbHostDraw.setGravity(Gravity.CENTER);
        cbHostDraw.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.5f * longCellSize));

        cbGuestDraw = new CheckBox(this);
        cbGuestDraw.setBackgroundResource(R.drawable.cb_background);
        cbGuestDraw.setButtonDrawable(android.R.color.transparent);
        cbGuestDraw.setText(getResources().getString(R.string.let_draw));
        cbGuestDraw.setGravity(Gravity.CENTER);
        cbGuestDraw.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.5f * longCellSize));

        rlGameArea.addView(cbHostDraw, paramsHostDraw);
        rlGameArea.addView(cbGuestDraw, paramsGuestDraw);
        // The draw toggles start unchecked and hidden. Nothing in this class makes them visible.
        cbHostDraw.setChecked(false);
        cbGuestDraw.setChecked(false);
        cbHostDraw.setVisibility(View.GONE);
        cbGuestDraw.setVisibility(View.GONE);

        cbHostDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when onClick runs, so isChecked is the new
                // state written to play_room/host_draw.
                DBFB.room_open.child("" + roomNo).child("play_room").child("host_draw").setValue(cbHostDraw.isChecked());
            }
        });
        cbGuestDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBFB.room_open.child("" + roomNo).child("play_room").child("guest_draw").setValue(cbGuestDraw.isChecked());
            }
        });

        // Each device can toggle only its own draw box. The other box cannot be clicked here.
        if (meRole == GUtils.HOST_PLAYER) {
            cbGuestDraw.setClickable(false);
        } else if (meRole == GUtils.GUEST_PLAYER) {
            cbHostDraw.setClickable(false);
        }

        //Add all view
        rlGameArea.addView(tvX, paramsX);
        rlGameArea.addView(tvO, paramsO);
        rlGameArea.addView(tvXTime, paramXTime);
        rlGameArea.addView(tvOTime, paramsOTime);

        //Create Scrollview
        RelativeLayout.LayoutParams paramsScroll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The scroll viewport's left margin reuses the timers' 3-cell top value, so it starts just
        // right of the X column, which ends at 2.5 cells. Example: the right margin is wid minus
        // xRoot minus 21 cells, so wid 1000, xRoot 20 and longCell 40 give 1000 − 20 − 840 = 140
        // px.
        paramsScroll.leftMargin = paramXTime.topMargin;
        paramsScroll.topMargin = 0;
        paramsScroll.rightMargin = (int) (wid - xRoot - 21 * longCellSize);

        RelativeLayout.LayoutParams paramsChildScroll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsChildScroll.leftMargin = 0;
        paramsChildScroll.topMargin = 0;

        twoDScrollView.setLayoutParams(paramsScroll);
        twoDScrollView.scrollView.setLayoutParams(paramsChildScroll);

        //Create TicTacToe view
        int sizeTictactoe = (int) (24 * longCellSize);
        LinearLayout.LayoutParams paramTicTacToe = new LinearLayout.LayoutParams(sizeTictactoe, sizeTictactoe);
        paramTicTacToe.leftMargin = 0;
        paramTicTacToe.topMargin = 0;
        lnTicTacToe.setLayoutParams(paramTicTacToe);
        lnTicTacToe.setOrientation(LinearLayout.VERTICAL);

        // Nesting from inside out: the TicTacToeView, then the 24-cell square lnTicTacToe, then
        // twoDScrollView.scrollView, then twoDScrollView, then rlGameArea. showWinner takes this
        // apart in the reverse order.
        TicTacToeView mTicTacToeView = new TicTacToeView(context, roomNo);
        lnTicTacToe.addView(mTicTacToeView);
        twoDScrollView.scrollView.addView(lnTicTacToe);
        twoDScrollView.addView(twoDScrollView.scrollView);
        rlGameArea.addView(twoDScrollView);
    }

    /**
     * Runs at all_ready, before all_done, for the aircraft game. isPlaying is set here already, so
     * back presses and kicks are refused during the placement step.
     */
    private void initViewAirCraftFire() {
        float longCellSize = Global.getIns().longCell;

        isPlaying = true;

        tvCTime = new TextView(this);
        int size = (int) (2 * longCellSize);
        RelativeLayout.LayoutParams paramsCTime = new RelativeLayout.LayoutParams(size, size);

        paramsCTime.leftMargin = (int) (11 * longCellSize);
        paramsCTime.topMargin = size;
        tvCTime.setGravity(Gravity.CENTER);
        tvCTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1.2f * longCellSize));
        // Before the round starts, the timer label shows "45" in this device's seat colour.
        tvCTime.setText("45");
        if (meRole == GUtils.HOST_PLAYER)
            tvCTime.setTextColor(context.getResources().getColor(R.color.color_host));
        else
            tvCTime.setTextColor(context.getResources().getColor(R.color.color_guest));
        rlGameArea.addView(tvCTime, paramsCTime);

        // The placement view is added with RelativeLayout's default layout params. all_done
        // removes it again when it clears rlGameArea.
        rlGameArea.addView(new InitCraftView(this, roomNo));
    }

    /**
     * Creates the seat and header views once for the whole life of the activity. addHostView and
     * addGuestView reattach these same objects each time a seat is rebuilt. It must run before
     * addSubView and before any database callback touches them.
     */
    public void initComponents() {
        rlHostPlayer = new RelativeLayout(this);
        rlGuestPlayer = new RelativeLayout(this);
        rlGameArea = new RelativeLayout(this);
        rlAnimation = new RelativeLayout(this);
        tvGameType = new TextView(this);
        tvRoomNo = new TextView(this);
        hostAvatar = new ImageView(this);
        tvHostName = new TextView(this);
        cbHostReady = new CheckBox(this);
        tvHostScore = new TextView(this);
        tvHostRole = new TextView(this);
        guestAvatar = new ImageView(this);
        tvGuestName = new TextView(this);
        cbGuestReady = new CheckBox(this);
        tvGuestScore = new TextView(this);
        tvGuestRole = new TextView(this);
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Lays out the header and areas in longCell units from (xRoot, yRoot). Example with longCell
     * 40 and a zero origin: the host seat is 360×80 at (0,0), the game type is 240×40 at (360,0),
     * the room number is 160×40 at (400,40), the guest seat is at (600,0), and the game area and
     * rlAnimation are 960×440 at (0,80).
     */
    public void addSubView() {
        float longCellSize = Global.getIns().longCell;
        float xRoot = Global.getIns().xRoot;
        float yRoot = Global.getIns().yRoot;
        // Clearing first lets the same view objects be added again without an error about a view
        // that already has a parent.
        rlGamePage.removeAllViews();

        //GameType
        RelativeLayout.LayoutParams paramsGameType = new RelativeLayout.LayoutParams((int) (6 * longCellSize), (int) (1 * longCellSize));
        paramsGameType.leftMargin = (int) (xRoot + 9 * longCellSize);
        paramsGameType.topMargin = (int) (yRoot);
        tvGameType.setGravity(Gravity.CENTER);
        tvGameType.setTextColor(context.getResources().getColor(R.color.color_gametype));
        tvGameType.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.7f * longCellSize));
        tvGameType.setLines(1);
        tvGameType.setText(getResources().getString(R.string.select_game));
        tvGameType.setBackgroundResource(R.drawable.tv_background);
        tvGameType.setTag(1);
        // Only the host's selector opens the game dialog. The guest's label only shows the title
        // from game_type.
        if (meRole == GUtils.HOST_PLAYER) {
            tvGameType.setClickable(true);
            tvGameType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final SelectGameDialog selectGameDialog = new SelectGameDialog(context);
                    selectGameDialog.show();
                    selectGameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // A dialog closed without a choice leaves selectGame at zero or below,
                            // and nothing is written. A choice written to game_type reaches both
                            // devices through valueGameType.
                            if (selectGameDialog.selectGame <= 0)
                                return;
                            DBFB.room_open.child("" + roomNo).child("game_type").setValue(selectGameDialog.selectGame);
                        }
                    });
                }
            });
        } else {
            tvGameType.setClickable(false);
            tvGameType.setOnClickListener(null);
        }
        rlGamePage.addView(tvGameType, paramsGameType);

        //RoomNo
        RelativeLayout.LayoutParams paramsRoomNo = new RelativeLayout.LayoutParams((int) (4f * longCellSize), (int) (1f * longCellSize));
        paramsRoomNo.leftMargin = (int) (xRoot + 10 * longCellSize);
        paramsRoomNo.topMargin = (int) (yRoot + 1f * longCellSize);
        tvRoomNo.setGravity(Gravity.CENTER);
        tvRoomNo.setTextColor(context.getResources().getColor(R.color.color_roomno));
        tvRoomNo.setBackgroundResource(R.drawable.roomid_background);
        tvRoomNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.6f * longCellSize));
        tvRoomNo.setLines(1);
        tvRoomNo.setText("ID : " + roomNo);
        tvRoomNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label always starts with the five characters "ID : ", so for "ID : 42" the
                // substring from index 5 copies "42".
                String s = tvRoomNo.getText().toString();
                String sub = s.substring(5, s.length());
                GUtils.setClipboard(context, sub);
                Toast.makeText(context, "RoomID Copied", Toast.LENGTH_SHORT).show();
            }
        });
        rlGamePage.addView(tvRoomNo, paramsRoomNo);

        //Host player
        RelativeLayout.LayoutParams paramsHostPlayer = new RelativeLayout.LayoutParams(
                (int) (9 * longCellSize), (int) (2 * longCellSize));
        paramsHostPlayer.leftMargin = (int) xRoot;
        paramsHostPlayer.topMargin = (int) yRoot;
        rlGamePage.addView(rlHostPlayer, paramsHostPlayer);

        //Guest player
        RelativeLayout.LayoutParams paramsGuestPlayer = new RelativeLayout.LayoutParams(
                (int) (9 * longCellSize), (int) (2 * longCellSize));
        paramsGuestPlayer.leftMargin = (int) (xRoot + 15 * longCellSize);
        paramsGuestPlayer.topMargin = (int) yRoot;
        rlGamePage.addView(rlGuestPlayer, paramsGuestPlayer);

        //Game area
        RelativeLayout.LayoutParams paramsGameArea = new RelativeLayout.LayoutParams(
                (int) (24 * longCellSize), (int) (11 * longCellSize));
        paramsGameArea.leftMargin = (int) (xRoot);
        paramsGameArea.topMargin = (int) (yRoot + 2 * longCellSize);
        rlGamePage.addView(rlGameArea, paramsGameArea);

        //Animation area
        RelativeLayout.LayoutParams paramsAnimation = new RelativeLayout.LayoutParams(paramsGameArea.width, paramsGameArea.height);
        paramsAnimation.leftMargin = paramsGameArea.leftMargin;
        paramsAnimation.topMargin = paramsGameArea.topMargin;
        rlGamePage.addView(rlAnimation, paramsAnimation);

        //Host Line
        RelativeLayout.LayoutParams paramsHostLine = new RelativeLayout.LayoutParams(
                (int) (4.6 * longCellSize), (int) (0.1 * longCellSize)
        );
        // Two 0.1-cell coloured rules sit at the bottom of the header, under the selector. Example
        // with longCell 40: the host's is 184 px wide from x 300, and the guest's is 180 px wide
        // from x 480.
        paramsHostLine.leftMargin = (int) (xRoot + 7.5 * longCellSize);
        paramsHostLine.topMargin = (int) (yRoot + 2 * longCellSize);
        View hostLine = new View(this);
        hostLine.setBackgroundColor(context.getResources().getColor(R.color.color_host));
        rlGamePage.addView(hostLine, paramsHostLine);

        //Guest Line
        RelativeLayout.LayoutParams paramsGuestLine = new RelativeLayout.LayoutParams(
                (int) (4.5 * longCellSize), (int) (0.1 * longCellSize)
        );
        paramsGuestLine.leftMargin = (int) (xRoot + 12 * longCellSize);
        paramsGuestLine.topMargin = (int) (yRoot + 2 * longCellSize);
        View guestLine = new View(this);
        guestLine.setBackgroundColor(context.getResources().getColor(R.color.color_guest));
        rlGamePage.addView(guestLine, paramsGuestLine);

    }

    /**
     * Rebuilds the host seat from hostPlayer. removeAllViews comes first because the same view
     * objects are reattached, and a view that still has a parent cannot be added again.
     */
    public void addHostView() {
        rlHostPlayer.removeAllViews();
        float longCellSize = Global.getIns().longCell;

        //Avatar
        RelativeLayout.LayoutParams paramsAvatar = new RelativeLayout.LayoutParams(
                (int) (1.75 * longCellSize), (int) (1.75 * longCellSize));
        paramsAvatar.leftMargin = (int) (1.125 * longCellSize);
        paramsAvatar.topMargin = (int) (0.125 * longCellSize);
        // setBackground exists only from API 16, Jelly Bean, so older devices use the older
        // setBackgroundDrawable. The launcher icon stays as the backdrop when no image loads.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            hostAvatar.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
        else
            hostAvatar.setBackground(getResources().getDrawable(R.mipmap.ic_launcher));
        hostAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rlHostPlayer.addView(hostAvatar, paramsAvatar);
        // Glide is only asked to load when the record's image URL is not empty.
        if (hostPlayer.getPlayerImageUrl().length() > 0)
            Glide.with(getApplicationContext()).load(hostPlayer.getPlayerImageUrl()).into(hostAvatar);
        hostAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerInforDialog playerInforDialog = new PlayerInforDialog(context, hostPlayer, false);
                playerInforDialog.show();
            }
        });

        //Player name
        RelativeLayout.LayoutParams paramName = new RelativeLayout.LayoutParams((int) (4.05 * longCellSize), (int) (1 * longCellSize));
        paramName.leftMargin = (int) (3.2f * longCellSize);
        paramName.topMargin = 0;
        tvHostName.setGravity(Gravity.CENTER);
        tvHostName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.7f * longCellSize));
        tvHostName.setLines(1);
        tvHostName.setTextColor(context.getResources().getColor(R.color.color_host));
        tvHostName.setText(hostPlayer.getPlayerName());
        rlHostPlayer.addView(tvHostName, paramName);
        tvHostName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //Host role
        RelativeLayout.LayoutParams paramsRole = new RelativeLayout.LayoutParams(
                (int) (0.9 * longCellSize), (int) (0.9 * longCellSize));
        paramsRole.leftMargin = (int) (0.1 * longCellSize);
        paramsRole.topMargin = (int) (0.5 * longCellSize);
        tvHostRole.setGravity(Gravity.CENTER);
        tvHostRole.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.7f * longCellSize));
        tvHostRole.setLines(1);
        tvHostRole.setBackgroundResource(R.drawable.circle_background);
        tvHostRole.setTextColor(context.getResources().getColor(R.color.color_host));
        tvHostRole.setText("G");
        rlHostPlayer.addView(tvHostRole, paramsRole);

        //CheckBox
        RelativeLayout.LayoutParams paramsCBReady = new RelativeLayout.LayoutParams((int) (3.85 * longCellSize), (int) (0.8f * longCellSize));
        paramsCBReady.leftMargin = (int) (3.1 * longCellSize);
        paramsCBReady.topMargin = (int) (1.1f * longCellSize);
        cbHostReady.setBackgroundResource(R.drawable.cb_background);
        cbHostReady.setButtonDrawable(android.R.color.transparent);
        cbHostReady.setText(getResources().getString(R.string.player_ready));
        cbHostReady.setGravity(Gravity.CENTER);
        cbHostReady.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.5f * longCellSize));
        rlHostPlayer.addView(cbHostReady, paramsCBReady);
        cbHostReady.setChecked(false);
        // Rebuilding a seat clears its readiness in the database too, so a player joining or
        // rejoining starts not ready. Both devices make this write.
        DBFB.host_player(roomNo).child("player_ready").setValue(false);

        cbHostReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Readiness rules: snake battle can never be checked. With no game chosen
                // (gameType zero or below), a tick is undone with a toast, while an untick passes
                // through and writes false.
                if (gameType == GUtils.SNAKE_BATTLE) {
                    cbHostReady.setChecked(false);
                    return;
                }
                if (gameType <= 0) {
                    if (cbHostReady.isChecked()) {
                        cbHostReady.setChecked(false);
                        Toast.makeText(context, getResources().getString(R.string.please_select_game), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                DBFB.host_player(roomNo).child("player_ready").setValue(cbHostReady.isChecked());
            }
        });

        //Score
        RelativeLayout.LayoutParams paramScore = new RelativeLayout.LayoutParams(
                (int) (2.05 * longCellSize), (int) (2 * longCellSize));
        paramScore.leftMargin = (int) (7 * longCellSize);
        paramScore.topMargin = 0;
        tvHostScore.setGravity(Gravity.CENTER);
        tvHostScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1.4f * longCellSize));
        tvHostScore.setLines(1);
        tvHostScore.setTextColor(context.getResources().getColor(R.color.color_host));
        tvHostScore.setText("0");
        rlHostPlayer.addView(tvHostScore, paramScore);

        // On the guest's device the host's box only mirrors the database.
        if (meRole == GUtils.GUEST_PLAYER) {
            cbHostReady.setClickable(false);
        }

        //Line
        if (meRole == GUtils.HOST_PLAYER) {
            RelativeLayout.LayoutParams paramsHostLine = new RelativeLayout.LayoutParams((int) (0.1 * longCellSize), paramScore.height);
            paramsHostLine.leftMargin = 0;
            paramsHostLine.topMargin = 0;
            View lineHost = new View(this);
            lineHost.setBackgroundColor(context.getResources().getColor(R.color.color_host));
            rlHostPlayer.addView(lineHost, paramsHostLine);
        }
    }

    /**
     * Mirror of addHostView with the layout flipped: the score is at the left, the avatar at 6.125
     * cells and the role badge at 8 cells.
     */
    public void addGuestView() {
        rlGuestPlayer.removeAllViews();
        float longCellSize = Global.getIns().longCell;

        //Avatar
        RelativeLayout.LayoutParams paramsAvatar = new RelativeLayout.LayoutParams(
                (int) (1.75 * longCellSize), (int) (1.75 * longCellSize));
        paramsAvatar.leftMargin = (int) (6.125 * longCellSize);
        paramsAvatar.topMargin = (int) (0.125 * longCellSize);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            guestAvatar.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
        else
            guestAvatar.setBackground(getResources().getDrawable(R.mipmap.ic_launcher));
        guestAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rlGuestPlayer.addView(guestAvatar, paramsAvatar);
        if (guestPlayer.getPlayerImageUrl().length() > 0)
            Glide.with(getApplicationContext()).load(guestPlayer.getPlayerImageUrl()).into(guestAvatar);
        guestAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerInforDialog playerInforDialog = new PlayerInforDialog(context, guestPlayer, false);
                playerInforDialog.show();
            }
        });

        //Player name
        RelativeLayout.LayoutParams paramName = new RelativeLayout.LayoutParams((int) (4.05 * longCellSize), (int) (1 * longCellSize));
        paramName.leftMargin = (int) (2 * longCellSize);
        paramName.topMargin = 0;
        tvGuestName.setGravity(Gravity.CENTER);
        tvGuestName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.7f * longCellSize));
        tvGuestName.setLines(1);
        tvGuestName.setTextColor(context.getResources().getColor(R.color.color_guest));
        tvGuestName.setText(guestPlayer.getPlayerName());
        rlGuestPlayer.addView(tvGuestName, paramName);
        tvGuestName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host kicks the guest by tapping the guest's name, and only while no round is
                // running. Removing the guest seat makes the guest device's id listener see null,
                // open StartActivity and finish. The room's activated flag is set the same way as
                // when a guest leaves by back press.
                if (meRole == GUtils.HOST_PLAYER) {
                    if (isPlaying)
                        return;
                    DBFB.guest_player(roomNo).removeValue();
                    DBFB.room_open.child("" + roomNo).child("activated").setValue(true);
                }
            }
        });

        //Guest role
        RelativeLayout.LayoutParams paramsRole = new RelativeLayout.LayoutParams(
                (int) (0.9 * longCellSize), (int) (0.9f * longCellSize));
        paramsRole.leftMargin = (int) (8 * longCellSize);
        paramsRole.topMargin = (int) (0.5 * longCellSize);
        tvGuestRole.setGravity(Gravity.CENTER);
        tvGuestRole.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.7f * longCellSize));
        tvGuestRole.setLines(1);
        tvGuestRole.setBackgroundResource(R.drawable.circle_background);
        tvGuestRole.setTextColor(context.getResources().getColor(R.color.color_guest));
        tvGuestRole.setText("K");
        rlGuestPlayer.addView(tvGuestRole, paramsRole);

        //CheckBox
        RelativeLayout.LayoutParams paramsCBReady = new RelativeLayout.LayoutParams((int) (3.85 * longCellSize), (int) (0.8f * longCellSize));
        paramsCBReady.leftMargin = (int) (2.1f * longCellSize);
        paramsCBReady.topMargin = (int) (1.1f * longCellSize);
        cbGuestReady.setBackgroundResource(R.drawable.cb_background);
        cbGuestReady.setButtonDrawable(android.R.color.transparent);
        cbGuestReady.setText(getResources().getString(R.string.player_ready));
        cbGuestReady.setGravity(Gravity.CENTER);
        cbGuestReady.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.5f * longCellSize));
        rlGuestPlayer.addView(cbGuestReady, paramsCBReady);
        cbGuestReady.setChecked(false);
        DBFB.guest_player(roomNo).child("player_ready").setValue(false);

        cbGuestReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gameType == GUtils.SNAKE_BATTLE) {
                    cbGuestReady.setChecked(false);
                    return;
                }
                // Same rules as the host's ready box: snake battle is never checked, and checking
                // without a chosen game is undone with a toast.
                if (gameType <= 0) {
                    if (cbGuestReady.isChecked()) {
                        cbGuestReady.setChecked(false);
                        Toast.makeText(context, getResources().getString(R.string.please_select_game), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                DBFB.guest_player(roomNo).child("player_ready").setValue(cbGuestReady.isChecked());
            }
        });

        //Score
        RelativeLayout.LayoutParams paramScore = new RelativeLayout.LayoutParams(
                (int) (2.05 * longCellSize), (int) (2 * longCellSize));
        paramScore.leftMargin = 0;
        paramScore.topMargin = 0;
        tvGuestScore.setGravity(Gravity.CENTER);
        tvGuestScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1.4f * longCellSize));
        tvGuestScore.setLines(1);
        tvGuestScore.setTextColor(context.getResources().getColor(R.color.color_guest));
        tvGuestScore.setText("0");
        rlGuestPlayer.addView(tvGuestScore, paramScore);

        // On the host's device the guest's box only mirrors the database.
        if (meRole == GUtils.HOST_PLAYER) {
            cbGuestReady.setClickable(false);
        }

        //Line
        if (meRole == GUtils.GUEST_PLAYER) {
            RelativeLayout.LayoutParams paramsGuestLine = new RelativeLayout.LayoutParams((int) (0.1 * longCellSize), paramScore.height);
            paramsGuestLine.leftMargin = (int) (8.9 * longCellSize);
            paramsGuestLine.topMargin = 0;
            View lineGuest = new View(this);
            lineGuest.setBackgroundColor(context.getResources().getColor(R.color.color_guest));
            rlGuestPlayer.addView(lineGuest, paramsGuestLine);
        }
    }

    /**
     * The listeners and the heartbeat are detached here. Listener objects are kept in fields for
     * exactly this reason.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DBFB.host_player(roomNo).child("player_id").removeEventListener(valueHostPlayer);
        DBFB.guest_player(roomNo).child("player_id").removeEventListener(valueGuestPlayer);
        DBFB.host_player(roomNo).child("player_ready").removeEventListener(valueHostReady);
        DBFB.guest_player(roomNo).child("player_ready").removeEventListener(valueGuestReady);
        DBFB.room_open.child("" + roomNo).child("play_room").child("all_ready").removeEventListener(valueAllReady);
        DBFB.room_open.child("" + roomNo).child("play_room").child("all_done").removeEventListener(valueAllDone);
        DBFB.room_open.child("" + roomNo).child("game_type").removeEventListener(valueGameType);
        // The record listeners exist only once a seat id has been read. The null checks skip seats
        // that were never filled.
        if (valueHostRecord != null) DBFB.all_players.child(hostRecordId).removeEventListener(valueHostRecord);
        if (valueGuestRecord != null) DBFB.all_players.child(guestRecordId).removeEventListener(valueGuestRecord);
        // Without this, the heartbeat would keep writing last_activated after the activity is
        // gone.
        handler.removeCallbacks(runnable);
    }

    /**
     * Listener references are kept in fields so the same objects can be passed to
     * removeEventListener. A fresh listener object would not match the attached one.
     */
    private ValueEventListener valueHostPlayer;
    private ValueEventListener valueGuestPlayer;
    private ValueEventListener valueHostReady;
    private ValueEventListener valueGuestReady;
    private ValueEventListener valueAllReady;
    private ValueEventListener valueAllDone;
    private ValueEventListener valueGameType;
    private ValueEventListener valueHostRecord, valueGuestRecord;
    private String hostRecordId, guestRecordId;

    @Override
    public void onBackPressed() {
        // Back never finishes this activity directly. The host removes the whole room node, and
        // the guest removes only its seat and marks the room activated. The id listeners then open
        // StartActivity and finish. During a round only a toast is shown, and the default back
        // behaviour is not called.
        if (isPlaying == false) {
            handler.removeCallbacks(runnable);
            if (meRole == GUtils.HOST_PLAYER) {
                DBFB.room_open.child("" + roomNo).removeValue();
            } else {
                //Remove guest_id
                DBFB.guest_player(roomNo).removeValue();
                DBFB.room_open.child("" + roomNo).child("activated").setValue(true);
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.is_playing), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills rlAnimation with either the tic-tac-toe preview or, the first time, a guide with an OK
     * button. The GPData flag tictactoeOK chooses between them.
     */
    private void animationTicTacToe() {
        float longCellSize = Global.getIns().longCell;
        float xRoot = Global.getIns().xRoot;
        float yRoot = Global.getIns().yRoot;
        rlAnimation.removeAllViews();

        if (GPData.getIns(context).tictactoeOK == true) {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);

            // Example with longCell 40: X and O are each 400 px squares with 320 px text, at left
            // xRoot+80 and xRoot+480, top yRoot.
            int size = (int) (10 * longCellSize);
            RelativeLayout.LayoutParams paramX = new RelativeLayout.LayoutParams(size, size);
            paramX.leftMargin = (int) (xRoot + 2 * longCellSize);
            paramX.topMargin = (int) (yRoot + 0 * longCellSize);
            TextView tvX = new TextView(this);
            tvX.setGravity(Gravity.CENTER);
            tvX.setTextSize(TypedValue.COMPLEX_UNIT_PX, (8f * longCellSize));
            tvX.setLines(1);
            tvX.setTextColor(context.getResources().getColor(R.color.color_x));
            tvX.setText("X");
            tvX.startAnimation(anim);
            rlAnimation.addView(tvX, paramX);

            RelativeLayout.LayoutParams paramO = new RelativeLayout.LayoutParams(size, size);
            paramO.leftMargin = (int) (xRoot + 12 * longCellSize);
            paramO.topMargin = paramX.topMargin;
            TextView tvO = new TextView(this);
            tvO.setGravity(Gravity.CENTER);
            tvO.setTextSize(TypedValue.COMPLEX_UNIT_PX, (8f * longCellSize));
            tvO.setLines(1);
            tvO.setTextColor(context.getResources().getColor(R.color.color_o));
            tvO.setText("O");
            tvO.startAnimation(anim);
            rlAnimation.addView(tvO, paramO);
        } else {
            ScrollView sv = new ScrollView(this);
            RelativeLayout.LayoutParams paramsTG = new RelativeLayout.LayoutParams((int) (18 * longCellSize), (int) (7 * longCellSize));
            paramsTG.leftMargin = (int) (3 * longCellSize);
            paramsTG.topMargin = (int) (1 * longCellSize);
            sv.setLayoutParams(paramsTG);
            LinearLayout ln = new LinearLayout(this);
            LinearLayout.LayoutParams paramln = new LinearLayout.LayoutParams((int) (18 * longCellSize), ViewGroup.LayoutParams.WRAP_CONTENT);
            ln.setLayoutParams(paramln);
            ln.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout.LayoutParams paramsGuide = new RelativeLayout.LayoutParams((int) (18 * longCellSize), ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvGuide = new TextView(this);
            tvGuide.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.6f * longCellSize));
            tvGuide.setTextColor(context.getResources().getColor(R.color.color_guide));
            tvGuide.setText(getResources().getString(R.string.tic_tac_toe_guide));
            rlAnimation.addView(sv);
            ln.addView(tvGuide, paramsGuide);
            sv.addView(ln);

            RelativeLayout.LayoutParams paramsOK = new RelativeLayout.LayoutParams((int) (10 * longCellSize), (int) (1 * longCellSize));
            paramsOK.leftMargin = (int) (6 * longCellSize + xRoot);
            paramsOK.topMargin = (int) (yRoot + 7.6 * longCellSize);
            CheckBox cbOK = new CheckBox(this);
            cbOK.setChecked(false);
            cbOK.setGravity(Gravity.CENTER);
            cbOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.6f * longCellSize));
            cbOK.setText(getResources().getString(R.string.understand_ok));
            cbOK.setTextColor(context.getResources().getColor(R.color.color_understand));
            rlAnimation.addView(cbOK, paramsOK);

            RelativeLayout.LayoutParams paramsBTN = new RelativeLayout.LayoutParams((int) (4 * longCellSize), (int) (1.4 * longCellSize));
            paramsBTN.leftMargin = (int) (10 * longCellSize + xRoot);
            paramsBTN.topMargin = (int) (8.8 * longCellSize + yRoot);
            Button btnOK = new Button(this);
            btnOK.setGravity(Gravity.CENTER);
            btnOK.setBackgroundResource(R.drawable.btn_startview_background);
            btnOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.6f * longCellSize));
            btnOK.setText("OK");
            rlAnimation.addView(btnOK, paramsBTN);

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK sets the in-memory flag and calls this method again, which now takes the
                    // preview branch and replaces the guide. Only with the box ticked is GPData
                    // written to the cache through saveCache.
                    GPData.getIns(context).tictactoeOK = true;
                    animationTicTacToe();
                    if (cbOK.isChecked()) {
                        GUtils.getIns(context).saveCache(GPData.getIns(context));
                    }
                }
            });
        }
    }

    /**
     * Same choice as animationTicTacToe, driven by the numberjumperOK flag, with two number labels
     * as the preview.
     */
    private void animationNumberJumber() {
        float longCellSize = Global.getIns().longCell;
        float xRoot = Global.getIns().xRoot;
        float yRoot = Global.getIns().yRoot;
        rlAnimation.removeAllViews();

        if (GPData.getIns(context).numberjumperOK == true) {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);

            // Example with longCell 40: each label is 160 px square with 80 px text, at left
            // xRoot+160 and xRoot+640, top yRoot+120.
            int size = (int) (4 * longCellSize);
            RelativeLayout.LayoutParams paramX = new RelativeLayout.LayoutParams(size, size);
            paramX.leftMargin = (int) (xRoot + 4 * longCellSize);
            paramX.topMargin = (int) (yRoot + 3 * longCellSize);
            TextView tvX = new TextView(this);
            tvX.setGravity(Gravity.CENTER);
            tvX.setTextSize(TypedValue.COMPLEX_UNIT_PX, (2f * longCellSize));
            tvX.setLines(1);
            tvX.setTextColor(context.getResources().getColor(R.color.color_12));
            tvX.setText("12");
            tvX.startAnimation(anim);
            rlAnimation.addView(tvX, paramX);

            RelativeLayout.LayoutParams paramO = new RelativeLayout.LayoutParams(size, size);
            paramO.leftMargin = (int) (xRoot + 16 * longCellSize);
            paramO.topMargin = paramX.topMargin;
            TextView tvO = new TextView(this);
            tvO.setGravity(Gravity.CENTER);
            tvO.setTextSize(TypedValue.COMPLEX_UNIT_PX, (2f * longCellSize));
            tvO.setLines(1);
            tvO.setTextColor(context.getResources().getColor(R.color.color_34));
            tvO.setText("34");
            tvO.startAnimation(anim);
            rlAnimation.addView(tvO, paramO);
        } else {
            ScrollView sv = new ScrollView(this);
            RelativeLayout.LayoutParams paramsTG = new RelativeLayout.LayoutParams((int) (18 * longCellSize), (int) (7 * longCellSize));
            paramsTG.leftMargin = (int) (3 * longCellSize);
            paramsTG.topMargin = (int) (1 * longCellSize);
            sv.setLayoutParams(paramsTG);
            LinearLayout ln = new LinearLayout(this);
            LinearLayout.LayoutParams paramln = new LinearLayout.LayoutParams((int) (18 * longCellSize), ViewGroup.LayoutParams.WRAP_CONTENT);
            ln.setLayoutParams(paramln);
            ln.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout.LayoutParams paramsGuide = new RelativeLayout.LayoutParams((int) (18 * longCellSize), ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvGuide = new TextView(this);
            tvGuide.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.6f * longCellSize));
            tvGuide.setTextColor(context.getResources().getColor(R.color.color_guide));
            tvGuide.setText(getResources().getString(R.string.number_jumper_guide));
            rlAnimation.addView(sv);
            ln.addView(tvGuide, paramsGuide);
            sv.addView(ln);

            RelativeLayout.LayoutParams paramsOK = new RelativeLayout.LayoutParams((int) (10 * longCellSize), (int) (1 * longCellSize));
            paramsOK.leftMargin = (int) (6 * longCellSize + xRoot);
            paramsOK.topMargin = (int) (yRoot + 7.6 * longCellSize);
            CheckBox cbOK = new CheckBox(this);
            cbOK.setChecked(false);
            cbOK.setGravity(Gravity.CENTER);
            cbOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.6f * longCellSize));
            cbOK.setText(getResources().getString(R.string.understand_ok));
            cbOK.setTextColor(context.getResources().getColor(R.color.color_understand));
            rlAnimation.addView(cbOK, paramsOK);

            RelativeLayout.LayoutParams paramsBTN = new RelativeLayout.LayoutParams((int) (4 * longCellSize), (int) (1.4 * longCellSize));
            paramsBTN.leftMargin = (int) (10 * longCellSize + xRoot);
            paramsBTN.topMargin = (int) (8.8 * longCellSize + yRoot);
            Button btnOK = new Button(this);
            btnOK.setGravity(Gravity.CENTER);
            btnOK.setBackgroundResource(R.drawable.btn_startview_background);
            btnOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.6f * longCellSize));
            btnOK.setText("OK");
            rlAnimation.addView(btnOK, paramsBTN);

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As with tic-tac-toe, the flag is always set in memory, and it is cached only
                    // when the box is ticked.
                    GPData.getIns(context).numberjumperOK = true;
                    animationNumberJumber();
                    if (cbOK.isChecked()) {
                        GUtils.getIns(context).saveCache(GPData.getIns(context));
                    }
                }
            });
        }
    }

    /**
     * For the aircraft game the preview is an AnimationCraftView. The guide, checkbox and OK
     * button follow the same pattern as the other games, driven by the aircraftfireOK flag.
     */
    private void animationAirCraftFire() {
        float longCellSize = Global.getIns().longCell;
        float xRoot = Global.getIns().xRoot;
        float yRoot = Global.getIns().yRoot;
        rlAnimation.removeAllViews();

        if (GPData.getIns(context).aircraftfireOK == true) {
            AnimationCraftView acv = new AnimationCraftView(this);
            rlAnimation.addView(acv);
        } else {
            ScrollView sv = new ScrollView(this);
            RelativeLayout.LayoutParams paramsTG = new RelativeLayout.LayoutParams((int) (18 * longCellSize), (int) (7 * longCellSize));
            paramsTG.leftMargin = (int) (3 * longCellSize);
            paramsTG.topMargin = (int) (1 * longCellSize);
            sv.setLayoutParams(paramsTG);
            LinearLayout ln = new LinearLayout(this);
            LinearLayout.LayoutParams paramln = new LinearLayout.LayoutParams((int) (18 * longCellSize), ViewGroup.LayoutParams.WRAP_CONTENT);
            ln.setLayoutParams(paramln);
            ln.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout.LayoutParams paramsGuide = new RelativeLayout.LayoutParams((int) (18 * longCellSize), ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvGuide = new TextView(this);
            tvGuide.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.6f * longCellSize));
            tvGuide.setTextColor(context.getResources().getColor(R.color.color_guide));
            tvGuide.setText(getResources().getString(R.string.aircraft_fire_guide));
            rlAnimation.addView(sv);
            ln.addView(tvGuide, paramsGuide);
            sv.addView(ln);

            RelativeLayout.LayoutParams paramsOK = new RelativeLayout.LayoutParams((int) (10 * longCellSize), (int) (1 * longCellSize));
            paramsOK.leftMargin = (int) (6 * longCellSize + xRoot);
            paramsOK.topMargin = (int) (yRoot + 7.6 * longCellSize);
            CheckBox cbOK = new CheckBox(this);
            cbOK.setChecked(false);
            cbOK.setGravity(Gravity.CENTER);
            cbOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.6f * longCellSize));
            cbOK.setText(getResources().getString(R.string.understand_ok));
            cbOK.setTextColor(context.getResources().getColor(R.color.color_understand));
            rlAnimation.addView(cbOK, paramsOK);

            RelativeLayout.LayoutParams paramsBTN = new RelativeLayout.LayoutParams((int) (4 * longCellSize), (int) (1.4 * longCellSize));
            paramsBTN.leftMargin = (int) (10 * longCellSize + xRoot);
            paramsBTN.topMargin = (int) (8.8 * longCellSize + yRoot);
            Button btnOK = new Button(this);
            btnOK.setGravity(Gravity.CENTER);
            btnOK.setBackgroundResource(R.drawable.btn_startview_background);
            btnOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.6f * longCellSize));
            btnOK.setText("OK");
            rlAnimation.addView(btnOK, paramsBTN);

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pressing OK redraws with the flag set, and the checkbox decides whether the
                    // cache is written.
                    GPData.getIns(context).aircraftfireOK = true;
                    animationAirCraftFire();
                    if (cbOK.isChecked()) {
                        GUtils.getIns(context).saveCache(GPData.getIns(context));
                    }
                }
            });
        }
    }

    /**
     * Snake battle has no guide or preview, only a two-line message. The ready boxes also refuse
     * to check for this type.
     */
    private void animationSnakeBattle() {
        float longCellSize = Global.getIns().longCell;
        float xRoot = Global.getIns().xRoot;
        float yRoot = Global.getIns().yRoot;
        rlAnimation.removeAllViews();

        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(
                (int) (20 * longCellSize), (int) (2 * longCellSize));
        paramsTitle.leftMargin = (int) (xRoot + 2 * longCellSize);
        paramsTitle.topMargin = (int) (yRoot + 4.8 * longCellSize);
        TextView tvTitle = new TextView(this);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.8f * longCellSize));
        tvTitle.setLines(2);
        tvTitle.setTextColor(context.getResources().getColor(R.color.color_guide));
        tvTitle.setText(getResources().getString(R.string.game_is_develope));
        rlAnimation.addView(tvTitle, paramsTitle);
    }

    /**
     * Initial content of rlAnimation before any game is chosen: a role-specific two-line title,
     * 800×80 px at longCell 40.
     */
    public void animationStart() {
        float longCellSize = Global.getIns().longCell;
        float xRoot = Global.getIns().xRoot;
        float yRoot = Global.getIns().yRoot;
        rlAnimation.removeAllViews();

        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams((int) (20 * longCellSize), (int) (2 * longCellSize));
        paramsTitle.leftMargin = (int) (xRoot + 2 * longCellSize);
        paramsTitle.topMargin = (int) (yRoot + 4.8 * longCellSize);
        TextView tvTitle = new TextView(this);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.8f * longCellSize));
        tvTitle.setLines(2);
        tvTitle.setTextColor(context.getResources().getColor(R.color.color_start));
        if (meRole == GUtils.HOST_PLAYER)
            tvTitle.setText(getResources().getString(R.string.host_game_title));
        else
            tvTitle.setText(getResources().getString(R.string.guest_game_title));

        rlAnimation.addView(tvTitle, paramsTitle);
    }

    //Calculator all information between player end game
    public void whoWinner(int whoIs) {
        // whoIs names the winning seat, and any other value counts as a draw. The score label
        // always holds digits written by this class, so parsing succeeds. Only the winner's
        // device, or the host for a draw, writes the Player records. So if both devices report a
        // round, each record changes once. Example: the host wins with 5 wins against a guest with
        // 2 losses, and the host device writes 6 and 3.
        if (whoIs == GUtils.HOST_PLAYER) {
            int score = Integer.parseInt(tvHostScore.getText().toString());
            score += 1;
            tvHostScore.setText("" + score);
            if (whoIs == meRole) {
                hostPlayer.setPlayerWin(hostPlayer.getPlayerWin() + 1);
                guestPlayer.setPlayerLoss(guestPlayer.getPlayerLoss() + 1);
                // Each write replaces the whole record. The record listeners then refresh
                // hostPlayer and guestPlayer on both devices and save this device's own record to
                // the cache.
                DBFB.all_players.child(hostPlayer.getPlayerId()).setValue(hostPlayer);
                DBFB.all_players.child(guestPlayer.getPlayerId()).setValue(guestPlayer);
            }
        } else if (whoIs == GUtils.GUEST_PLAYER) {
            // The guest's seat score goes up on both devices. The records are written only when
            // this device is the guest.
            int score = Integer.parseInt(tvGuestScore.getText().toString());
            score += 1;
            tvGuestScore.setText("" + score);
            if (whoIs == meRole) {
                hostPlayer.setPlayerLoss(hostPlayer.getPlayerLoss() + 1);
                guestPlayer.setPlayerWin(guestPlayer.getPlayerWin() + 1);
                DBFB.all_players.child(hostPlayer.getPlayerId()).setValue(hostPlayer);
                DBFB.all_players.child(guestPlayer.getPlayerId()).setValue(guestPlayer);
            }
        } else {
            // A draw changes no score label. Only the host's device writes the draw counts, so a
            // draw is counted once.
            if (meRole == GUtils.HOST_PLAYER) {
                hostPlayer.setPlayerDraw(hostPlayer.getPlayerDraw() + 1);
                guestPlayer.setPlayerDraw(guestPlayer.getPlayerDraw() + 1);
                DBFB.all_players.child(hostPlayer.getPlayerId()).setValue(hostPlayer);
                DBFB.all_players.child(guestPlayer.getPlayerId()).setValue(guestPlayer);
            }
        }
    }

    /**
     * This shows the result dialog and, when it is dismissed, resets the room for another round.
     * whoIs is this player's result: 1 a win, 2 a loss, 3 a draw. Unless this player won, a new
     * interstitial is requested, and the listener from onCreate shows it once loaded.
     */
    public void showWinner(int whoIs) {
        if (whoIs != 1) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        WhoWinnerDialog whoWinnerDialog = new WhoWinnerDialog(context, whoIs);
        whoWinnerDialog.show();
        whoWinnerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // After the result dialog closes, both ready boxes show again and play_room is
                // deleted. Deleting it clears all_ready, all_done and the draw flags. Their
                // listeners see null and return early, so the next round starts from nothing set.
                cbHostReady.setVisibility(View.VISIBLE);
                cbGuestReady.setVisibility(View.VISIBLE);
                DBFB.room_open.child("" + roomNo).child("play_room").removeValue().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The reset waits until the delete succeeds. Only then is the room marked
                        // not playing, the host's selector made clickable again, and the game area
                        // emptied.
                        isPlaying = false;
                        DBFB.room_open.child("" + roomNo).child("is_playing").setValue(false);
                        if (meRole == GUtils.HOST_PLAYER) {
                            tvGameType.setClickable(true);
                        } else {
                            tvGameType.setClickable(false);
                        }
                        // Each known game clears the area and shows rlAnimation again with
                        // whatever preview it held from the last game_type change. For tic-tac-toe
                        // the nested board views are detached first, and the next
                        // initViewTicTacToe builds new ones.
                        if (gameType == GUtils.TIC_TAC_TOE) {
                            lnTicTacToe.removeAllViews();
                            twoDScrollView.scrollView.removeAllViews();
                            twoDScrollView.removeAllViews();
                            rlGameArea.removeAllViews();
                            rlAnimation.setVisibility(View.VISIBLE);
                        } else if (gameType == GUtils.NUMBER_JUMPER) {
                            rlGameArea.removeAllViews();
                            rlAnimation.setVisibility(View.VISIBLE);
                        } else if (gameType == GUtils.AIRCRAFT_FIRE) {
                            rlGameArea.removeAllViews();
                            rlAnimation.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }


    /**
     * Required by View.OnClickListener. No view in this class has the activity itself as its click
     * listener.
     */
    @Override
    public void onClick(View v) {

    }
}
