/*
 * Draws a 10-by-7 grid of numbers for a two-player race game kept in sync through Firebase
 * Realtime Database, and turns taps on that grid into picks. The constructor reads the grid's
 * numbers and the draw order once. Once the draw order has arrived it listens to random_index for
 * the current target number, and it listens to number_winer for which side claimed each number. A
 * tap on the target's cell writes a timestamp under number_picked for the local player's role, and
 * claimed cells are only coloured when number_winer reports them. When every number is claimed, or
 * one side reaches 40, the listeners are removed, touch is turned off and a blinking animation
 * runs before the activity shows the result.
 */
package com.brivira.gamepage.gameviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.brivira.gamepage.GamePageActivity;
import com.brivira.gamepage.R;
import com.brivira.gamepage.utils.CUtils;
import com.brivira.gamepage.utils.DBFB;
import com.brivira.gamepage.utils.GUtils;
import com.brivira.gamepage.utils.Global;

import java.util.ArrayList;

public class NumberJumperView extends View implements View.OnTouchListener {

    /**
     * Current target number, read from randomShuffleNumber at random_index; it stays 0 until the
     * first valid index arrives.
     */
    private int randomNumber = 0;
    /**
     * A value of -1 keeps a score hidden; animationWinner sets both to the final claim counts so
     * onDraw shows them.
     */
    private int hostScore = -1;
    private int guestScore = -1;
    /**
     * blinkCount counts animation ticks up to 8; while blinkHost or blinkGuest is set, that side's
     * filled cells are left undrawn.
     */
    private int blinkCount = 0;
    private boolean blinkHost = false;
    private boolean blinkGuest = false;

    private Context context;
    private GamePageActivity gamePageActivity;
    private Paint paintLine, paintHost, paintGuest, paintTouch, paintText;
    private Paint paintRandomHost, paintRandomGuest, paintScore;

    /**
     * Grid numbers in row-major order, ten per row; its size is also the total claim count that
     * ends the game.
     */
    private ArrayList<Integer> listShuffleNumber;
    /**
     * Order in which target numbers are drawn, indexed by the value at random_index.
     */
    private ArrayList<Integer> randomShuffleNumber;
    /**
     * Numbers claimed by each side, filled from the integer keys under number_winer.
     */
    private ArrayList<Integer> hostWiner;
    private ArrayList<Integer> guestWiner;
    private Rect rectArea;
    private int roomNo;
    /**
     * Base layout values copied from Global; initComponents derives the n-prefixed grid sizes from
     * longCell.
     */
    float wid, hei, longCell, xRoot, yRoot, nWid, nHei, nLongCell, nxRoot, nyRoot;

    private ChildEventListener childNumberWiner;
    private ValueEventListener valueRandomIndex;
    private ValueEventListener valueListShuffleNumber;
    private ValueEventListener valueRandomShuffleNumber;

    /**
     * touchEnable turns false when the game ends; isPickedNumber blocks a second write for the
     * same target until a new index arrives.
     */
    private boolean touchEnable = true;
    /**
     * Cell highlighted after a tap; reset to -1 when a claim is added.
     */
    private int curRow = -1, curCol = -1;
    private boolean isPickedNumber = false;
    private Handler animationHandle;
    private Runnable animationRunable;

