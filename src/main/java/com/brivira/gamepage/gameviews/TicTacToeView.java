/*
 * Plays a networked five-in-a-row game on a 16 by 16 board, shared through Firebase Realtime
 * Database nodes under room_open/<roomNo>/play_room. The (Context, int) constructor registers
 * value listeners for each player's confirmed move, tentative move, turn flag and draw vote. Each
 * new confirmed move is written into xoMatrix and the ticked lists, then checked for a line of
 * five, which can end the game through GamePageActivity. A tap selects a cell and publishes it as
 * the player's temp move; 1.5 s later, unless tapped again, it is written as the ticked move and
 * comes back through the listener. Cells are addressed as row*16+col everywhere, and
 * removeAllEvent detaches the listeners and stops the timers when the game ends or the view is
 * detached.
 */
package com.brivira.gamepage.gameviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.brivira.gamepage.GamePageActivity;
import com.brivira.gamepage.R;
import com.brivira.gamepage.utils.CUtils;
import com.brivira.gamepage.utils.DBFB;
import com.brivira.gamepage.utils.GUtils;
import com.brivira.gamepage.utils.Global;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Board view that is also its own touch listener; all game state lives here and is rebuilt only
 * from database callbacks and local taps.
 */
public class TicTacToeView extends View implements View.OnTouchListener {
    private Context context;
    private GamePageActivity gamePageActivity;

    /**
     * Set once both draw boxes are seen checked, so that the agreed draw is handled only once even
     * if both draw listeners fire.
     */
    private boolean isLetDraw = false;

    private Paint paintLine;
    private Paint paintX;
    private Paint paintO;
    private Paint paintTouch;
    private Paint paintWinner;

    /**
     * Turn clocks of 45 s, one per side; the turn listener starts one and cancels the other, and
     * onFinish places a move for that side.
     */
    private CountDownTimer xCountDownTimer;
    private CountDownTimer oCountDownTimer;

    //use for winner animation
    private Handler animationHandle;
    /**
     * animationRunable reposts itself every 400 ms until the win highlight has grown and blinked,
     * then reports the result.
     */
    private Runnable animationRunable;
    /**
     * Number of blink steps done; six toggles follow the growth phase before the result dialog is
     * shown.
     */
    private int blinkCount = 0;
    private boolean blink = true;
    /**
     * How many entries of xoWinner onDraw highlights; it grows by one per animation step.
     */
    private int animate = 0;

    /**
     * Base geometry copied from Global in initComponents; longCell is the unit that every
     * on-screen size is derived from.
     */
    float wid;
    float hei;
    float longCell;
    float xRoot;
    float yRoot;

    /**
     * Current geometry, which onTouch switches between full size and zoomed out; nWid equal to
     * longCell*12 also serves as the flag that the view is zoomed out.
     */
    float nWid;
    float nHei;
    float nLongCell;
    float nxRoot;
    float nyRoot;

    /**
     * Cell states by [row][col]: 0 empty, 1 host X, 2 guest O, filled only by the ticked
     * listeners.
     */
    private int[][] xoMatrix;
    /**
     * Cell indices of the line found by the last check; each check method clears it and refills
     * it, so after checkWinner returns true it holds the winning direction only.
     */
    private ArrayList<Integer> xoWinner;
    /**
     * Confirmed cell indices per side, in arrival order; onDraw draws from these lists and the
     * timers search them for a free cell.
     */
    private ArrayList<Integer> hostTicked;
    private ArrayList<Integer> guestTicked;
    /**
     * The local player's selected but unconfirmed cell, or -1; cleared whenever any confirmed move
     * arrives.
     */
    private int curIndex = -1;
    /**
     * The opponent's tentative cell as read from the database, shown highlighted in onDraw; reset
     * to -1 after each confirmed move.
     */
    private int lastHostTemp = -1;
    private int lastGuesTemp = -1;
    /**
     * Highlighted cell per side: the last confirmed move, or the local player's current selection
     * while one is pending.
     */
    private int lastHostTicked = -1;
    private int lastGuestTicked = -1;

    private boolean turnWhom;//true-host (X), false-guest (O)
    /**
     * Main-thread handler that holds the pending 1.5 s confirm (runnable); it is cleared on
     * cancel, timeout and game end.
     */
    private Handler sendHanler;
    private int roomNo;

    /**
     * True only while the turn flag says it is the local player's turn; every path that sends or
     * ends a move resets it.
     */
    private boolean touchEnable = false;

