/*
 * Lets the local player place three crafts on their own 10-by-10 board before play starts. It
 * draws both boards with row and column labels and colours each craft by whether its spot is
 * accepted. The roomNo constructor loads a preset layout, starts a 30-second countdown and makes
 * the view its own touch listener. Drags move the selected craft cell by cell, and two releases
 * within 300 ms rotate it. Every onDraw re-checks each craft against the board bounds and against
 * the other two crafts, and stores the results in the invalidCrafts flags. When the countdown
 * ends, those flags decide whether the current layout or the preset is written as "row;col;type"
 * strings to the room's host_craft or guest_craft node in DBFB, and then a loading dialog is
 * shown.
 */
package com.brivira.gamepage.gameviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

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

public class InitCraftView extends View implements View.OnTouchListener {
    private Context context;
    private GamePageActivity activity;

    /**
     * Cell size in pixels, taken from Global. Board positions are multiples of it, and touch
     * positions are divided by it to get cell indices.
     */
    float longCell;
    float hei;
    float wid;
    float xRoot;
    float yRoot;

    private boolean isHostRoom = false;       // Room nay co phai room chu khong
    /**
     * Pixel bounds of each board. onTouch uses them to ignore touches outside the player's own
     * board.
     */
    private Rect rectHost;
    private Rect rectGuest;