    /**
     * The context must be a GamePageActivity, or the cast throws. random_index is only subscribed
     * inside the draw-order callback, so randomShuffleNumber is loaded before any index is read.
     */
    public NumberJumperView(Context context, int roomNo) {
        super(context);
        this.context = context;
        gamePageActivity = (GamePageActivity)context;
        this.roomNo = roomNo;
        setOnTouchListener(this);
        listShuffleNumber = new ArrayList<>();
        randomShuffleNumber = new ArrayList<>();
        hostWiner = new ArrayList<>();
        guestWiner = new ArrayList<>();
        // Run here so the grid sizes exist before the first onSizeChanged.
        initComponents();

        childNumberWiner = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                if ( dataSnapshot.getValue() == null ) return;
                try {
                    // A value that is not a Boolean, or a key that is not an integer, throws and
                    // is skipped here, but the end-of-game check below still runs.
                    boolean isHost = dataSnapshot.getValue(Boolean.class);
                    Integer iKey = Integer.parseInt(dataSnapshot.getKey());
                    if ( isHost ) hostWiner.add(iKey);
                    else guestWiner.add(iKey);
                    // A claim has arrived, so the local tap highlight is cleared.
                    curRow = -1; curCol = -1;
                } catch (Exception e ) {
                }
                // The game ends once every number in listShuffleNumber is claimed; the side with
                // more claims wins. whoWinner gets 1 for host, 2 for guest, 0 for a tie. Until
                // listShuffleNumber has loaded, no claim can end the game.
                if ( listShuffleNumber.size() > 0 && hostWiner.size() + guestWiner.size() >= listShuffleNumber.size() ) {
                    removeAllEvent();
                    touchEnable = false;
                    if ( hostWiner.size() > guestWiner.size() ) {
                        gamePageActivity.whoWinner(GUtils.HOST_PLAYER);
                        animationWinner(GUtils.HOST_PLAYER);
                    } else if ( hostWiner.size() < guestWiner.size() ) {
                        gamePageActivity.whoWinner(GUtils.GUEST_PLAYER);
                        animationWinner(GUtils.GUEST_PLAYER);
                    } else {
                        gamePageActivity.whoWinner(0);
                        animationWinner(0);
                    }
                } else {
                    // Ends the game early on a count of claims; for example, a host at 40 claims
                    // wins even if not every number is claimed yet.
                    if ( hostWiner.size() >= 40 ) {
                        removeAllEvent();
                        touchEnable = false;
                        gamePageActivity.whoWinner(GUtils.HOST_PLAYER);
                        animationWinner(GUtils.HOST_PLAYER);
                    }
                    if ( guestWiner.size() >= 40 ) {
                        removeAllEvent();
                        touchEnable = false;
                        gamePageActivity.whoWinner(GUtils.GUEST_PLAYER);
                        animationWinner(GUtils.GUEST_PLAYER);
                    }
                }

                invalidate();
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // A number changed owner, so it moves from one side's list to the other's.
                if ( dataSnapshot.getValue() == null ) return;
                Log.d("firebase", "number_winner");
                try {
                    boolean isHost = dataSnapshot.getValue(Boolean.class);
                    int iKey = Integer.parseInt(dataSnapshot.getKey());
                    if ( isHost ) {
                        hostWiner.add(iKey);
                        // Boxing to Integer makes remove match by value; remove(int) would remove
                        // by position.
                        guestWiner.remove(new Integer(iKey));
                    } else {
                        guestWiner.add(iKey);
                        hostWiner.remove(new Integer(iKey));
                    }
                } catch (Exception e ) {
                }

                invalidate();
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        DBFB.room_open.child(roomNo + "").child("play_room").child("number_winer").addChildEventListener(childNumberWiner);

        // Accepts only indexes 0 to 69, one per cell of the 70-cell grid; other values are
        // ignored.
        valueRandomIndex = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if ( dataSnapshot.getValue() == null ) return;
                int index = dataSnapshot.getValue(Integer.class);
                if ( index >= 0 && index < 70) {
                    // A new target lets the player pick again.
                    isPickedNumber = false;
                    randomNumber = randomShuffleNumber.get(index);
                    invalidate();
                    // The loading dialog closes on the first valid index, when there is a number
                    // to show.
                    gamePageActivity.loadingDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };

        // Loads the grid numbers once and replaces the list; until they arrive, onDraw shows only
        // the empty grid and taps find no number.
        valueListShuffleNumber = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if ( dataSnapshot.getValue() == null ) return;
                GenericTypeIndicator<ArrayList<Integer>> t = new GenericTypeIndicator<ArrayList<Integer>>() {
                };
                listShuffleNumber = dataSnapshot.getValue(t);
                Log.d("firebase", "listShuffleNumber");
                invalidate();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        DBFB.room_open.child(roomNo + "").child("play_room").child("list_shuffle_numbers").addListenerForSingleValueEvent(valueListShuffleNumber);

        // Loads the draw order once, then subscribes to random_index, so index lookups never run
        // against an empty list.
        valueRandomShuffleNumber = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if ( dataSnapshot.getValue() == null ) return;
                GenericTypeIndicator<ArrayList<Integer>> t = new GenericTypeIndicator<ArrayList<Integer>>() {
                };
                randomShuffleNumber = dataSnapshot.getValue(t);
                DBFB.room_open.child(roomNo + "").child("play_room").child("random_index").addValueEventListener(valueRandomIndex);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        DBFB.room_open.child(roomNo + "").child("play_room").child("random_shuffle_numbers").addListenerForSingleValueEvent(valueRandomShuffleNumber);
    }