    /**
     * Confirms the pending selection by writing curIndex to this player's ticked node; touch stays
     * disabled until the turn listener turns it on again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            touchEnable = false;
            // Nothing is pending if the selection was cancelled or a confirmed move already
            // cleared curIndex.
            if(curIndex < 0){
                return;
            }

            //auto placed
            if(gamePageActivity.meRole == GUtils.HOST_PLAYER){
                DBFB.room_open.child(""+roomNo).child("play_room").child("host_ticked").setValue(curIndex);
            }else{
                DBFB.room_open.child(""+roomNo).child("play_room").child("guest_ticked").setValue(curIndex);
            }
        }
    };

    /**
     * Stops listeners, timers, the pending confirm and any win animation, so that no callback
     * touches the view after it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        this.removeAllEvent();
        if(animationHandle != null) animationHandle.removeCallbacks(animationRunable);

    }

    /**
     * Listeners are kept in fields so that removeAllEvent can detach exactly these instances from
     * their nodes.
     */
    private ValueEventListener valueHostTicked;
    private ValueEventListener valueGuestTicked;
    private ValueEventListener valueHostTemp;
    private ValueEventListener valueGuestTemp;
    private ValueEventListener valueTurnWhom;
    private ValueEventListener valueHostDraw;
    private ValueEventListener valueGuestDraw;

    /**
     * Timestamps of the last ACTION_DOWN and ACTION_UP, used to reject presses longer than 300 ms.
     */
    private long downTime = 0;
    private long upTime = 0;