    private Paint paintIndex;
    private Paint paintSquare;
    private Paint paintBoder;
    private Paint paintBody;
    private Paint paintTempBody;
    private Paint paintInvalid;
    private Paint paintText;
    /**
     * Ten labels, one per row of each board. The right board's column numbers use textDrawNumber2,
     * which runs in reverse.
     */
    private char[] textDrawLetter = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'K'};
    private char[] textDrawNumber1 = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private char[] textDrawNumber2 = new char[]{'9', '8', '7', '6', '5', '4', '3', '2', '1', '0'};

    /**
     * The player's three crafts. A drag step replaces the selected one with a new instance, and a
     * timeout on an unaccepted layout rebuilds all three from the preset.
     */
    private Craft craft0;
    private Craft craft1;
    private Craft craft2;
    /**
     * Scratch list shared by markCellOccur and isNotOverlapCraftOK. Each markCellOccur call
     * overwrites it, so every check must come right after its own markCellOccur call.
     */
    private ArrayList<AirCraft.Cell> listCellOccur;
    /**
     * Hit boxes refreshed from the crafts in each onDraw, so touches are matched against the
     * positions last drawn.
     */
    private Rect rect0;
    private Rect rect1;
    private Rect rect2;
    /**
     * Each flag is true when its craft passed both checks at the last onDraw and false otherwise.
     * invalidCrafts1 and invalidCrafts2 start false until the first draw. The countdown reads all
     * three.
     */
    private boolean invalidCrafts0 = false;
    private boolean invalidCrafts1;
    private boolean invalidCrafts2;
    /**
     * -1 means no craft is selected; 0 to 2 select craft0 to craft2.
     */
    private int curentCraft = -1;
    /**
     * Release times used for double-tap detection; -999 means no release is pending.
     */
    private long lastUp = -999;
    private long curentUp = -999;
    private CountDownTimer countDownTimer;
    /**
     * Preset layouts per role. Each entry holds three crafts joined by ":".
     */
    private ArrayList<String> initHostCraft;
    private ArrayList<String> initGuestCraft;

    /**
     * The two inflation constructors only call super. Activity, crafts, paints and the timer are
     * set up only by the roomNo constructor.
     */
    public InitCraftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InitCraftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InitCraftView(Context context, final int roomNo) {
        super(context);
        // The hosting Context must be a GamePageActivity, or this cast throws ClassCastException.
        activity = (GamePageActivity) context;
        this.context = context;
        if (activity.meRole == GUtils.HOST_PLAYER) isHostRoom = true;
        else isHostRoom = false;
        setOnTouchListener(this);
        // initComponents runs before any craft exists. It needs only activity, context and
        // isHostRoom, which are all set above.
        initComponents();
        initHostCraft = new ArrayList<>();
        initGuestCraft = new ArrayList<>();
        // generateInitCraft must fill both lists first. With an empty list, nextInt in
        // generatePlayerCraft throws, the exception is swallowed there, and no craft is assigned.
        generateInitCraft();
        if (isHostRoom) generatePlayerCraft(initHostCraft);
        else generatePlayerCraft(initGuestCraft);

        listCellOccur = new ArrayList<>();
        // Runs 30 s with a tick every 1000 ms. onTick shows whole seconds left, so 17400 ms
        // remaining displays "17".
        countDownTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                activity.tvCTime.setText("" + l / 1000);
            }

            @Override
            public void onFinish() {
                activity.tvCTime.setText("--");
                // The player's layout is kept only when all three flags are true, as set by the
                // most recent onDraw.
                if (invalidCrafts0 && invalidCrafts1 && invalidCrafts2) {

                    ArrayList<String> craftString = new ArrayList<>();
                    craftString.add(craft0.getRow() + ";" + craft0.getCol() + ";" + craft0.getType());
                    craftString.add(craft1.getRow() + ";" + craft1.getCol() + ";" + craft1.getType());
                    craftString.add(craft2.getRow() + ";" + craft2.getCol() + ";" + craft2.getType());
                    // Host and guest write to sibling nodes, host_craft and guest_craft, under the
                    // same room's air_craft node.
                    if (isHostRoom) DBFB.room_open.child("" + roomNo).child("play_room").child("air_craft").child("host_craft").setValue(craftString);
                    else DBFB.room_open.child("" + roomNo).child("play_room").child("air_craft").child("guest_craft").setValue(craftString);
                    activity.loadingDialog.setStatus(context.getResources().getString(R.string.initing_game));
                    activity.loadingDialog.show();
                } else {
                    // A single failed craft discards the whole layout: all three crafts are reset
                    // to this role's preset before the upload.
                    if (isHostRoom) generatePlayerCraft(initHostCraft);
                    else generatePlayerCraft(initGuestCraft);

                    ArrayList<String> craftString = new ArrayList<>();
                    craftString.add(craft0.getRow() + ";" + craft0.getCol() + ";" + craft0.getType());
                    craftString.add(craft1.getRow() + ";" + craft1.getCol() + ";" + craft1.getType());
                    craftString.add(craft2.getRow() + ";" + craft2.getCol() + ";" + craft2.getType());
                    if (isHostRoom) DBFB.room_open.child("" + roomNo).child("play_room").child("air_craft").child("host_craft").setValue(craftString);
                    else DBFB.room_open.child("" + roomNo).child("play_room").child("air_craft").child("guest_craft").setValue(craftString);
                    activity.loadingDialog.setStatus(context.getResources().getString(R.string.initing_game));
                    activity.loadingDialog.show();
                }
            }
        };
        // The countdown starts at construction, not when the view is attached.
        countDownTimer.start();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A setup board that leaves the screen uploads nothing.
        countDownTimer.cancel();
    }

    /**
     * One preset per role. Host crafts sit in columns 1 to 10 and guest crafts in 13 to 22,
     * matching isInSquare. For example, "3;3;0" passes the host type-0 check: 3-2=1≥1, 3+1=4≤10,
     * 3-2=1≥1 and 3+2=5≤10.
     */
    private void generateInitCraft() {
        String o1 = "3;3;0" + ":" + "4;9;3" + ":" + "8;4;1";
        String o2 = "3;15;0" + ":" + "5;21;3" + ":" + "8;16;1";
        initHostCraft.add(o1);
        initGuestCraft.add(o2);
    }

    /**
     * Picks one preset at random; with a single entry this is always index 0. It splits the preset
     * on ":" into crafts and each craft on ";" into row, col and type. Only the first three pieces
     * are assigned. Any parse failure is swallowed, so crafts set before the failure keep their
     * new values and the rest keep their old ones.
     */
    private void generatePlayerCraft(ArrayList<String> initCraft) {
        try {
            int index = new Random().nextInt(initCraft.size());
            String[] crafts = initCraft.get(index).split(":");
            for (int i = 0; i < crafts.length; i++) {
                String[] s = crafts[i].split(";");
                int row = Integer.parseInt(s[0]);
                int col = Integer.parseInt(s[1]);
                int type = Integer.parseInt(s[2]);
                if (i == 0) craft0 = new Craft(row, col, type);
                if (i == 1) craft1 = new Craft(row, col, type);
                if (i == 2) craft2 = new Craft(row, col, type);
            }
        } catch (Exception e) {
        }
    }

    private void initComponents() {
        // Both boards take their scale and origin from the Global singleton.
        wid = Global.getIns().wid;
        hei = Global.getIns().hei;
        longCell = Global.getIns().longCell;
        xRoot = Global.getIns().xRoot;
        yRoot = Global.getIns().yRoot;
        // Rect
        rectHost = new Rect((int) longCell, (int) longCell, (int) (11 * longCell), (int) (11 * longCell));
        // The guest board spans cells 13 to 23 horizontally. This leaves a two-cell gap after the
        // host board, which ends at cell 11.
        rectGuest = new Rect((int) (13 * longCell), (int) longCell, (int) (23 * longCell), (int) (11 * longCell));

        // Set Paint
        paintIndex = new Paint();
        paintIndex.setStyle(Paint.Style.FILL);
        paintIndex.setColor(context.getResources().getColor(R.color.color_index));
        paintIndex.setTextAlign(Paint.Align.CENTER);
        paintIndex.setTextSize(longCell * 0.6f);

        paintSquare = new Paint();
        paintSquare.setStyle(Paint.Style.STROKE);
        paintSquare.setStrokeWidth(3);
        paintSquare.setColor(context.getResources().getColor(R.color.color_index));

        paintBoder = new Paint();
        paintBoder.setStyle(Paint.Style.FILL);
        paintBoder.setStrokeWidth(3);
        // Accepted crafts use the player's role colours. Rejected ones are drawn with paintInvalid
        // and paintTempBody instead.
        if (activity.meRole == GUtils.HOST_PLAYER) paintBoder.setColor(context.getResources().getColor(R.color.color_host_border));
        else paintBoder.setColor(context.getResources().getColor(R.color.color_guest_border));

        paintBody = new Paint();
        paintBody.setStyle(Paint.Style.FILL);
        paintBody.setStrokeWidth(3);
        if (activity.meRole == GUtils.HOST_PLAYER) paintBody.setColor(context.getResources().getColor(R.color.color_host_body));
        else paintBody.setColor(context.getResources().getColor(R.color.color_guest_body));

        paintTempBody = new Paint();
        paintTempBody.setStyle(Paint.Style.FILL);
        paintTempBody.setStrokeWidth(3);
        paintTempBody.setColor(context.getResources().getColor(R.color.color_temp_body));

        paintInvalid = new Paint();
        paintInvalid.setStyle(Paint.Style.FILL);
        paintInvalid.setStrokeWidth(3);
        paintInvalid.setColor(context.getResources().getColor(R.color.color_invalid));

        paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextSize(longCell * 0.6f);
        paintText.setTextAlign(Paint.Align.CENTER);
        // The text uses the opposite role's colour because onDraw writes the status text over the
        // other player's board.
        if (isHostRoom) paintText.setColor(context.getResources().getColor(R.color.color_guest));
        else paintText.setColor(context.getResources().getColor(R.color.color_host));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the rects and paints from Global's current geometry. The w and h arguments
        // themselves are not used.
        initComponents();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The left square is the host board (cells 1 to 11) and the right one the guest board
        // (cells 13 to 23).
        CUtils.drawSquare(canvas, longCell, longCell, 11 * longCell, 11 * longCell, paintSquare);
        CUtils.drawIndexVertical(canvas, longCell * 0.5f, longCell * 1.8f, textDrawLetter, longCell, paintIndex);
        CUtils.drawIndexHorizontal(canvas, longCell * 1.5f, longCell * 0.8f, textDrawNumber1, longCell, paintIndex);
        CUtils.drawSquare(canvas, 13 * longCell, longCell, 23 * longCell, 11 * longCell, paintSquare);
        CUtils.drawIndexVertical(canvas, longCell * 23.5f, longCell * 1.8f, textDrawLetter, longCell, paintIndex);
        CUtils.drawIndexHorizontal(canvas, longCell * 13.5f, longCell * 0.8f, textDrawNumber2, longCell, paintIndex);

        // onTouch hit-tests against these rects, so they reflect craft positions as of this draw.
        rect0 = craft0.getRect();
        rect1 = craft1.getRect();
        rect2 = craft2.getRect();


        // Each craft is checked against only the other two. Passing null in its own slot keeps its
        // cells out of listCellOccur so it cannot clash with itself.
        markCellOccur(null, craft1, craft2);
        // Both checks must pass. A type-1 craft at row 8, col 9 on the host board fails isInSquare
        // because 9+2=11 > 10, so it is drawn in the rejected colours even if it overlaps nothing.
        if (isNotOverlapCraftOK(craft0) && isInSquare(craft0.getRow(), craft0.getCol(), craft0.getType())) {
            CUtils.drawCraft(canvas, craft0.getXx(), craft0.getYy(), craft0.getType(), longCell, paintBoder, paintBody);
            invalidCrafts0 = true;
        } else {
            CUtils.drawCraft(canvas, craft0.getXx(), craft0.getYy(), craft0.getType(), longCell, paintInvalid, paintTempBody);
            invalidCrafts0 = false;
        }

        markCellOccur(craft0, null, craft2);
        if (isNotOverlapCraftOK(craft1) && isInSquare(craft1.getRow(), craft1.getCol(), craft1.getType())) {
            CUtils.drawCraft(canvas, craft1.getXx(), craft1.getYy(), craft1.getType(), longCell, paintBoder, paintBody);
            invalidCrafts1 = true;
        } else {
            CUtils.drawCraft(canvas, craft1.getXx(), craft1.getYy(), craft1.getType(), longCell, paintInvalid, paintTempBody);
            invalidCrafts1 = false;
        }

        markCellOccur(craft0, craft1, null);
        if (isNotOverlapCraftOK(craft2) && isInSquare(craft2.getRow(), craft2.getCol(), craft2.getType())) {
            CUtils.drawCraft(canvas, craft2.getXx(), craft2.getYy(), craft2.getType(), longCell, paintBoder, paintBody);
            invalidCrafts2 = true;
        } else {
            CUtils.drawCraft(canvas, craft2.getXx(), craft2.getYy(), craft2.getType(), longCell, paintInvalid, paintTempBody);
            invalidCrafts2 = false;
        }

        // The status text goes over the opponent's board: the host writes at x = 18.5 cells and
        // the guest at x = 5.5 cells.
        if (isHostRoom) canvas.drawText(context.getResources().getString(R.string.setting_game), longCell * 18.5f, longCell * 4, paintText);
        else canvas.drawText(context.getResources().getString(R.string.setting_game), longCell * 5.5f, longCell * 4, paintText);

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true for every event, including ignored ones, keeps the rest of the gesture
        // coming to this listener.
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Touches outside the player's own board are consumed with no effect, so the opponent's
        // board cannot be edited.
        if (isHostRoom && !rectHost.contains((int) x, (int) y)) return true;
        if (!isHostRoom && !rectGuest.contains((int) x, (int) y)) return true;
        // Truncating gives absolute cell indices that include the board offset, in the same ranges
        // isInSquare checks. For example, x = 14.7 cells gives col 14.
        int row = (int) (y / longCell);
        int col = (int) (x / longCell);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When hit boxes overlap, later checks win: craft2 takes priority over craft1, and
                // craft1 over craft0.
                if (rect0.contains((int) x, (int) y)) curentCraft = 0;
                if (rect1.contains((int) x, (int) y)) curentCraft = 1;
                if (rect2.contains((int) x, (int) y)) curentCraft = 2;
                break;
            case MotionEvent.ACTION_UP:
                if (rect0.contains((int) x, (int) y)) curentCraft = 0;
                if (rect1.contains((int) x, (int) y)) curentCraft = 1;
                if (rect2.contains((int) x, (int) y)) curentCraft = 2;
                // The first release stores lastUp. The next release always enters this branch,
                // because curentUp is -999 everywhere outside it. If that release comes within 300
                // ms, the selected craft rotates. Either way both times reset, so a third release
                // starts a new pair. Releases at 1000 and 1250 ms rotate; releases at 1000 and
                // 1400 ms do not.
                if (lastUp > 0 && curentUp < 0) {
                    curentUp = System.currentTimeMillis();
                    if (curentUp - lastUp < 300) {
                        if (curentCraft == 0) craft0.rotate90();
                        if (curentCraft == 1) craft1.rotate90();
                        if (curentCraft == 2) craft2.rotate90();
                        curentCraft = -1;
                        invalidate();
                    }
                    lastUp = -999;
                    curentUp = -999;
                } else lastUp = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // The craft is rebuilt at the finger's cell with its type unchanged. Validity is
                // not checked here; it is checked in the onDraw that invalidate triggers.
                if (curentCraft == 0) craft0 = new Craft(row, col, craft0.getType());
                if (curentCraft == 1) craft1 = new Craft(row, col, craft1.getType());
                if (curentCraft == 2) craft2 = new Craft(row, col, craft2.getType());
                invalidate();
                break;
        }
        return true;
    }

    // ==========================================================================================================//
    // ---------------------------------CHECK CELL OVERLAP-------------------------------------------------------//
    // ==========================================================================================================//

    /**
     * Tinh toan cac o bi choan chiem khi xoay tau
     *
     * @param craft0 AirCraft
     * @param craft1 AirCraft
     * @param craft2 AirCraft
     */
    public void markCellOccur(Craft craft0, Craft craft1, Craft craft2) {
        // Clearing first keeps cells from an earlier call out of the next check.
        listCellOccur.clear();
        ArrayList<Craft> mCraftArrayList = new ArrayList<>();
        mCraftArrayList.clear();
        if (craft0 != null) mCraftArrayList.add(craft0);
        if (craft1 != null) mCraftArrayList.add(craft1);
        if (craft2 != null) mCraftArrayList.add(craft2);

        for (Craft mc : mCraftArrayList) {
            // Adds ten cells per craft: one head, three body, four rear-wing and two front-wing
            // cells.
            AirCraft airCraft = new AirCraft(mc.getRow(), mc.getCol(), mc.getType());
            listCellOccur.add(airCraft.getHead().getHead());
            listCellOccur.add(airCraft.getBody().getBody1());
            listCellOccur.add(airCraft.getBody().getBody2());
            listCellOccur.add(airCraft.getBody().getBody3());
            listCellOccur.add(airCraft.getRearWing().getRearWing1());
            listCellOccur.add(airCraft.getRearWing().getRearWing2());
            listCellOccur.add(airCraft.getRearWing().getRearWing3());
            listCellOccur.add(airCraft.getRearWing().getRearWing4());
            listCellOccur.add(airCraft.getFrontWing().getFrontWing1());
            listCellOccur.add(airCraft.getFrontWing().getFrontWing2());
        }
    }

    /**
     * Kiem tra cac o da dc chon cua quan AirCraft co bi chong cheo hay khong
     *
     * @param mAirCraft AirCraft
     * @return boolean
     */
    private boolean isNotOverlapCraftOK(Craft mAirCraft) {
        // Types outside 0 to 3 are rejected before any AirCraft is built from them.
        if (mAirCraft.getType() < 0 || mAirCraft.getType() > 3) return false;
        AirCraft airCraft = new AirCraft(mAirCraft.getRow(), mAirCraft.getCol(), mAirCraft.getType());
        // Each occupied cell is compared with all ten cells of the checked craft. A negative
        // compareTo result is treated as a clash and rejects the craft at once. An empty list
        // accepts it.
        for (AirCraft.Cell cellTemp : listCellOccur) {
            if (cellTemp.compareTo(airCraft.getHead().getHead()) < 0) return false;
            if (cellTemp.compareTo(airCraft.getBody().getBody1()) < 0) return false;
            if (cellTemp.compareTo(airCraft.getBody().getBody2()) < 0) return false;
            if (cellTemp.compareTo(airCraft.getBody().getBody3()) < 0) return false;
            if (cellTemp.compareTo(airCraft.getRearWing().getRearWing1()) < 0) return false;
            if (cellTemp.compareTo(airCraft.getRearWing().getRearWing2()) < 0) return false;
            if (cellTemp.compareTo(airCraft.getRearWing().getRearWing3()) < 0) return false;
            if (cellTemp.compareTo(airCraft.getRearWing().getRearWing4()) < 0) return false;
            if (cellTemp.compareTo(airCraft.getFrontWing().getFrontWing1()) < 0) return false;
            if (cellTemp.compareTo(airCraft.getFrontWing().getFrontWing2()) < 0) return false;
        }
        return true;
    }

    /**
     * Kiem tra cac o da dc chon cua quan AirCraft co nam trong hop vuong hay khong
     *
     * @param row  add craft co toa do
     * @param col  add craft co toa do
     * @param type add airCarft
     * @return boolean
     */
    private boolean isInSquare(int row, int col, int type) {
        // Per type, the check requires these offsets from (row, col) to stay within rows 1 to 10
        // and, on the host board, columns 1 to 10: type 0 rows -2..+1 and cols -2..+2; type 1 rows
        // -2..+2 and cols -1..+2; type 2 rows -1..+2 and cols -2..+2; type 3 rows -2..+2 and cols
        // -2..+1.
        if (isHostRoom) {
            switch (type) {
                case 0:
                    if (row - 2 >= 1 && row + 1 <= 10 && col - 2 >= 1 && col + 2 <= 10) return true;
                    break;
                case 1:
                    if (row - 2 >= 1 && row + 2 <= 10 && col - 1 >= 1 && col + 2 <= 10) return true;
                    break;
                case 2:
                    if (row - 1 >= 1 && row + 2 <= 10 && col - 2 >= 1 && col + 2 <= 10) return true;
                    break;
                case 3:
                    if (row - 2 >= 1 && row + 2 <= 10 && col - 2 >= 1 && col + 1 <= 10) return true;
                    break;
                default:
                    break;
            }
        } else {
            // The guest board uses the same row limits but columns 13 to 22. "5;21;3" passes
            // because 21-2=19≥13 and 21+1=22≤22.
            switch (type) {
                case 0:
                    if (row - 2 >= 1 && row + 1 <= 10 && col - 2 >= 13 && col + 2 <= 22) return true;
                    break;
                case 1:
                    if (row - 2 >= 1 && row + 2 <= 10 && col - 1 >= 13 && col + 2 <= 22) return true;
                    break;
                case 2:
                    if (row - 1 >= 1 && row + 2 <= 10 && col - 2 >= 13 && col + 2 <= 22) return true;
                    break;
                case 3:
                    if (row - 2 >= 1 && row + 2 <= 10 && col - 2 >= 13 && col + 1 <= 22) return true;
                    break;
                default:
                    break;
            }
        }
        // Unknown types, and any failed bound, fall through to false.
        return false;
    }

    // ==========================================================================================================//
    // ---------------------------------END CHECK CELL OVERLAP---------------------------------------------------//
    // ==========================================================================================================//
}