    public NumberJumperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberJumperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fixes the scores, then runs on the main looper every 600 ms. Runs 1 to 8 raise blinkCount to
     * 1 through 8; even counts hide the winner's cells (both sides on a tie) and odd counts show
     * them. The ninth run, about 5.4 s after the start, calls showWinner with 1 if the local role
     * won, 2 if it lost and 3 on a tie.
     */
    private void animationWinner(final int winner) {
        hostScore = hostWiner.size();
        guestScore = guestWiner.size();
        animationHandle = new Handler(context.getMainLooper());
        animationRunable = new Runnable() {
            @Override
            public void run() {
                // Redraws at the start of each run, so each frame shows the blink state set by the
                // previous run.
                invalidate();
                if ( blinkCount < 8 ) {
                    blinkCount++;
                    if ( blinkCount % 2 == 0 ) {
                        if ( winner == GUtils.HOST_PLAYER ) {
                            blinkHost = true;
                        } else if ( winner == GUtils.GUEST_PLAYER ) {
                            blinkGuest = true;
                        } else if ( winner == 0 ){
                            blinkHost = true;
                            blinkGuest = true;
                        }
                    } else {
                        blinkHost = false;
                        blinkGuest = false;
                    }
                    animationHandle.postDelayed(animationRunable, 600);
                } else {
                    animationHandle.removeCallbacks(animationRunable);
                    if ( winner == GUtils.HOST_PLAYER ) {
                        if ( gamePageActivity.meRole == GUtils.HOST_PLAYER ) gamePageActivity.showWinner(1);
                        else gamePageActivity.showWinner(2);
                    } else if ( winner == GUtils.GUEST_PLAYER ) {
                        if ( gamePageActivity.meRole == GUtils.GUEST_PLAYER ) gamePageActivity.showWinner(1);
                        else gamePageActivity.showWinner(2);
                    } else {
                        gamePageActivity.showWinner(3);
                    }
                }
            }
        };
        animationHandle.postDelayed(animationRunable, 600);
    }