    /**
     * Game constructor: the context must be a GamePageActivity, whose views (scroll view, timers,
     * labels, draw boxes) this class updates directly.
     */
    public TicTacToeView(Context context, int roomNo) {
        super(context);

        this.context = context;
        this.roomNo = roomNo;
        this.gamePageActivity = (GamePageActivity)context;

        this.setOnTouchListener(this);
        // Posted so the scroll happens after layout, when getWidth and getHeight are known; it
        // scrolls to a fifth of the width across and half the height down.
        gamePageActivity.twoDScrollView.post(new Runnable() {
            @Override
            public void run() {
                gamePageActivity.twoDScrollView.scrollTo(gamePageActivity.twoDScrollView.getWidth()/5,0);
            }
        });
        gamePageActivity.twoDScrollView.scrollView.post(new Runnable() {
            @Override
            public void run() {
                gamePageActivity.twoDScrollView.scrollView.scrollTo(0,gamePageActivity.twoDScrollView.scrollView.getHeight()/2);
            }
        });

        hostTicked = new ArrayList<>();
        guestTicked = new ArrayList<>();
        sendHanler = new Handler();

        // 16 x 16 board; 256 cells, indexed 0 to 255.
        xoMatrix = new int[16][16];
        xoWinner = new ArrayList<>();

        for(int i = 0; i < 16; i++){
            for(int j = 0; j < 16; j++){
                xoMatrix[i][j] = 0;
            }
        }

        this.initComponents();

        // Host (X) turn clock: counts down 45 s in 1 s ticks on tvXTime.
        xCountDownTimer = new CountDownTimer(45000, 1000) {

            public void onTick(long millisUntilFinished) {

                gamePageActivity.tvXTime.setText("" + millisUntilFinished / 1000);

            }

            // On timeout, drops any pending confirm and writes the lowest free index as the host's
            // move; for example, if cells 0 and 1 are taken, it writes 2.
            public void onFinish() {
                gamePageActivity.tvXTime.setText("--");
                sendHanler.removeCallbacks(runnable);
                for(int i = 0; i < 256; i++){
                    if(!hostTicked.contains(i) && !guestTicked.contains(i)){
                        touchEnable = false;

                        curIndex = i;
                        DBFB.room_open.child(""+roomNo).child("play_room").child("host_ticked").setValue(curIndex);
                        break;
                    }
                }
            }

        };

        // Guest (O) turn clock, the mirror of the host clock, using tvOTime and guest_ticked.
        oCountDownTimer = new CountDownTimer(45000, 1000) {

            public void onTick(long millisUntilFinished) {

                gamePageActivity.tvOTime.setText("" + millisUntilFinished / 1000);

            }

            public void onFinish() {
                gamePageActivity.tvOTime.setText("--");
                sendHanler.removeCallbacks(runnable);
                for(int i = 0; i < 256; i++){
                    if(!hostTicked.contains(i) && !guestTicked.contains(i)){
                        touchEnable = false;

                        curIndex = i;
                        DBFB.room_open.child(""+roomNo).child("play_room").child("guest_ticked").setValue(curIndex);
                        break;
                    }
                }
            }

        };

        //event begin
        valueHostTicked = new ValueEventListener() {
            // Runs once with the node's current value when attached and again on each change; it
            // applies a new host move, checks for a win and handles the draw thresholds.
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() == null){
                    return;
                }

                // Any confirmed move cancels the local unsent selection.
                curIndex = -1;

                int hostTemp = dataSnapshot.getValue(Integer.class);

                // Ignores values outside 0..255, such as the -1 a cancelled index would carry.
                if(hostTemp < 0 || hostTemp >= 16 * 16){
                    return;
                }

                // A repeated value, such as the current value delivered again when the listener is
                // attached, must not be applied twice.
                if(hostTicked.contains(hostTemp)){
                    return;
                }
                hostTicked.add(hostTemp);
                lastHostTicked = hostTemp;
                lastHostTemp = -1;
                lastGuesTemp = -1;

                // Index to board position, for example 37 gives row 2 and column 5.
                int i = hostTemp/16;
                int j = hostTemp%16;

                xoMatrix[i][j] = 1;
                invalidate();
                // Passes 1 as the owner and 2 as the opponent, so the check counts X marks and
                // treats O marks as blockers.
                if(checkWinner(i,j, 1,2)){
                    removeAllEvent();
                    touchEnable = false;
                    // Orders the winning cells by index, so the highlight grows from the top-left
                    // end of the line.
                    Collections.sort(xoWinner);
                    gamePageActivity.whoWinner(GUtils.HOST_PLAYER);
                    animationWinner(GUtils.HOST_PLAYER);
                }else{

                    // The checks leave partial data in xoWinner; clearing it keeps onDraw from
                    // highlighting a non-winning run.
                    xoWinner.clear();
                    // Draw checkboxes are offered only after each side has placed at least 12
                    // marks.
                    if(hostTicked.size() >= 12 && guestTicked.size() >= 12){
                        gamePageActivity.cbHostDraw.setVisibility(VISIBLE);
                        gamePageActivity.cbGuestDraw.setVisibility(VISIBLE);
                    }
                    // With 250 or more of the 256 cells used, the game ends as a draw (code 3);
                    // the animation then has no cells to grow and goes straight to blinking.
                    if(hostTicked.size() + guestTicked.size() >= 250){
                        removeAllEvent();
                        touchEnable = false;
                        gamePageActivity.whoWinner(3);
                        animationWinner(3);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        DBFB.room_open.child(""+roomNo).child("play_room").child("host_ticked").addValueEventListener(valueHostTicked);

        // Guest mirror of the host listener: marks cells with 2, checks with owner 2 and opponent
        // 1, and uses the same draw thresholds.
        valueGuestTicked = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() == null){
                    return;
                }

                curIndex = -1;

                int guestTemp = dataSnapshot.getValue(Integer.class);

                if(guestTemp < 0 || guestTemp >= 16 * 16){
                    return;
                }

                if(guestTicked.contains(guestTemp)){
                    return;
                }
                guestTicked.add(guestTemp);
                lastGuestTicked = guestTemp;
                lastHostTemp = -1;
                lastGuesTemp = -1;

                int i = guestTemp/16;
                int j = guestTemp%16;

                xoMatrix[i][j] = 2;
                invalidate();

                if(checkWinner(i,j, 2,1)){
                    removeAllEvent();
                    touchEnable = false;
                    Collections.sort(xoWinner);
                    gamePageActivity.whoWinner(GUtils.GUEST_PLAYER);
                    animationWinner(GUtils.GUEST_PLAYER);
                }else{
                    xoWinner.clear();
                    if(hostTicked.size() >= 12 && guestTicked.size() >= 12){
                        gamePageActivity.cbHostDraw.setVisibility(VISIBLE);
                        gamePageActivity.cbGuestDraw.setVisibility(VISIBLE);
                    }
                    if(hostTicked.size() + guestTicked.size() >= 250){
                        removeAllEvent();
                        touchEnable = false;
                        gamePageActivity.whoWinner(3);
                        animationWinner(3);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        DBFB.room_open.child(""+roomNo).child("play_room").child("guest_ticked").addValueEventListener(valueGuestTicked);

        //valueHostTemp
        valueHostTemp = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() == null){
                    return;
                }

                // Stores the host's tentative cell for onDraw; -1 (a cancelled selection) hides
                // it, because onDraw only draws values of 0 or more.
                lastHostTemp = dataSnapshot.getValue(Integer.class);
                invalidate();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        DBFB.room_open.child(""+roomNo).child("play_room").child("host_temp").addValueEventListener(valueHostTemp);


        //valueGuestTemp
        valueGuestTemp = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() == null){
                    return;
                }
                // Guest tentative cell; onDraw shows it only on the host's screen.
                lastGuesTemp = dataSnapshot.getValue(Integer.class);
                invalidate();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        DBFB.room_open.child(""+roomNo).child("play_room").child("guest_temp").addValueEventListener(valueGuestTemp);


        //valueTurnWhom
        valueTurnWhom = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() == null){
                    return;
                }
                // true means the host (X) moves, false means the guest (O); touch is enabled only
                // on the matching player's device.
                turnWhom = dataSnapshot.getValue(Boolean.class);
                if(turnWhom){
                    //host
                    if(gamePageActivity.meRole == GUtils.HOST_PLAYER){
                        touchEnable = true;
                    }else{
                        touchEnable = false;
                    }

                    gamePageActivity.tvX.setBackgroundResource(R.drawable.xo_background);
                    gamePageActivity.tvO.setBackground(null);
                    // Cancelling the other clock and restarting this one gives each turn a fresh
                    // 45 s.
                    oCountDownTimer.cancel();
                    gamePageActivity.tvOTime.setVisibility(GONE);

                    gamePageActivity.tvXTime.setVisibility(VISIBLE);
                    xCountDownTimer.start();
                }else{
                    //guest
                    if(gamePageActivity.meRole == GUtils.HOST_PLAYER){
                        touchEnable = false;
                    }else{
                        touchEnable = true;
                    }

                    gamePageActivity.tvX.setBackground(null);
                    // Guest turn: highlights the O label and runs the O clock instead.
                    gamePageActivity.tvO.setBackgroundResource(R.drawable.xo_background);
                    xCountDownTimer.cancel();
                    gamePageActivity.tvXTime.setVisibility(GONE);

                    gamePageActivity.tvOTime.setVisibility(VISIBLE);
                    oCountDownTimer.start();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        DBFB.room_open.child(""+roomNo).child("play_room").child("turn_whom").addValueEventListener(valueTurnWhom);

        //valueHostDraw
        valueHostDraw = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() == null){
                    return;
                }
                // Mirrors the host's draw vote into cbHostDraw, then ends the game only when both
                // boxes are checked.
                boolean hostDraw = dataSnapshot.getValue(Boolean.class);
                gamePageActivity.cbHostDraw.setChecked(hostDraw);
                if(gamePageActivity.cbHostDraw.isChecked() && gamePageActivity.cbGuestDraw.isChecked() && !isLetDraw) {
                    // The flag is set before removeAllEvent so that a second draw callback cannot
                    // report the draw again; no win animation is run, and the result is shown at
                    // once.
                    isLetDraw = true;
                    removeAllEvent();
                    gamePageActivity.whoWinner(3);
                    gamePageActivity.showWinner(3);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        DBFB.room_open.child(""+roomNo).child("play_room").child("host_draw").addValueEventListener(valueHostDraw);

        //valueGuestDraw
        valueGuestDraw = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() == null){
                    return;
                }
                boolean guestDraw = dataSnapshot.getValue(Boolean.class);
                gamePageActivity.cbGuestDraw.setChecked(guestDraw);
                // Same agreement test as the host draw listener, reached when the guest's vote
                // arrives last.
                if(gamePageActivity.cbHostDraw.isChecked() && gamePageActivity.cbGuestDraw.isChecked()&& !isLetDraw) {
                    isLetDraw = true;
                    removeAllEvent();
                    gamePageActivity.whoWinner(3);
                    gamePageActivity.showWinner(3);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        DBFB.room_open.child(""+roomNo).child("play_room").child("guest_draw").addValueEventListener(valueGuestDraw);


    }

    /**
     * XML constructors only call super; they set up no board, timers or listeners.
     */
    public TicTacToeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TicTacToeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads shared screen geometry and sets the full-size layout: nLongCell is 1.5*longCell, so 16
     * cells span 24*longCell, the view's width and height.
     */
    private void initComponents(){
        // init value component use for display on screen
        wid = Global.getIns().wid;
        hei = Global.getIns().hei;
        longCell = Global.getIns().longCell;
        xRoot = Global.getIns().xRoot;
        yRoot = Global.getIns().yRoot;

        nWid = longCell * 24;
        nHei = longCell * 24;
        nLongCell = longCell * 3 / 2;
        nxRoot = 0;
        nyRoot = 0;

        // Square layout of 24*longCell; for example, longCell 40 gives 960 px per side and cells
        // of 60 px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(longCell * 24), (int)(longCell * 24));
        this.setLayoutParams(lp);
    }

    /**
     * Grows the winning highlight one cell per 400 ms, blinks it six times, then shows the result
     * from the local player's side: 1 won, 2 lost, 3 draw.
     */
    private void animationWinner(final int winner) {
        animate++;
        // Posts on the main looper, because the runnable calls invalidate and the activity's UI
        // methods.
        animationHandle = new Handler(context.getMainLooper());
        animationRunable = new Runnable() {
            @Override
            public void run() {
                invalidate();

                // Growth phase; for a 5-cell line, animate goes from 1 to 5 over four steps, then
                // blinking takes six more, and the dialog comes on the eleventh run, about 4.4 s
                // after the first post.
                if(animate < xoWinner.size()){
                    animate++;
                    animationHandle.postDelayed(animationRunable,400);
                }else{
                    if(blinkCount < 6){
                        blinkCount++;
                        // Even counts show the highlight and odd counts hide it, so after the
                        // sixth toggle it stays visible.
                        if(blinkCount %2 == 0){
                            blink = true;
                        }else{
                            blink = false;
                        }
                        animationHandle.postDelayed(animationRunable,400);
                    }else{
                        animationHandle.removeCallbacks(animationRunable);

                        // Converts the absolute winner (host or guest) into a result relative to
                        // this device's role.
                        if(winner == GUtils.HOST_PLAYER){
                            if(gamePageActivity.meRole == GUtils.HOST_PLAYER){
                                gamePageActivity.showWinner(1);
                            }else{
                                gamePageActivity.showWinner(2);
                            }
                        }else if(winner == GUtils.GUEST_PLAYER){
                            if(gamePageActivity.meRole == GUtils.GUEST_PLAYER){
                                gamePageActivity.showWinner(1);
                            }else{
                                gamePageActivity.showWinner(2);
                            }
                        }else{
                            gamePageActivity.showWinner(3);
                        }

                    }
                }
            }
        };
        animationHandle.postDelayed(animationRunable,400);
    }

    /**
     * Ends all live input: stops touch, detaches all seven database listeners, cancels both clocks
     * and drops the pending confirm; safe to call more than once.
     */
    private void removeAllEvent(){
        touchEnable = false;
        DBFB.room_open.child(""+roomNo).child("play_room").child("host_ticked").removeEventListener(valueHostTicked);
        DBFB.room_open.child(""+roomNo).child("play_room").child("guest_ticked").removeEventListener(valueGuestTicked);
        DBFB.room_open.child(""+roomNo).child("play_room").child("turn_whom").removeEventListener(valueTurnWhom);
        DBFB.room_open.child(""+roomNo).child("play_room").child("host_temp").removeEventListener(valueHostTemp);
        DBFB.room_open.child(""+roomNo).child("play_room").child("guest_temp").removeEventListener(valueGuestTemp);
        DBFB.room_open.child(""+roomNo).child("play_room").child("host_draw").removeEventListener(valueHostDraw);
        DBFB.room_open.child(""+roomNo).child("play_room").child("guest_draw").removeEventListener(valueGuestDraw);

        xCountDownTimer.cancel();
        oCountDownTimer.cancel();
        sendHanler.removeCallbacks(runnable);
    }

    /**
     * Tests the four lines through (i, j) in turn: row, column and both diagonals. Short-circuit
     * evaluation stops at the first success, so xoWinner is left holding that line.
     */
    private boolean checkWinner(int i, int j, int who, int other){
        if(checkH(i, j, who, other) || checkC(i, j, who, other) ||
                checkCross1(i, j, who, other) || checkCross2(i, j, who, other))
            return true;

        return false;
    }

    /**
     * Row test: counts the contiguous marks of who to the left and right of (i, j). It wins with 5
     * or more in total, unless both sides are blocked.
     */
    private boolean checkH(int i, int j, int who, int other) {
        xoWinner.clear();
        boolean leftPass = false;
        boolean rightPass = false;
        //check left
        int leftNum = 0;
        //start from XO[i,j]
        xoWinner.add(i*16+j);
        // A side counts as blocked if the run ends on an opponent mark, or if it ends on an empty
        // cell with an opponent mark anywhere further along the row.
        for(int k = j - 1; k >= 0; k--){
            if(xoMatrix[i][k] == who){
                leftNum++;
                xoWinner.add(i*16+k);
            }
            else if(xoMatrix[i][k] == other){
                leftPass = true;
                break;
            } else{
                // Empty cell ends the run; the remaining cells on this side are scanned only to
                // decide the blocked flag.
                for(int l = k - 1; l >= 0; l--){
                    if(xoMatrix[i][l] == other){
                        leftPass = true;
                        break;
                    }
                }
                break;
            }
        }

        //check right
        int rightNum = 0;
        for(int k = j + 1; k < 16; k++){
            if(xoMatrix[i][k] == who){
                rightNum++;
                xoWinner.add(i*16+k);
            }
            else if(xoMatrix[i][k] == other){
                rightPass = true;
                break;
            } else{
                for(int l = k+1; l < 16; l++){
                    if(xoMatrix[i][l] == other){
                        rightPass = true;
                        break;
                    }
                }
                break;
            }
        }

        //compute, counting XO[i,j] itself
        if(1 + leftNum + rightNum >= 5){
            if(leftPass && rightPass)
                return false;
            else
                return true;
        }
        return false;

    }

    /**
     * Column test, like checkH but walking rows upward and downward within column j.
     */
    private boolean checkC(int i, int j, int who, int other) {
        xoWinner.clear();

        boolean topPass = false;
        boolean bottPass = false;

        //start from XO[i,j]
        xoWinner.add(i*16+j);
        //check top
        int topNum = 0;
        // Upward walk: the first opponent mark sets topPass; an empty cell ends the run, after
        // which further cells are scanned for an opponent mark.
        for(int k = i - 1; k >= 0; k--){
            if(xoMatrix[k][j] == who){
                topNum++;
                xoWinner.add(k*16+j);
            }
            else if(xoMatrix[k][j] == other){
                topPass = true;
                break;
            } else{
                for(int l = k-1; l >= 0; l--){
                    if(xoMatrix[l][j] == other){
                        topPass = true;
                        break;
                    }
                }
                break;
            }
        }

        //check bott
        int bottNum = 0;
        for(int k = i + 1; k < 16; k++){
            if(xoMatrix[k][j] == who){
                bottNum++;
                xoWinner.add(k*16+j);
            }
            else if(xoMatrix[k][j] == other){
                bottPass = true;
                break;
            } else{
                for(int l = k+1; l < 16; l++){
                    if(xoMatrix[l][j] == other){
                        bottPass = true;
                        break;
                    }
                }
                break;
            }
        }

        //compute, counting XO[i,j] itself
        if(1 + topNum + bottNum >= 5){
            if(topPass && bottPass)
                return false;
            else
                return true;
        }
        return false;
    }

    /**
     * Diagonal from top-left to bottom-right: steps (i-k, j-k) and (i+k, j+k) and stops at the
     * board edge.
     */
    private boolean checkCross1(int i, int j, int who, int other) {
        xoWinner.clear();

        boolean topPass = false;
        boolean bottPass = false;

        //start from XO[i,j]
        xoWinner.add(i*16+j);
        //check top
        int topNum = 0;
        for(int k = 1; k < 16; k++){
            // Either coordinate leaving 0..15 ends this side; the edge alone does not count as a
            // block.
            if(i - k >= 0 && j - k >= 0){
                if(xoMatrix[i - k][j - k] == who){
                    topNum++;
                    xoWinner.add((i - k)*16+(j - k));
                }
                else if(xoMatrix[i - k][j - k] == other){
                    topPass = true;
                    break;
                } else {
                    // Past an empty cell, keeps looking along the same diagonal for an opponent
                    // mark until the edge.
                    for(int l = k+1; l < 16; l++){
                        if((i - l) >= 0 && (j - l) >= 0){
                            if(xoMatrix[i - l][j - l] == other){
                                topPass = true;
                                break;
                            }
                        }else{
                            break;
                        }
                    }
                    break;
                }
            }else{
                break;
            }
        }

        //check bott
        int bottNum = 0;
        for(int k = 1; k < 16; k++){
            if(i + k < 16 && j + k < 16){
                if(xoMatrix[i + k][j + k] == who){
                    bottNum++;
                    xoWinner.add((i + k)*16+(j + k));
                }
                else if(xoMatrix[i + k][j + k] == other){
                    bottPass = true;
                    break;
                } else{
                    for(int l = k+1; l < 16; l++){
                        if(i + l < 16 && j + l < 16){
                            if(xoMatrix[i + l][j + l] == other){
                                bottPass = true;
                                break;
                            }
                        }else{
                            break;
                        }
                    }
                    break;
                }
            }else{
                break;
            }
        }

        //compute, counting XO[i,j] itself
        if(1 + topNum + bottNum >= 5){
            // Same five-or-more and both-sides-blocked rule as the row and column tests.
            if(topPass && bottPass)
                return false;
            else
                return true;
        }
        return false;
    }

    /**
     * Anti-diagonal from top-right to bottom-left: steps (i-k, j+k) and (i+k, j-k).
     */
    private boolean checkCross2(int i, int j, int who, int other) {
        xoWinner.clear();

        boolean topPass = false;
        boolean bottPass = false;

        //start from XO[i,j]
        xoWinner.add(i*16+j);
        //check top
        int topNum = 0;
        for(int k = 1; k < 16; k++){
            if(i - k >= 0 && j + k < 16){
                if(xoMatrix[i - k][j + k] == who){
                    topNum++;
                    xoWinner.add((i - k)*16+(j + k));
                }
                else if(xoMatrix[i - k][j + k] == other){
                    topPass = true;
                    break;
                } else {
                    for(int l = k+1; l < 16; l++){
                        if((i - l) >= 0 && (j + l) < 16){
                            if(xoMatrix[i - l][j + l] == other){
                                topPass = true;
                                break;
                            }
                        }else{
                            break;
                        }
                    }
                    break;
                }
            }else{
                break;
            }
        }

        //check bott
        int bottNum = 0;
        for(int k = 1; k < 16; k++){
            // Leaves when stepping down-left would cross the bottom or left edge.
            if(i + k >= 16 || j - k < 0){
                break;
            }else {
                if (xoMatrix[i + k][j - k] == who) {
                    bottNum++;
                    xoWinner.add((i + k) * 16 + (j - k));
                } else if (xoMatrix[i + k][j - k] == other) {
                    bottPass = true;
                    break;
                } else {
                    for (int l = k + 1; l < 16; l++) {
                        if ((i + l) < 16 && (j - l) >= 0) {
                            if (xoMatrix[i + l][j - l] == other) {
                                bottPass = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    break;
                }
            }
        }

        //compute, counting XO[i,j] itself
        if(1 + topNum + bottNum >= 5){
            // Counts the new mark plus both arms; a run of 5 or more wins unless both ends are
            // blocked.
            if(topPass && bottPass)
                return false;
            else
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Re-reads Global geometry, which also resets the zoom to full size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        initComponents();

    }

    /**
     * Draws the grid, all confirmed marks, the highlighted cells and, during the win animation,
     * the winning cells; the paints are rebuilt on every call.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paintLine = new Paint();
        paintLine.setColor(Color.BLACK);
        paintLine.setStrokeWidth(2);
        paintLine.setStyle(Paint.Style.STROKE);

        paintWinner = new Paint();
        paintWinner.setColor(context.getResources().getColor(R.color.color_tic_tac_toe_winner));
        paintWinner.setStyle(Paint.Style.FILL);

        paintX = new Paint();
        paintX.setColor(context.getResources().getColor(R.color.color_host));
        paintX.setStyle(Paint.Style.FILL);
        paintX.setTextAlign(Paint.Align.CENTER);
        // Text size of 0.7 of a cell; with center alignment, the x of the draw call is the cell's
        // horizontal middle.
        paintX.setTextSize(nLongCell * 0.7f);
        paintX.setStrokeWidth(2);

        paintO = new Paint();
        paintO.setColor(context.getResources().getColor(R.color.color_guest));
        paintO.setStyle(Paint.Style.FILL);
        paintO.setTextAlign(Paint.Align.CENTER);
        paintO.setTextSize(nLongCell * 0.7f);
        paintO.setStrokeWidth(2);

        paintTouch = new Paint();
        paintTouch.setColor(context.getResources().getColor(R.color.color_touch));
        paintTouch.setStyle(Paint.Style.FILL);

        Point pLeft;
        Point pRight;
        // 17 horizontal lines bound 16 rows; each spans 16 cells from the origin.
        for(int i = 0; i < 17; i++){
            pLeft = new Point((int) nxRoot, (int) (nyRoot + i*nLongCell));
            pRight = new Point((int) (nxRoot + nLongCell *16), (int) (nyRoot + i*nLongCell));
            CUtils.drawLineTwoPoints(canvas,pLeft,pRight, paintLine);
        }

        // 17 vertical lines bound 16 columns.
        for(int i = 0; i < 17; i++){
            pLeft = new Point((int) (nxRoot + i*nLongCell), (int) (nyRoot));
            pRight = new Point((int) (nxRoot + i*nLongCell), (int) (nyRoot + nLongCell *16));
            CUtils.drawLineTwoPoints(canvas,pLeft,pRight, paintLine);
        }

        for(int val: hostTicked){
            int i = val/16;
            int j = val%16;
            // Text baseline sits 0.2 of a cell above the cell's bottom edge; for example, with 60
            // px cells, cell 17 (row 1, column 1) is drawn at x 90, y 108.
            canvas.drawText("X", (nxRoot + (j+1)*nLongCell - nLongCell *0.5f), (nyRoot + (i+1)*nLongCell - nLongCell *0.2f), paintX);
        }

        for(int val: guestTicked){
            int i = val/16;
            int j = val%16;
            canvas.drawText("O", (nxRoot + (j+1)*nLongCell - nLongCell *0.5f), (nyRoot + (i+1)*nLongCell - nLongCell *0.2f), paintO);
        }

        // Each device shows only the opponent's tentative cell, because its own selection is shown
        // through lastHostTicked or lastGuestTicked.
        if(gamePageActivity.meRole == GUtils.HOST_PLAYER) {
            if(lastGuesTemp >= 0){
                int i = lastGuesTemp/16;
                int j = lastGuesTemp%16;
                CUtils.drawSquare(canvas, nxRoot + j*nLongCell, nyRoot + i*nLongCell, nxRoot + (j+1)*nLongCell, nyRoot + (i+1)*nLongCell, paintTouch);
                canvas.drawText("O", (nxRoot + (j+1)*nLongCell - nLongCell *0.5f), (nyRoot + (i+1)*nLongCell - nLongCell *0.2f), paintO);
            }
        }else{
            if(lastHostTemp >= 0){
                int i = lastHostTemp/16;
                int j = lastHostTemp%16;
                CUtils.drawSquare(canvas, nxRoot + j*nLongCell, nyRoot + i*nLongCell, nxRoot + (j+1)*nLongCell, nyRoot + (i+1)*nLongCell, paintTouch);
                canvas.drawText("X", (nxRoot + (j+1)*nLongCell - nLongCell *0.5f), (nyRoot + (i+1)*nLongCell - nLongCell *0.2f), paintX);
            }
        }

        // Highlights the host's last confirmed move, or the host's own pending selection.
        if (lastHostTicked >= 0) {
            int i = lastHostTicked/16;
            int j = lastHostTicked%16;
            CUtils.drawSquare(canvas, nxRoot + j*nLongCell, nyRoot + i*nLongCell, nxRoot + (j+1)*nLongCell, nyRoot + (i+1)*nLongCell, paintTouch);
            canvas.drawText("X", (nxRoot + (j+1)*nLongCell - nLongCell *0.5f), (nyRoot + (i+1)*nLongCell - nLongCell *0.2f), paintX);
        }

        if (lastGuestTicked >= 0) {
            int i = lastGuestTicked/16;
            int j = lastGuestTicked%16;
            CUtils.drawSquare(canvas, nxRoot + j*nLongCell, nyRoot + i*nLongCell, nxRoot + (j+1)*nLongCell, nyRoot + (i+1)*nLongCell, paintTouch);
            canvas.drawText("O", (nxRoot + (j+1)*nLongCell - nLongCell *0.5f), (nyRoot + (i+1)*nLongCell - nLongCell *0.2f), paintO);
        }

        // During the blink phase, the highlight is drawn only on even steps; before any win,
        // animate is 0, so nothing is drawn.
        if(blink){
            // Only the first animate cells of the sorted line are shown, which makes the line grow
            // one cell per step.
            for(int i = 0; i < animate && i < xoWinner.size();i++){
                int k = xoWinner.get(i);
                int l = k/16;
                int m = k%16;
                CUtils.drawSquare(canvas, nxRoot + m*nLongCell, nyRoot + l*nLongCell, nxRoot + (m+1)*nLongCell, nyRoot + (l+1)*nLongCell, paintWinner);
            }
        }



    }

    /**
     * Two or more pointers zoom out; the next single-pointer event zooms back in and is consumed.
     * Otherwise a short tap selects, reselects or cancels a cell when it is the player's turn.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        //handle zoom
        if(motionEvent.getPointerCount() >= 2){
            // Zoomed out, cells shrink to 0.75*longCell, so the board spans 12*longCell, centered
            // by an x offset of 6*longCell in the 24*longCell view.
            nWid = longCell * 12;
            nHei = longCell * 12;
            nLongCell = longCell * 3 / 4;
            nxRoot = longCell * 6;
            nyRoot = 0;

            invalidate();

            return true;
        }

        // True when the view was zoomed out; it is read before the geometry is reset.
        boolean temp = nWid == longCell * 12;

        nWid = longCell * 24;
        nHei = longCell * 24;
        nLongCell = longCell * 3 / 2;
        nxRoot = 0;
        nyRoot = 0;

        invalidate();

        // The event that ends a zoom is used only to restore the size and does not select a cell.
        if(temp){
            return true;
        }


        // Outside the player's turn, events are still consumed, so the gesture is not passed on.
        if(!touchEnable) return true;

            // DOWN records the time and MOVE is consumed; only UP can select a cell.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    Log.d("time", "DOWN : " + downTime);

                    return true;
                case MotionEvent.ACTION_MOVE:

                    return true;
                case MotionEvent.ACTION_UP:

                    upTime = System.currentTimeMillis();
                    Log.d("time", "UP : " + upTime);

                    //ignore long presses
                    if (upTime - downTime > 300) {
                        return true;
                    }

                    // Coordinates are relative to this view, so subtracting the origin gives the
                    // position on the board.
                    float x1 = motionEvent.getX();
                    float y1 = motionEvent.getY();

                    // Row times 16 plus column; for example, with 60 px cells, (130, 200) is row 3
                    // and column 2, giving index 50. Casting to int truncates toward zero.
                    int index = (int)((y1 - nyRoot)/nLongCell)*16 + (int)((x1 - nxRoot)/nLongCell);

                    // Occupied cells are rejected, and the event is reported as not handled.
                    if(hostTicked.contains(index) || guestTicked.contains(index)){
                        return false;
                    }
                    // Tapping the selected cell again cancels it: the highlight and pending
                    // confirm are cleared, and -1 is published as the temp move.
                    if(index ==  curIndex){
                        curIndex = -1;
                        if(gamePageActivity.meRole == GUtils.HOST_PLAYER){
                            lastHostTicked = -1;
                        }else{
                            lastGuestTicked = -1;
                        }
                        sendHanler.removeCallbacks(runnable);
                        // curIndex is already -1 here, so the opponent's view hides the tentative
                        // mark.
                        sendTempIndex();
                    }else{
                        //auto placed after 1.5s
                        curIndex = index;
                        if(gamePageActivity.meRole == GUtils.HOST_PLAYER){
                            lastHostTicked = index;
                        }else{
                            lastGuestTicked = index;
                        }

                        // Publishes the new selection before scheduling its confirm, so the
                        // opponent sees it during the 1.5 s wait.
                        sendTempIndex();
                        // The new selection is confirmed automatically 1.5 s later, unless it is
                        // cancelled or replaced before then; a replaced one's confirm is dropped.
                        sendHanler.removeCallbacks(runnable);
                        sendHanler.postDelayed(runnable,1500);
                    }
                    invalidate();

                    return true;
                default:
                    return true;
            }
    }

    /**
     * Writes curIndex to this player's temp node, read by the opponent's temp listener; -1 means
     * no selection.
     */
    private void sendTempIndex(){
        //send to 2 player
        if(gamePageActivity.meRole == GUtils.HOST_PLAYER) {
            DBFB.room_open.child(""+roomNo).child("play_room").child("host_temp").setValue(curIndex);
        }else{
            DBFB.room_open.child(""+roomNo).child("play_room").child("guest_temp").setValue(curIndex);
        }
    }


}
