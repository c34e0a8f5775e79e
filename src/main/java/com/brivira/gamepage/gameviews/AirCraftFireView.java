/*
 * Runs one player's view of a two-player grid game: each side places three crafts on a 10-by-10
 * grid, and the players take turns shooting at the other side's grid, with every move passed
 * through a Firebase Realtime Database room. The constructor attaches listeners to the room's
 * craft lists, confirmed shots, pending selection and turn flag. Their callbacks fill local cell
 * lists and call invalidate, so onDraw repaints both grids from that shared state. A cell is
 * always stored as one int, row * 99 + col, with the host grid in columns 1 to 10 and the guest
 * grid in columns 13 to 22. A 45-second clock per side, a two-tap confirm in onTouch and a
 * blinking end animation complete the flow, and removeAllEvents detaches everything once the game
 * is decided or the view leaves the window.
 */
package com.brivira.gamepage.gameviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.brivira.gamepage.GamePageActivity;
import com.brivira.gamepage.R;
import com.brivira.gamepage.models.AirCraft;
import com.brivira.gamepage.models.Craft;
import com.brivira.gamepage.utils.CUtils;
import com.brivira.gamepage.utils.DBFB;
import com.brivira.gamepage.utils.GUtils;
import com.brivira.gamepage.utils.Global;

import java.util.ArrayList;
import java.util.Random;

/**
 * Serves as its own touch listener and keeps both players' state on each device, but while no
 * winner is set it shows only the local player's crafts and the opponent crafts whose head has
 * been hit.
 */
public class AirCraftFireView extends View implements View.OnTouchListener {

    /**
     * Kept for resource lookups and for the main looper used by the end animation.
     */
    private Context context;
    /**
     * Names the child under DBFB.room_open from which every database path in this class is built.
     */
    private int roomNo;

    /**
     * Copied from Global in initComponents; longCell is the side of one grid cell in pixels, and
     * every drawing and hit-test coordinate here is a multiple of it.
     */
    private float wid, hei, longCell, xRoot, yRoot;
    private Paint paintSquare, paintText, paintIndex;
    private Paint paintBody, paintBoder, paintFired, paintTouch, paintSend;
    /**
     * Pixel bounds of the two grids, used only to decide whether a tap landed on the opponent's
     * grid.
     */
    private Rect rectHost, rectGuest;