    /**
     * Detaches all four listeners from the paths built from roomNo, so no further database updates
     * reach the view.
     */
    private void removeAllEvent() {
        DBFB.room_open.child(roomNo + "").child("play_room").child("number_winer").removeEventListener(childNumberWiner);
        DBFB.room_open.child(roomNo + "").child("play_room").child("list_shuffle_numbers").removeEventListener(valueListShuffleNumber);
        DBFB.room_open.child(roomNo + "").child("play_room").child("random_shuffle_numbers").removeEventListener(valueRandomShuffleNumber);
        DBFB.room_open.child(roomNo + "").child("play_room").child("random_index").removeEventListener(valueRandomIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout values are read again so the grid follows the new size.
        initComponents();
    }

    /**
     * Cells are 1.5 longCell wide, with 10 columns and 7 rows starting 4.5 cells in and 0.5 down;
     * for example, longCell 40 gives 60-pixel cells from x 180 to 780 and y 20 to 440, the same
     * bounds as rectArea.
     */
    private void initComponents() {
        wid = Global.getIns().wid;
        hei = Global.getIns().hei;
        longCell = Global.getIns().longCell;
        xRoot = Global.getIns().xRoot;
        yRoot = Global.getIns().yRoot;

        nWid = longCell * 15f;
        nHei = longCell * 10.5f;
        nLongCell = longCell * 3f / 2f;
        nxRoot = longCell * 4.5f;
        nyRoot = longCell * 0.5f;
        rectArea = new Rect((int)nxRoot, (int)nyRoot, (int)(nxRoot + nLongCell * 10), (int)(nyRoot + nLongCell * 7));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints are rebuilt on every draw, with colours read from resources.
        paintLine = new Paint ();
        paintLine.setColor(Color.BLACK);
        paintLine.setStrokeWidth(2);
        paintLine.setStyle(Paint.Style.STROKE);

        paintHost = new Paint ();
        paintHost.setColor(context.getResources().getColor(R.color.color_host_ticked));
        paintHost.setStyle(Paint.Style.FILL);

        paintGuest = new Paint ();
        paintGuest.setColor(context.getResources().getColor(R.color.color_guest_ticked));
        paintGuest.setStyle(Paint.Style.FILL);

        paintTouch = new Paint ();
        paintTouch.setColor(context.getResources().getColor(R.color.color_touch));
        paintTouch.setStyle(Paint.Style.FILL);

        paintText = new Paint ();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(nLongCell * 0.6f);
        paintText.setStrokeWidth(2f);

        paintRandomHost = new Paint ();
        paintRandomHost.setStyle(Paint.Style.FILL);
        paintRandomHost.setTextAlign(Paint.Align.CENTER);
        paintRandomHost.setTextSize(nLongCell * 1.5f);
        paintRandomHost.setStrokeWidth(4f);
        paintRandomHost.setColor(context.getResources().getColor(R.color.color_host));

        paintRandomGuest = new Paint ();
        paintRandomGuest.setStyle(Paint.Style.FILL);
        paintRandomGuest.setTextAlign(Paint.Align.CENTER);
        paintRandomGuest.setTextSize(nLongCell * 1.5f);
        paintRandomGuest.setStrokeWidth(4f);
        paintRandomGuest.setColor(context.getResources().getColor(R.color.color_guest));

        paintScore = new Paint ();
        paintScore.setStyle(Paint.Style.FILL);
        paintScore.setTextAlign(Paint.Align.CENTER);
        paintScore.setTextSize(nLongCell * 1.5f);
        paintScore.setStrokeWidth(4f);
        paintScore.setColor(context.getResources().getColor(R.color.color_score_number_jumper));

        // 8 horizontal and 11 vertical lines bound the 7 rows and 10 columns.
        for ( int i = 0; i < 8; i++ ) {
            CUtils.drawLineTwoPoints(canvas, new Point((int)nxRoot, (int)(nyRoot + nLongCell * i)), new Point((int)(nxRoot + nLongCell * 10), (int)(nyRoot + nLongCell * i)), paintLine);
        }
        for ( int i = 0; i < 11; i++ ) {
            CUtils.drawLineTwoPoints(canvas, new Point((int)(nxRoot + nLongCell * i), (int)nyRoot), new Point((int)(nxRoot + nLongCell * i), (int)(nyRoot + nLongCell * 7)), paintLine);
        }

        if ( listShuffleNumber.size() > 0 ) {
            // row starts at 1 because the text baseline sits 0.3 cell above the bottom of the row,
            // and the fill spans row-1 to row; for example, the 11th number wraps to col 0, row 2.
            int col = 0, row = 1;
            for ( Integer number : listShuffleNumber ) {
                canvas.drawText("" + number.toString(), nxRoot + nLongCell * col + nLongCell * 0.5f, nyRoot + nLongCell * row - nLongCell * 0.3f, paintText);
                // During a blink, that side's fill is left undrawn so its cells flash.
                if ( hostWiner.contains(number) && !blinkHost ) {
                    CUtils.drawSquare(canvas, nxRoot + nLongCell * col, nyRoot + nLongCell * (row - 1), nxRoot + nLongCell * (col + 1), nyRoot + nLongCell * row, paintHost);
                }
                if ( guestWiner.contains(number) && !blinkGuest ) {
                    CUtils.drawSquare(canvas, nxRoot + nLongCell * col, nyRoot + nLongCell * (row - 1), nxRoot + nLongCell * (col + 1), nyRoot + nLongCell * row, paintGuest);
                }
                col++;
                if ( col % 10 == 0 ) {
                    col = 0;
                    row++;
                }
            }
        }

        // Scores appear only after animationWinner sets them.
        if ( hostScore >= 0 ) {
            canvas.drawText("" + hostScore, xRoot + longCell * 2, yRoot + longCell * 5, paintScore);
        }

        if ( guestScore >= 0 ) {
            canvas.drawText("" + guestScore, xRoot + longCell * 22, yRoot + longCell * 5, paintScore);
        }

        // The target is drawn on both sides, in host and guest colours.
        canvas.drawText("" + randomNumber, xRoot + longCell * 2, yRoot + longCell * 2, paintRandomHost);
        canvas.drawText("" + randomNumber, xRoot + longCell * 22, yRoot + longCell * 2, paintRandomGuest);

        // Unlike the drawing loop, curRow is 0-based, so the fill spans curRow to curRow+1.
        if ( curRow >= 0 && curCol >= 0 ) {
            CUtils.drawSquare(canvas, nxRoot + nLongCell * curCol, nyRoot + nLongCell * curRow,
                    nxRoot + nLongCell * (curCol + 1), nyRoot + nLongCell * (curRow + 1), paintTouch);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if ( !touchEnable ) return true;
        float x = motionEvent.getX(), y = motionEvent.getY();
        // Maps the tap to a cell; for example, with nxRoot 180, nyRoot 20 and 60-pixel cells, a
        // tap at (250, 150) gives col 1, row 2 and index 21.
        int row = (int)((y - nyRoot) / nLongCell);
        int col = (int)((x - nxRoot) / nLongCell);
        // A column off the grid gives no index, so it cannot wrap into another row's cell.
        int index = col >= 0 && col < 10 ? row * 10 + col : -1;
        int number = -1;
        // An index of -1 or past the end throws and is caught, leaving number at -1.
        try { number = listShuffleNumber.get(index);  } catch ( Exception e ) {}

        // Only the cell holding the current target reacts.
        if ( number != randomNumber ) return false;

        if ( number == randomNumber ) {
            if ( isPickedNumber ) return false;
            curRow = row; curCol = col;
            isPickedNumber = true;
            // The pick is stored as a millisecond timestamp under the target number and the local
            // role; the claim comes back later through number_winer.
            long time = System.currentTimeMillis();
            if ( gamePageActivity.meRole == GUtils.HOST_PLAYER ) {
                DBFB.room_open.child(roomNo + "").child("play_room").child("number_picked").child(randomNumber + "").child("host_player").setValue(time);
            } else {
                DBFB.room_open.child(roomNo + "").child("play_room").child("number_picked").child(randomNumber + "").child("guest_player").setValue(time);
            }
            invalidate();
        }

        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops database callbacks and the winner animation once the view leaves the window.
        removeAllEvent();
        if ( animationHandle != null ) animationHandle.removeCallbacks(animationRunable);
    }
}