    /**
     * Chooses which grid the local player may tap, which crafts are drawn and which colours the
     * paints take; it must be set before initComponents runs.
     */
    private boolean isHostRoom = false;
    /**
     * Ten row labels, drawn down the outer edge of both grids.
     */
    private char[] textDrawLetter = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'K'};
    private char[] textDrawNumber1 = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    /**
     * Column labels for the right grid, in reverse order so its numbering runs the other way from
     * the left grid.
     */
    private char[] textDrawNumber2 = new char[]{'9', '8', '7', '6', '5', '4', '3', '2', '1', '0'};

    /**
     * Parsed from the room's craft nodes; each snapshot appends to these lists, and the game
     * starts only when both hold exactly three entries.
     */
    private ArrayList<Craft> listHostCraft;
    private ArrayList<Craft> listGuestCraft;
    /**
     * Crafts whose head cell has been hit: hostCraftFired holds host crafts hit by the guest,
     * guestCraftFired holds guest crafts hit by the host; a size of three ends the game.
     */
    private ArrayList<Craft> hostCraftFired;
    private ArrayList<Craft> guestCraftFired;
    /**
     * Cell of the current player's first, unconfirmed tap as read back from temp_ticked; -1 means
     * none, and it is reset after every confirmed shot.
     */
    private int tempTicked = -1;
    /**
     * Cells the host has shot at on the guest grid, plus the four free guest cells added by
     * removeSomeGuestCell; onTouch refuses any cell in this list on the host device.
     */
    private ArrayList<Integer> hostTicked;
    /**
     * Cells the guest has shot at on the host grid, plus the four free host cells added by
     * removeSomeHostCell.
     */
    private ArrayList<Integer> guestTicked;
    /**
     * Cells of guest crafts the host has hit, split by part so onDraw can letter them W, B or H on
     * the host device.
     */
    private ArrayList<Integer> wingHostTicked;
    private ArrayList<Integer> bodyHostTicked;
    private ArrayList<Integer> headHostTicked;
    /**
     * Cells of host crafts the guest has hit, lettered on the guest device.
     */
    private ArrayList<Integer> wingGuestTicked;
    private ArrayList<Integer> bodyGuestTicked;
    private ArrayList<Integer> headGuestTicked;
    /**
     * Every shot index is appended to these, whether it hit a craft or not.
     */
    private ArrayList<Integer> hostEmptyTicked;
    private ArrayList<Integer> guestEmptyTicked;
    /**
     * True while it is the host's turn and false while it is the guest's, as read from turn_whom.
     */
    private boolean turnWhom = false;


    private GamePageActivity gamePageActivity;
    /**
     * One 45-second clock per side; both devices run them, started and cancelled by the turn
     * listener.
     */
    private CountDownTimer hostTimer, guestTimer;
    /**
     * Expired turns per side; these are never reset, so the third timeout over the whole game, not
     * three in a row, hands the win to the other side.
     */
    private int countHostTimeOut = 0, countGuestTimeOut = 0;
    /**
     * Set true on every turn change and false on a confirmed shot or a timeout; onTouch ignores
     * taps while it is false.
     */
    private boolean touchable = false;

    /**
     * privIndex is the first tap awaiting confirmation, curIndex the cell under the latest tap,
     * and curTicked the last confirmed shot from either side, highlighted in onDraw.
     */
    private int privIndex = -1, curIndex = -1, curTicked = -1;
    /**
     * -1 while the game is running; once set to a GUtils player constant, onDraw switches to the
     * end-of-game drawing.
     */
    private int whoWinner = -1;
    /**
     * Steps of the end animation; blinkEffect is true on even steps and decides whether the
     * loser's crafts are drawn.
     */
    private int blinkCount = 0;
    private boolean blinkEffect = false;
    private Handler animationHandle;
    private Runnable animationRunable;

    /**
     * Must be created with a GamePageActivity as context, otherwise the cast throws
     * ClassCastException. All lists are created before any listener is attached, because each
     * listener's callback reads them.
     */
    public AirCraftFireView(Context context, int roomNo) {
        super(context);
        this.context = context;
        this.roomNo = roomNo;

        // The activity supplies the player role, the clock text view, the turn arrow, the loading
        // dialog and the winner screens.
        gamePageActivity = (GamePageActivity) this.context;
        if (gamePageActivity.meRole == GUtils.HOST_PLAYER) {
            isHostRoom = true;
        } else {
            isHostRoom = false;
        }

        setOnTouchListener(this);
        // Paint colours depend on isHostRoom, so this call has to come after the role is set.
        initComponents();

        listHostCraft = new ArrayList<>();
        listGuestCraft = new ArrayList<>();

        hostCraftFired = new ArrayList<>();
        guestCraftFired = new ArrayList<>();
        hostTicked = new ArrayList<>();
        guestTicked = new ArrayList<>();
        wingHostTicked = new ArrayList<Integer>();
        bodyHostTicked = new ArrayList<Integer>();
        headHostTicked = new ArrayList<Integer>();
        wingGuestTicked = new ArrayList<Integer>();
        bodyGuestTicked = new ArrayList<Integer>();
        headGuestTicked = new ArrayList<Integer>();
        hostEmptyTicked = new ArrayList<Integer>();
        guestEmptyTicked = new ArrayList<Integer>();

        // Counts down 45 seconds and shows whole seconds left; an onTick with 31500 ms remaining
        // shows 31.
        hostTimer = new CountDownTimer(45 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                gamePageActivity.tvCTime.setText("" + (l / 1000));
            }

            @Override
            public void onFinish() {
                gamePageActivity.tvCTime.setText("--");
                countHostTimeOut++;
                // On the third expiry the guest wins outright, and no automatic shot is made.
                if (countHostTimeOut == 3) {
                    removeAllEvents();
                    gamePageActivity.whoWinner(GUtils.GUEST_PLAYER);
                    animationWinner(GUtils.GUEST_PLAYER);
                } else {
                    // On the guest device, the guest plays the timed-out host's move: it takes the
                    // first guest-grid cell (rows 1 to 10, columns 13 to 22) that is not in
                    // hostTicked. If columns 13 and 14 of row 1 are taken, temp becomes 1 * 99 +
                    // 15 = 114; if every cell is taken, temp ends as -1.
                    if (!isHostRoom) {
                        int temp = -1;
                        for (int rowTemp = 1; rowTemp < 11; rowTemp++) {
                            for (int colTemp = 13; colTemp < 23; colTemp++) {
                                temp = rowTemp * 99 + colTemp;
                                if (!hostTicked.contains(new Integer(temp))) {
                                    // Leaves temp holding the free cell; the outer test then sees
                                    // temp >= 0 and stops as well.
                                    break;
                                } else {
                                    // Clears temp so a fully shot row does not leave a taken cell
                                    // behind for the outer test.
                                    temp = -1;
                                }
                            }
                            if (temp >= 0) break;
                        }

                        if (isHostRoom) {
                            touchable = false;
                        } else {
                            // Writing host_ticked fires valueHostTicked on both devices, and
                            // turn_whom false passes the turn to the guest, which restarts the
                            // guest clock through valueTurnWhom.
                            DBFB.room_open.child(roomNo + "").child("play_room").child("host_ticked").setValue(temp);
                            DBFB.room_open.child(roomNo + "").child("play_room").child("turn_whom").setValue(false);
                        }
                    } else {
                        // The host's own device only stops accepting taps; its shot comes from the
                        // guest device.
                        touchable = false;
                    }
                }
            }
        };

        // Mirror of hostTimer for the guest's turn, with the host device playing the automatic
        // shot.
        guestTimer = new CountDownTimer(45 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                gamePageActivity.tvCTime.setText("" + (l / 1000));
            }

            @Override
            public void onFinish() {
                gamePageActivity.tvCTime.setText("--");
                countGuestTimeOut++;
                if (countGuestTimeOut == 3) {
                    removeAllEvents();
                    gamePageActivity.whoWinner(GUtils.HOST_PLAYER);
                    animationWinner(GUtils.HOST_PLAYER);
                } else {
                    // On the host device, the host fires for the timed-out guest at the first
                    // host-grid cell (columns 1 to 10) not in guestTicked.
                    if (isHostRoom) {
                        int temp = -1;
                        for (int rowTemp = 1; rowTemp < 11; rowTemp++) {
                            for (int colTemp = 1; colTemp < 11; colTemp++) {
                                temp = rowTemp * 99 + colTemp;
                                if (!guestTicked.contains(new Integer(temp))) {
                                    break;
                                } else {
                                    temp = -1;
                                }
                            }
                            if (temp >= 0) break;
                        }

                        if (isHostRoom) {
                            DBFB.room_open.child(roomNo + "").child("play_room").child("guest_ticked").setValue(temp);
                            // turn_whom true gives the turn back to the host.
                            DBFB.room_open.child(roomNo + "").child("play_room").child("turn_whom").setValue(true);
                        } else {
                            touchable = false;
                        }
                    } else {
                        touchable = false;
                    }
                }
            }
        };

        // Each list entry is a string of three numbers split on ';', so "3;5;1" becomes new
        // Craft(3, 5, 1). Any exception is swallowed, which skips the rest of that snapshot and
        // its invalidate.
        valueHostCraft = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) return;
                try {
                    ArrayList<String> tempList = dataSnapshot.getValue(new GenericTypeIndicator<ArrayList<String>>() {
                    });
                    for (String line : tempList) {
                        String[] raw = line.split(";");
                        int x = Integer.parseInt(raw[0]);
                        int y = Integer.parseInt(raw[1]);
                        int t = Integer.parseInt(raw[2]);
                        Craft craft = new Craft(x, y, t);
                        listHostCraft.add(craft);
                    }
                    // Only the guest device, which shoots at the host grid, pre-marks four free
                    // host cells.
                    if (!isHostRoom) {
                        removeSomeHostCell();
                    }
                    // Whichever craft listener sees both lists reach three attaches the turn
                    // listener. Dismissing the dialog makes isShowing false, so the other
                    // listener, or a later snapshot, does not attach it a second time.
                    if (listHostCraft.size() == 3 && listGuestCraft.size() == 3) {
                        if (gamePageActivity.loadingDialog.isShowing()) {
                            DBFB.room_open.child(roomNo + "").child("play_room").child("turn_whom").addValueEventListener(valueTurnWhom);
                            gamePageActivity.loadingDialog.dismiss();
                        }

                    }
                    invalidate();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        // Firebase calls a value listener once with the stored value when it is attached, and
        // again on each change.
        DBFB.room_open.child(roomNo + "").child("play_room").child("air_craft").child("host_craft").addValueEventListener(valueHostCraft);

        valueGuestCraft = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) return;
                try {
                    ArrayList<String> tempList = dataSnapshot.getValue(new GenericTypeIndicator<ArrayList<String>>() {
                    });
                    for (String line : tempList) {
                        String[] raw = line.split(";");
                        int x = Integer.parseInt(raw[0]);
                        int y = Integer.parseInt(raw[1]);
                        int t = Integer.parseInt(raw[2]);
                        Craft craft = new Craft(x, y, t);
                        listGuestCraft.add(craft);
                    }
                    // Only the host device, which shoots at the guest grid, pre-marks four free
                    // guest cells.
                    if (isHostRoom) {
                        removeSomeGuestCell();
                    }
                    // Same start condition as in valueHostCraft; whichever of the two callbacks
                    // runs last starts the turn cycle.
                    if (listHostCraft.size() == 3 && listGuestCraft.size() == 3) {
                        if (gamePageActivity.loadingDialog.isShowing()) {
                            DBFB.room_open.child(roomNo + "").child("play_room").child("turn_whom").addValueEventListener(valueTurnWhom);
                            gamePageActivity.loadingDialog.dismiss();
                        }
                    }
                    invalidate();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        DBFB.room_open.child(roomNo + "").child("play_room").child("air_craft").child("guest_craft").addValueEventListener(valueGuestCraft);

        // Runs on both devices for every host shot, including one written by the guest device
        // after a timeout. It records what the shot hit, highlights the cell and clears the
        // pending selection.
        valueHostTicked = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) return;

                // Unboxes the stored number; a missing value has already returned above.
                int index = dataSnapshot.getValue(Integer.class);
                checkHostTicked(index);
                curTicked = index;
                tempTicked = -1;
                invalidate();

                // Checked after the shot has been recorded, so the third destroyed guest craft
                // ends the game with the host as winner.
                if (guestCraftFired.size() == 3) {
                    removeAllEvents();
                    gamePageActivity.whoWinner(GUtils.HOST_PLAYER);
                    animationWinner(GUtils.HOST_PLAYER);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };

        DBFB.room_open.child(roomNo + "").child("play_room").child("host_ticked").addValueEventListener(valueHostTicked);

        // Mirror of valueHostTicked for guest shots; the guest wins when three host crafts are in
        // hostCraftFired.
        valueGuestTicked = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) return;

                int index = dataSnapshot.getValue(Integer.class);
                checkGuestTicked(index);
                curTicked = index;
                tempTicked = -1;
                invalidate();
                if (hostCraftFired.size() == 3) {
                    removeAllEvents();
                    gamePageActivity.whoWinner(GUtils.GUEST_PLAYER);
                    animationWinner(GUtils.GUEST_PLAYER);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };

        DBFB.room_open.child(roomNo + "").child("play_room").child("guest_ticked").addValueEventListener(valueGuestTicked);

        // Shows both devices the first tap of the player whose turn it is; onDraw paints that cell
        // with paintTouch.
        valueTempTicked = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) return;

                tempTicked = dataSnapshot.getValue(Integer.class);
                invalidate();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };

        DBFB.room_open.child(roomNo + "").child("play_room").child("temp_ticked").addValueEventListener(valueTempTicked);

        // Assigned last in the constructor; the craft callbacks read this field only when they
        // fire and attach it then. Each turn change swaps which clock runs and recolours the turn
        // display.
        valueTurnWhom = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) return;

                turnWhom = dataSnapshot.getValue(Boolean.class);
                // Enabled on both devices; the device whose turn it is not is still held back by
                // the turn checks at the top of onTouch.
                touchable = true;
                // A first tap from an earlier turn, one that timed out included, confirms nothing.
                privIndex = -1;

                if (turnWhom) {
                    guestTimer.cancel();
                    // start on a CountDownTimer that has already run begins again from the full 45
                    // seconds.
                    hostTimer.start();
                    gamePageActivity.tvCTime.setTextColor(context.getResources().getColor(R.color.color_host));
                    gamePageActivity.imvTurn.setBackgroundResource(R.mipmap.icon_arrow_host);
                } else {
                    hostTimer.cancel();
                    guestTimer.start();
                    gamePageActivity.tvCTime.setTextColor(context.getResources().getColor(R.color.color_guest));
                    gamePageActivity.imvTurn.setBackgroundResource(R.mipmap.icon_arrow_guest);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };

    }

    public AirCraftFireView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AirCraftFireView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs on the guest device. It lists all 100 host-grid cells, removes the ten cells of each
     * host craft, then moves four random leftover cells into guestTicked, so the guest starts with
     * four known empty cells. With three crafts at most 30 cells are removed, so at least 70
     * remain and nextInt never gets zero.
     */
    private void removeSomeHostCell() {
        ArrayList<Integer> temp = new ArrayList<>();
        for (int ro = 1; ro < 11; ro++) {
            for (int co = 1; co < 11; co++) {
                // Row 2, column 7 gives 2 * 99 + 7 = 205.
                int value = ro * 99 + co;
                temp.add(value);
            }
        }

        for (Craft craft : listHostCraft) {
            // AirCraft expands a craft's position and type into ten cells: one head, three body,
            // four rear wing and two front wing.
            AirCraft aircraft = new AirCraft(craft.getRow(), craft.getCol(), craft.getType());
            AirCraft.Cell cellHead = aircraft.getHead().getHead();
            AirCraft.Cell cellBody1 = aircraft.getBody().getBody1();
            AirCraft.Cell cellBody2 = aircraft.getBody().getBody2();
            AirCraft.Cell cellBody3 = aircraft.getBody().getBody3();
            AirCraft.Cell cellRearWing1 = aircraft.getRearWing().getRearWing1();
            AirCraft.Cell cellRearWing2 = aircraft.getRearWing().getRearWing2();
            AirCraft.Cell cellRearWing3 = aircraft.getRearWing().getRearWing3();
            AirCraft.Cell cellRearWing4 = aircraft.getRearWing().getRearWing4();
            AirCraft.Cell cellFrontWing1 = aircraft.getFrontWing().getFrontWing1();
            AirCraft.Cell cellFrontWing2 = aircraft.getFrontWing().getFrontWing2();

            int z = cellHead.getRow() * 99 + cellHead.getCol();
            // Passing an Integer object selects ArrayList.remove(Object), which removes by value;
            // a plain int would select remove(int) and treat z as a position.
            temp.remove(new Integer(z));
            z = cellBody1.getRow() * 99 + cellBody1.getCol();
            temp.remove(new Integer(z));
            z = cellBody2.getRow() * 99 + cellBody2.getCol();
            temp.remove(new Integer(z));
            z = cellBody3.getRow() * 99 + cellBody3.getCol();
            temp.remove(new Integer(z));
            z = cellRearWing1.getRow() * 99 + cellRearWing1.getCol();
            temp.remove(new Integer(z));
            z = cellRearWing2.getRow() * 99 + cellRearWing2.getCol();
            temp.remove(new Integer(z));
            z = cellRearWing3.getRow() * 99 + cellRearWing3.getCol();
            temp.remove(new Integer(z));
            z = cellRearWing4.getRow() * 99 + cellRearWing4.getCol();
            temp.remove(new Integer(z));
            z = cellFrontWing1.getRow() * 99 + cellFrontWing1.getCol();
            temp.remove(new Integer(z));
            z = cellFrontWing2.getRow() * 99 + cellFrontWing2.getCol();
            temp.remove(new Integer(z));
        }

        // Each pick is removed from temp, so the four cells are distinct.
        for (int i = 0; i < 4; i++) {
            int a = temp.size();
            int b = new Random().nextInt(a);
            int c = temp.get(b);
            guestTicked.add(c);
            // Removes by value, for the same reason as above.
            temp.remove(new Integer(c));
        }
    }

    /**
     * Mirror of removeSomeHostCell, run on the host device: it scans the guest grid, columns 13 to
     * 22, and seeds hostTicked with four free guest cells.
     */
    private void removeSomeGuestCell() {
        ArrayList<Integer> temp = new ArrayList<>();
        for (int ro = 1; ro < 11; ro++) {
            for (int co = 13; co < 23; co++) {
                int value = ro * 99 + co;
                temp.add(value);
            }
        }

        for (Craft craft : listGuestCraft) {
            AirCraft aircraft = new AirCraft(craft.getRow(), craft.getCol(), craft.getType());
            AirCraft.Cell cellHead = aircraft.getHead().getHead();
            AirCraft.Cell cellBody1 = aircraft.getBody().getBody1();
            AirCraft.Cell cellBody2 = aircraft.getBody().getBody2();
            AirCraft.Cell cellBody3 = aircraft.getBody().getBody3();
            AirCraft.Cell cellRearWing1 = aircraft.getRearWing().getRearWing1();
            AirCraft.Cell cellRearWing2 = aircraft.getRearWing().getRearWing2();
            AirCraft.Cell cellRearWing3 = aircraft.getRearWing().getRearWing3();
            AirCraft.Cell cellRearWing4 = aircraft.getRearWing().getRearWing4();
            AirCraft.Cell cellFrontWing1 = aircraft.getFrontWing().getFrontWing1();
            AirCraft.Cell cellFrontWing2 = aircraft.getFrontWing().getFrontWing2();

            int z = cellHead.getRow() * 99 + cellHead.getCol();
            temp.remove(new Integer(z));
            z = cellBody1.getRow() * 99 + cellBody1.getCol();
            temp.remove(new Integer(z));
            z = cellBody2.getRow() * 99 + cellBody2.getCol();
            temp.remove(new Integer(z));
            z = cellBody3.getRow() * 99 + cellBody3.getCol();
            temp.remove(new Integer(z));
            z = cellRearWing1.getRow() * 99 + cellRearWing1.getCol();
            temp.remove(new Integer(z));
            z = cellRearWing2.getRow() * 99 + cellRearWing2.getCol();
            temp.remove(new Integer(z));
            z = cellRearWing3.getRow() * 99 + cellRearWing3.getCol();
            temp.remove(new Integer(z));
            z = cellRearWing4.getRow() * 99 + cellRearWing4.getCol();
            temp.remove(new Integer(z));
            z = cellFrontWing1.getRow() * 99 + cellFrontWing1.getCol();
            temp.remove(new Integer(z));
            z = cellFrontWing2.getRow() * 99 + cellFrontWing2.getCol();
            temp.remove(new Integer(z));
        }

        for (int i = 0; i < 4; i++) {
            int a = temp.size();
            int b = new Random().nextInt(a);
            int c = temp.get(b);
            hostTicked.add(c);
            temp.remove(new Integer(c));
        }
    }

    /**
     * Decodes the host's shot and compares it with each guest craft in list order; the first craft
     * that matches ends the loop. The branch taken is the first part, in the order head, body 1 to
     * 3, rear wings 1 to 4 and front wings 1 to 2, for which cell.compareTo(part) is negative.
     */
    private void checkHostTicked(int index) {
        // cells are encoded as row * 99 + col
        int row = index / 99;
        // Index 312 gives row 312 / 99 = 3 and column 312 % 99 = 15.
        int col = index % 99;

        AirCraft.Cell cell = new AirCraft.Cell(row, col);
        for (Craft craft : listGuestCraft) {
            AirCraft aircraft = new AirCraft(craft.getRow(), craft.getCol(), craft.getType());
            AirCraft.Cell cellHead = aircraft.getHead().getHead();
            AirCraft.Cell cellBody1 = aircraft.getBody().getBody1();
            AirCraft.Cell cellBody2 = aircraft.getBody().getBody2();
            AirCraft.Cell cellBody3 = aircraft.getBody().getBody3();
            AirCraft.Cell cellRearWing1 = aircraft.getRearWing().getRearWing1();
            AirCraft.Cell cellRearWing2 = aircraft.getRearWing().getRearWing2();
            AirCraft.Cell cellRearWing3 = aircraft.getRearWing().getRearWing3();
            AirCraft.Cell cellRearWing4 = aircraft.getRearWing().getRearWing4();
            AirCraft.Cell cellFrontWing1 = aircraft.getFrontWing().getFrontWing1();
            AirCraft.Cell cellFrontWing2 = aircraft.getFrontWing().getFrontWing2();

            // A head match counts the whole craft as downed: the craft goes into guestCraftFired,
            // and all ten of its cells are lettered and marked as shot.
            if (cell.compareTo(cellHead) < 0) {
                guestCraftFired.add(craft);

                int z = cellHead.getRow() * 99 + cellHead.getCol();
                headHostTicked.add(z);

                z = cellBody1.getRow() * 99 + cellBody1.getCol();
                // Removing before adding keeps a single copy of the cell and moves it to the end
                // of the list.
                bodyHostTicked.remove(new Integer(z));
                bodyHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                z = cellBody2.getRow() * 99 + cellBody2.getCol();
                bodyHostTicked.remove(new Integer(z));
                bodyHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                z = cellBody3.getRow() * 99 + cellBody3.getCol();
                bodyHostTicked.remove(new Integer(z));
                bodyHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);

                z = cellRearWing1.getRow() * 99 + cellRearWing1.getCol();
                wingHostTicked.remove(new Integer(z));
                wingHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                z = cellRearWing2.getRow() * 99 + cellRearWing2.getCol();
                wingHostTicked.remove(new Integer(z));
                wingHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                z = cellRearWing3.getRow() * 99 + cellRearWing3.getCol();
                wingHostTicked.remove(new Integer(z));
                wingHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                z = cellRearWing4.getRow() * 99 + cellRearWing4.getCol();
                wingHostTicked.remove(new Integer(z));
                wingHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                z = cellFrontWing1.getRow() * 99 + cellFrontWing1.getCol();
                wingHostTicked.remove(new Integer(z));
                wingHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                z = cellFrontWing2.getRow() * 99 + cellFrontWing2.getCol();
                wingHostTicked.remove(new Integer(z));
                wingHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                break;
            } else if (cell.compareTo(cellBody1) < 0) {
                int z = cellBody1.getRow() * 99 + cellBody1.getCol();
                bodyHostTicked.remove(new Integer(z));
                bodyHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                break;
            } else if (cell.compareTo(cellBody2) < 0) {
                int z = cellBody2.getRow() * 99 + cellBody2.getCol();
                bodyHostTicked.remove(new Integer(z));
                bodyHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                break;
            } else if (cell.compareTo(cellBody3) < 0) {
                int z = cellBody3.getRow() * 99 + cellBody3.getCol();
                bodyHostTicked.remove(new Integer(z));
                bodyHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                break;
            } else if (cell.compareTo(cellRearWing1) < 0) {
                int z = cellRearWing1.getRow() * 99 + cellRearWing1.getCol();
                wingHostTicked.remove(new Integer(z));
                wingHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                break;
            } else if (cell.compareTo(cellRearWing2) < 0) {
                int z = cellRearWing2.getRow() * 99 + cellRearWing2.getCol();
                wingHostTicked.remove(new Integer(z));
                wingHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                break;
            } else if (cell.compareTo(cellRearWing3) < 0) {
                int z = cellRearWing3.getRow() * 99 + cellRearWing3.getCol();
                wingHostTicked.remove(new Integer(z));
                wingHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                break;
            } else if (cell.compareTo(cellRearWing4) < 0) {
                int z = cellRearWing4.getRow() * 99 + cellRearWing4.getCol();
                wingHostTicked.remove(new Integer(z));
                wingHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                break;
            } else if (cell.compareTo(cellFrontWing1) < 0) {
                int z = cellFrontWing1.getRow() * 99 + cellFrontWing1.getCol();
                wingHostTicked.remove(new Integer(z));
                wingHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                break;
            } else if (cell.compareTo(cellFrontWing2) < 0) {
                int z = cellFrontWing2.getRow() * 99 + cellFrontWing2.getCol();
                wingHostTicked.remove(new Integer(z));
                wingHostTicked.add(z);
                hostTicked.remove(new Integer(z));
                hostTicked.add(z);
                break;
            }
        }

        // Always runs after the loop, hit or miss, so the shot cell ends up exactly once in
        // hostTicked and onTouch on the host device refuses it from then on.
        hostEmptyTicked.add(index);
        hostTicked.remove(new Integer(index));
        hostTicked.add(index);
    }

    /**
     * Mirror of checkHostTicked for a guest shot tested against the host crafts; the results go to
     * the guest-side lists and to hostCraftFired.
     */
    private void checkGuestTicked(int index) {

        int row = index / 99;
        int col = index % 99;

        AirCraft.Cell cell = new AirCraft.Cell(row, col);
        for (Craft craft : listHostCraft) {
            AirCraft aircraft = new AirCraft(craft.getRow(), craft.getCol(), craft.getType());
            AirCraft.Cell cellHead = aircraft.getHead().getHead();
            AirCraft.Cell cellBody1 = aircraft.getBody().getBody1();
            AirCraft.Cell cellBody2 = aircraft.getBody().getBody2();
            AirCraft.Cell cellBody3 = aircraft.getBody().getBody3();
            AirCraft.Cell cellRearWing1 = aircraft.getRearWing().getRearWing1();
            AirCraft.Cell cellRearWing2 = aircraft.getRearWing().getRearWing2();
            AirCraft.Cell cellRearWing3 = aircraft.getRearWing().getRearWing3();
            AirCraft.Cell cellRearWing4 = aircraft.getRearWing().getRearWing4();
            AirCraft.Cell cellFrontWing1 = aircraft.getFrontWing().getFrontWing1();
            AirCraft.Cell cellFrontWing2 = aircraft.getFrontWing().getFrontWing2();

            if (cell.compareTo(cellHead) < 0) {
                hostCraftFired.add(craft);

                int z = cellHead.getRow() * 99 + cellHead.getCol();
                headGuestTicked.add(z);

                z = cellBody1.getRow() * 99 + cellBody1.getCol();
                bodyGuestTicked.remove(new Integer(z));
                bodyGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                z = cellBody2.getRow() * 99 + cellBody2.getCol();
                bodyGuestTicked.remove(new Integer(z));
                bodyGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                z = cellBody3.getRow() * 99 + cellBody3.getCol();
                bodyGuestTicked.remove(new Integer(z));
                bodyGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);

                z = cellRearWing1.getRow() * 99 + cellRearWing1.getCol();
                wingGuestTicked.remove(new Integer(z));
                wingGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                z = cellRearWing2.getRow() * 99 + cellRearWing2.getCol();
                wingGuestTicked.remove(new Integer(z));
                wingGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                z = cellRearWing3.getRow() * 99 + cellRearWing3.getCol();
                wingGuestTicked.remove(new Integer(z));
                wingGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                z = cellRearWing4.getRow() * 99 + cellRearWing4.getCol();
                wingGuestTicked.remove(new Integer(z));
                wingGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                z = cellFrontWing1.getRow() * 99 + cellFrontWing1.getCol();
                wingGuestTicked.remove(new Integer(z));
                wingGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                z = cellFrontWing2.getRow() * 99 + cellFrontWing2.getCol();
                wingGuestTicked.remove(new Integer(z));
                wingGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                break;
            } else if (cell.compareTo(cellBody1) < 0) {
                int z = cellBody1.getRow() * 99 + cellBody1.getCol();
                bodyGuestTicked.remove(new Integer(z));
                bodyGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                break;
            } else if (cell.compareTo(cellBody2) < 0) {
                int z = cellBody2.getRow() * 99 + cellBody2.getCol();
                bodyGuestTicked.remove(new Integer(z));
                bodyGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                break;
            } else if (cell.compareTo(cellBody3) < 0) {
                int z = cellBody3.getRow() * 99 + cellBody3.getCol();
                bodyGuestTicked.remove(new Integer(z));
                bodyGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                break;
            } else if (cell.compareTo(cellRearWing1) < 0) {
                int z = cellRearWing1.getRow() * 99 + cellRearWing1.getCol();
                wingGuestTicked.remove(new Integer(z));
                wingGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                break;
            } else if (cell.compareTo(cellRearWing2) < 0) {
                int z = cellRearWing2.getRow() * 99 + cellRearWing2.getCol();
                wingGuestTicked.remove(new Integer(z));
                wingGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                break;
            } else if (cell.compareTo(cellRearWing3) < 0) {
                int z = cellRearWing3.getRow() * 99 + cellRearWing3.getCol();
                wingGuestTicked.remove(new Integer(z));
                wingGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                break;
            } else if (cell.compareTo(cellRearWing4) < 0) {
                int z = cellRearWing4.getRow() * 99 + cellRearWing4.getCol();
                wingGuestTicked.remove(new Integer(z));
                wingGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                break;
            } else if (cell.compareTo(cellFrontWing1) < 0) {
                int z = cellFrontWing1.getRow() * 99 + cellFrontWing1.getCol();
                wingGuestTicked.remove(new Integer(z));
                wingGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                break;
            } else if (cell.compareTo(cellFrontWing2) < 0) {
                int z = cellFrontWing2.getRow() * 99 + cellFrontWing2.getCol();
                wingGuestTicked.remove(new Integer(z));
                wingGuestTicked.add(z);
                guestTicked.remove(new Integer(z));
                guestTicked.add(z);
                break;
            }
        }

        guestEmptyTicked.add(index);
        guestTicked.remove(new Integer(index));
        guestTicked.add(index);
    }

    /**
     * Reads the shared geometry and builds the paints; the colours depend on isHostRoom, so the
     * role must already be set.
     */
    private void initComponents() {

        wid = Global.getIns().wid;
        hei = Global.getIns().hei;
        longCell = Global.getIns().longCell;
        xRoot = Global.getIns().xRoot;
        yRoot = Global.getIns().yRoot;

        // Grid bounds in cell units: with longCell 40 the host grid is (40, 40)-(440, 440) and the
        // guest grid is (520, 40)-(920, 440), leaving a one-cell gap between them.
        rectHost = new Rect((int) (1 * longCell), (int) (1 * longCell), (int) (11 * longCell), (int) (11 * longCell));
        rectGuest = new Rect((int) (13 * longCell), (int) (1 * longCell), (int) (23 * longCell), (int) (11 * longCell));

        paintIndex = new Paint();
        paintIndex.setStyle(Paint.Style.FILL);
        paintIndex.setColor(context.getResources().getColor(R.color.color_index));
        paintIndex.setTextAlign(Paint.Align.CENTER);
        // Label text is 0.6 of a cell high, and hit letters use 0.7.
        paintIndex.setTextSize(longCell * 0.6f);

        paintSquare = new Paint();
        paintSquare.setStyle(Paint.Style.STROKE);
        paintSquare.setStrokeWidth(3);
        paintSquare.setColor(context.getResources().getColor(R.color.color_index));

        paintBoder = new Paint();
        paintBoder.setStyle(Paint.Style.FILL);
        paintBoder.setStrokeWidth(3);

        // The local player's own crafts are outlined in the local side's colour.
        if (isHostRoom) {
            paintBoder.setColor(context.getResources().getColor(R.color.color_host_border));
        } else {
            paintBoder.setColor(context.getResources().getColor(R.color.color_guest_border));
        }

        paintBody = new Paint();
        paintBody.setStyle(Paint.Style.FILL);
        paintBody.setStrokeWidth(3);

        if (isHostRoom) {
            paintBody.setColor(context.getResources().getColor(R.color.color_host_body));
        } else {
            paintBody.setColor(context.getResources().getColor(R.color.color_guest_body));
        }

        paintTouch = new Paint();
        paintTouch.setColor(context.getResources().getColor(R.color.color_touch));
        paintTouch.setStyle(Paint.Style.FILL);
        paintSend = new Paint();
        paintSend.setColor(context.getResources().getColor(R.color.color_send));
        paintSend.setStyle(Paint.Style.FILL);

        paintText = new Paint();
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(longCell * 0.7f);
        // Hit letters are drawn in the opponent's colour.
        if (isHostRoom) {
            paintText.setColor(context.getResources().getColor(R.color.color_guest));
        } else {
            paintText.setColor(context.getResources().getColor(R.color.color_host));
        }

        paintFired = new Paint();
        paintFired.setStyle(Paint.Style.FILL);
        paintFired.setStrokeWidth(3);
        // Opponent crafts that have been hit are outlined in the opponent's colour.
        if (!isHostRoom) {
            paintFired.setColor(context.getResources().getColor(R.color.color_host_border));
        } else {
            paintFired.setColor(context.getResources().getColor(R.color.color_guest_border));
        }
    }

    /**
     * Kept in fields so removeAllEvents can detach the same instances that were attached.
     */
    private ValueEventListener valueHostCraft;
    private ValueEventListener valueGuestCraft;
    private ValueEventListener valueHostTicked;
    private ValueEventListener valueGuestTicked;
    private ValueEventListener valueTempTicked;
    private ValueEventListener valueTurnWhom;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Paints in layers, each covering the one before: grids and labels, crafts, the pending tap,
     * shot cells, hit letters, then the end-of-game crafts.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Left grid spans cells 1 to 11 in both directions, with row labels half a cell to its
        // left and column labels just above it.
        CUtils.drawSquare(canvas, 1 * longCell, 1 * longCell, 11 * longCell, 11 * longCell, paintSquare);
        CUtils.drawIndexVertical(canvas, 0.5f * longCell, 1.8f * longCell, textDrawLetter, longCell, paintIndex);
        CUtils.drawIndexHorizontal(canvas, 1.5f * longCell, 0.8f * longCell, textDrawNumber1, longCell, paintIndex);
        // Right grid spans columns 13 to 23, with row labels on its right-hand side and reversed
        // column numbers.
        CUtils.drawSquare(canvas, 13 * longCell, 1 * longCell, 23 * longCell, 11 * longCell, paintSquare);
        CUtils.drawIndexVertical(canvas, 23.5f * longCell, 1.8f * longCell, textDrawLetter, longCell, paintIndex);
        CUtils.drawIndexHorizontal(canvas, 13.5f * longCell, 0.8f * longCell, textDrawNumber2, longCell, paintIndex);

        // While the game is running, each device reveals only its own crafts.
        if (whoWinner < 0) {
            if (isHostRoom) {
                for (Craft craft : listHostCraft) {
                    CUtils.drawCraft(canvas, craft.getXx(), craft.getYy(), craft.getType(), longCell, paintBoder, paintBody);
                }
            } else {
                for (Craft craft : listGuestCraft) {
                    CUtils.drawCraft(canvas, craft.getXx(), craft.getYy(), craft.getType(), longCell, paintBoder, paintBody);
                }
            }
        }

        // Opponent crafts whose head was hit are shown with the fired colour.
        if (whoWinner < 0) {
            if (isHostRoom) {
                for (Craft craft : guestCraftFired) {
                    CUtils.drawCraft(canvas, craft.getXx(), craft.getYy(), craft.getType(), longCell, paintFired, paintBody);
                }
            } else {
                for (Craft craft : hostCraftFired) {
                    CUtils.drawCraft(canvas, craft.getXx(), craft.getYy(), craft.getType(), longCell, paintFired, paintBody);
                }
            }
        }

        // Cell to pixels: 312 gives row 3 and column 15, so the square covers x 15 to 16 and y 3
        // to 4 in cell units. The > 0 test skips the -1 used for none.
        if (tempTicked > 0) {
            int row = tempTicked / 99;
            int col = tempTicked % 99;
            CUtils.drawSquare(canvas, col * longCell, row * longCell, (col + 1) * longCell, (row + 1) * longCell, paintTouch);
        }

        if (curTicked > 0) {
            int row = curTicked / 99;
            int col = curTicked % 99;
            CUtils.drawSquare(canvas, col * longCell, row * longCell, (col + 1) * longCell, (row + 1) * longCell, paintSend);
        }

        // Both players' shots, including the pre-marked empty cells, are filled the same way on
        // both devices.
        for (Integer index : hostTicked) {
            int row = index / 99;
            int col = index % 99;
            CUtils.drawSquare(canvas, col * longCell, row * longCell, (col + 1) * longCell, (row + 1) * longCell, paintSend);
        }

        for (Integer index : guestTicked) {
            int row = index / 99;
            int col = index % 99;
            CUtils.drawSquare(canvas, col * longCell, row * longCell, (col + 1) * longCell, (row + 1) * longCell, paintSend);
        }

        // Only the local player's own hits are lettered.
        if (isHostRoom) {
            for (Integer index : headHostTicked) {
                int row = index / 99;
                int col = index % 99;
                // Centred horizontally in the cell, with the baseline 0.8 of a cell down from the
                // cell's top.
                canvas.drawText("H", (col + 0.5f) * longCell, (row + 0.8f) * longCell, paintText);
            }
            for (Integer index : bodyHostTicked) {
                int row = index / 99;
                int col = index % 99;
                canvas.drawText("B", (col + 0.5f) * longCell, (row + 0.8f) * longCell, paintText);
            }
            for (Integer index : wingHostTicked) {
                int row = index / 99;
                int col = index % 99;
                canvas.drawText("W", (col + 0.5f) * longCell, (row + 0.8f) * longCell, paintText);
            }
        } else {
            for (Integer index : headGuestTicked) {
                int row = index / 99;
                int col = index % 99;
                canvas.drawText("H", (col + 0.5f) * longCell, (row + 0.8f) * longCell, paintText);
            }
            for (Integer index : bodyGuestTicked) {
                int row = index / 99;
                int col = index % 99;
                canvas.drawText("B", (col + 0.5f) * longCell, (row + 0.8f) * longCell, paintText);
            }
            for (Integer index : wingGuestTicked) {
                int row = index / 99;
                int col = index % 99;
                canvas.drawText("W", (col + 0.5f) * longCell, (row + 0.8f) * longCell, paintText);
            }
        }

        // At the end, the winner's crafts are shown, and the loser's crafts appear only on even
        // blink steps, so they flash.
        if (whoWinner == GUtils.HOST_PLAYER) {
            for (Craft craft : listHostCraft) {
                CUtils.drawCraft(canvas, craft.getXx(), craft.getYy(), craft.getType(), longCell, paintBoder, paintBody);
            }
            if (blinkEffect) {
                for (Craft craft : listGuestCraft) {
                    CUtils.drawCraft(canvas, craft.getXx(), craft.getYy(), craft.getType(), longCell, paintFired, paintBody);
                }
            }
        }

        if (whoWinner == GUtils.GUEST_PLAYER) {
            for (Craft craft : listGuestCraft) {
                CUtils.drawCraft(canvas, craft.getXx(), craft.getYy(), craft.getType(), longCell, paintBoder, paintBody);
            }
            if (blinkEffect) {
                for (Craft craft : listHostCraft) {
                    CUtils.drawCraft(canvas, craft.getXx(), craft.getYy(), craft.getType(), longCell, paintFired, paintBody);
                }
            }
        }
    }


    /**
     * Filters taps in order: the local player's turn, inside the opponent's grid, touch enabled,
     * and the cell not already shot. Filtered-out taps return true, and accepted ones go through
     * the two-tap confirm.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        float xx = motionEvent.getX();
        float yy = motionEvent.getY();

        if (isHostRoom && !turnWhom) return true;
        if (!isHostRoom && turnWhom) return true;

        if (isHostRoom) {
            if (!rectGuest.contains((int) xx, (int) yy)) return true;
        } else {
            if (!rectHost.contains((int) xx, (int) yy)) return true;
        }
        if (!touchable) return true;

        // With longCell 40, a tap at x 610 and y 130 gives row 3 and column 15, so curIndex = 3 *
        // 99 + 15 = 312.
        curIndex = (int) (yy / longCell) * 99 + (int) (xx / longCell);
        if (isHostRoom) {
            // A cell already in the local player's shot list is refused and leaves privIndex
            // unchanged.
            if (hostTicked.contains(curIndex)) return false;
        } else {
            if (guestTicked.contains(curIndex)) return false;
        }

        // a second tap on the same cell confirms the shot
        if (privIndex == curIndex) {
            // Disables touch before sending, so further taps cannot send another shot before the
            // turn change arrives.
            touchable = false;
            sendTickedRowCol();
            curIndex = -1;
            privIndex = -1;
        } else {
            // A first tap, or a tap on a different cell, becomes the new pending cell and is
            // shared through temp_ticked.
            privIndex = curIndex;
            sendTempdRowCol();
        }
        return false;
    }

    /**
     * Writes the shot to the local player's node and then flips turn_whom. Local lists are updated
     * only when that value comes back through the ticked listener, the same path the opponent's
     * device takes.
     */
    private void sendTickedRowCol() {
        if (isHostRoom) {
            DBFB.room_open.child(roomNo + "").child("play_room").child("host_ticked").setValue(curIndex);
            DBFB.room_open.child(roomNo + "").child("play_room").child("turn_whom").setValue(false);
        } else {
            DBFB.room_open.child(roomNo + "").child("play_room").child("guest_ticked").setValue(curIndex);
            DBFB.room_open.child(roomNo + "").child("play_room").child("turn_whom").setValue(true);
        }
    }

    /**
     * Only updates the pending selection that both devices highlight; it does not change the turn.
     */
    private void sendTempdRowCol() {
        DBFB.room_open.child(roomNo + "").child("play_room").child("temp_ticked").setValue(curIndex);
    }


    /**
     * The runnable first runs 600 ms after the call. Runs 1 to 8 raise blinkCount to 1 through 8
     * and turn blinkEffect on for even values. The ninth run, about 5400 ms after the call, shows
     * the result: 1 if the local player won, 2 if they lost, 3 for any other value.
     */
    private void animationWinner(int who) {

        // Set before the first post, so the next onDraw already uses the end-of-game drawing.
        this.whoWinner = who;

        // A handler on the main looper runs the runnable on the UI thread, where invalidate may be
        // called.
        animationHandle = new Handler(context.getMainLooper());
        animationRunable = new Runnable() {
            @Override
            public void run() {
                // Redraws on every run, including the ninth, so the last state drawn has
                // blinkEffect true.
                AirCraftFireView.this.invalidate();
                if (blinkCount < 8) {
                    blinkCount++;
                    if (blinkCount % 2 == 0) {
                        blinkEffect = true;
                    } else {
                        blinkEffect = false;
                    }
                    animationHandle.postDelayed(animationRunable, 600);
                } else {
                    // Only the ninth run reaches this branch, and it does not post again, so the
                    // loop ends here.
                    animationHandle.removeCallbacks(animationRunable);

                    if (who == GUtils.HOST_PLAYER) {
                        if (isHostRoom) {
                            gamePageActivity.showWinner(1);
                        } else {
                            gamePageActivity.showWinner(2);
                        }
                    } else if (who == GUtils.GUEST_PLAYER) {
                        if (!isHostRoom) {
                            gamePageActivity.showWinner(1);
                        } else {
                            gamePageActivity.showWinner(2);
                        }
                    } else {
                        gamePageActivity.showWinner(3);
                    }
                }
            }
        };

        animationHandle.postDelayed(animationRunable, 600);
    }


    /**
     * Detaches each listener from the path it was attached to and cancels both clocks, so no later
     * room change or timeout reaches this view.
     */
    private void removeAllEvents() {
        DBFB.room_open.child(roomNo + "").child("play_room").child("air_craft").child("host_craft").removeEventListener(valueHostCraft);
        DBFB.room_open.child(roomNo + "").child("play_room").child("turn_whom").removeEventListener(valueTurnWhom);

        DBFB.room_open.child(roomNo + "").child("play_room").child("air_craft").child("host_craft").removeEventListener(valueHostCraft);
        DBFB.room_open.child(roomNo + "").child("play_room").child("turn_whom").removeEventListener(valueTurnWhom);

        DBFB.room_open.child(roomNo + "").child("play_room").child("air_craft").child("guest_craft").removeEventListener(valueGuestCraft);

        DBFB.room_open.child(roomNo + "").child("play_room").child("host_ticked").removeEventListener(valueHostTicked);
        DBFB.room_open.child(roomNo + "").child("play_room").child("guest_ticked").removeEventListener(valueGuestTicked);
        DBFB.room_open.child(roomNo + "").child("play_room").child("temp_ticked").removeEventListener(valueTempTicked);

        // Cancelling stops any pending onFinish, so a clock cannot declare a second winner after
        // the game has ended.
        hostTimer.cancel();
        guestTimer.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A board that leaves the screen stops its listeners, clocks and winner animation.
        removeAllEvents();
        // The handler exists only once a winner has been set; removing its callbacks stops a
        // pending blink from calling showWinner after the view is gone.
        if (animationHandle != null) animationHandle.removeCallbacks(animationRunable);
    }


}
