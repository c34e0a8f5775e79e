package com.brivira.gamepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivira.gamepage.dialog.WhoWinnerDialog;
import com.brivira.gamepage.models.Player;
import com.brivira.gamepage.utils.DBFB;
import com.brivira.gamepage.utils.GPData;
import com.brivira.gamepage.utils.GUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared set-up: a fresh database, nobody signed in, nothing cached; and small looper helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Two players with records on the server, for the rooms. */
    Player ann, bob;

    @Before
    public void freshProcessState() {
        FirebaseDatabase.getInstance().reset();
        FirebaseAuth.getInstance().signOut();
        if (GUtils.sp != null) GUtils.sp.edit().clear().commit();
        GPData.ins = null;
        ann = player("ann", "Ann", "GOOGLE");
        bob = player("bob", "Bob", "FACEBOOK");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        // a device lays the window out again on its next frames; the views that the pages add
        // while they are first laid out are measured then
        relayout(activity);
        idle();
        return activity;
    }

    /** The activity the given one started last, launched; fails when it started none. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return launch(type, next);
    }

    static void relayout(Activity activity) {
        forceLayout(activity.getWindow().getDecorView());
        activity.getWindow().getDecorView().requestLayout();
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) forceLayout(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Every shown text under a view, in tree order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The view of that type under root; fails unless there is exactly one. */
    static <T extends View> T only(View root, Class<T> type) {
        List<T> found = views(root, type);
        if (found.size() != 1) throw new AssertionError(found.size() + " " + type.getSimpleName());
        return found.get(0);
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    static TextView withText(View root, String text) {
        for (TextView v : views(root, TextView.class)) if (v.getText().toString().equals(text)) return v;
        throw new AssertionError("no view shows " + text + " in " + texts(root));
    }

    /** Taps the control that shows the text (a CustomButton takes the taps of its label). */
    static void tap(View root, String text) {
        View v = withText(root, text);
        if (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View screen(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** Draws the window once, as the display does on each frame; Robolectric itself draws nothing. */
    static Bitmap frame(View window) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** One touch event on a view, at a point in its own coordinates. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** What the database holds at a path, read as the app reads it. */
    static <T> T read(String path, Class<T> type) {
        return snapshot(path).getValue(type);
    }

    static Object read(String path) {
        return snapshot(path).getValue();
    }

    private static DataSnapshot snapshot(String path) {
        final DataSnapshot[] got = new DataSnapshot[1];
        DBFB.dataRef.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return got[0];
    }

    /** The player that this phone has cached. */
    static Player cached() {
        return GUtils.getIns(RuntimeEnvironment.getApplication()).loadCache(Player.class);
    }

    static void write(String path, Object value) {
        DBFB.dataRef.child(path).setValue(value);
        idle();
    }

    /** A player with a record on the server, as after signing in. */
    static Player player(String id, String name, String loginAs) {
        Player p = new Player(id, name, "", 0, 0, 0, loginAs, "01012024100000", true, 0);
        write("all_players/" + id, p);
        return p;
    }

    /** The start screen of a signed-in player (the app keeps the player in its cache). */
    static StartActivity startScreen(Player p) {
        GUtils.getIns(RuntimeEnvironment.getApplication()).saveCache(p);
        return launch(StartActivity.class, new Intent());
    }

    static GamePageActivity createRoom(Player host) {
        StartActivity start = startScreen(host);
        tap(screen(start), start.getString(R.string.button_create));
        return follow(start, GamePageActivity.class);
    }

    /** Types the room number (or nothing) into the join dialog and presses Go. */
    static StartActivity typeRoom(Player guest, String typed) {
        StartActivity start = startScreen(guest);
        tap(screen(start), start.getString(R.string.button_join));
        Dialog join = dialog();
        only(screen(join), EditText.class).setText(typed);
        tap(screen(join), "Go");
        return start;
    }

    static GamePageActivity join(Player guest, int roomNo) {
        return follow(typeRoom(guest, "" + roomNo), GamePageActivity.class);
    }

    static int roomNo(GamePageActivity room) {
        return room.getIntent().getIntExtra("roomNo", -1);
    }

    /** The path under which a room's round is played, ending in a slash. */
    static String playRoom(GamePageActivity room) {
        return "room_open/" + roomNo(room) + "/play_room/";
    }

    /** The host picks a game in the room's select dialog. */
    static void pickGame(GamePageActivity host, int gameName) {
        String label = host.getString(gameName);
        tap(screen(host), currentGame(host));
        Dialog select = dialog();
        withText(screen(select), label).performClick();
        tap(screen(select), "Go");
    }

    private static String currentGame(GamePageActivity host) {
        for (int name : new int[]{R.string.select_game, R.string.tic_tac_toe, R.string.number_jumper, R.string.aircraft_fire, R.string.snake_battle}) {
            if (texts(host).contains(host.getString(name))) return host.getString(name);
        }
        throw new AssertionError("no game shown");
    }

    /** The ready boxes of a room screen: the host's, then the guest's. */
    static List<CheckBox> readyBoxes(GamePageActivity room) {
        List<CheckBox> boxes = new ArrayList<>();
        for (CheckBox box : views(screen(room), CheckBox.class)) {
            if (box.getText().toString().equals(room.getString(R.string.player_ready))) boxes.add(box);
        }
        return boxes;
    }

    /** Host and guest in one room with the game picked, both ready: the round begins. */
    static GamePageActivity[] round(Player host, Player guest, int gameName) {
        GamePageActivity hostRoom = createRoom(host);
        GamePageActivity guestRoom = join(guest, roomNo(hostRoom));
        pickGame(hostRoom, gameName);
        readyBoxes(hostRoom).get(0).performClick();
        idle();
        readyBoxes(guestRoom).get(1).performClick();
        idle();
        return new GamePageActivity[]{hostRoom, guestRoom};
    }

    /** The result dialog that a room screen shows, or null. */
    static WhoWinnerDialog result(GamePageActivity room) {
        WhoWinnerDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof WhoWinnerDialog && d.isShowing() && belongsTo(d, room)) found = (WhoWinnerDialog) d;
        }
        return found;
    }

    private static boolean belongsTo(Dialog dialog, Activity activity) {
        Context c = dialog.getContext();
        while (c != activity && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c == activity;
    }

    /** The text of each screen's result; then both press Go. */
    static List<String> closeResults(GamePageActivity... rooms) {
        List<String> shown = new ArrayList<>();
        for (GamePageActivity room : rooms) {
            WhoWinnerDialog dialog = result(room);
            if (dialog == null) throw new AssertionError("no result on " + room);
            shown.add(texts(screen(dialog)).get(0));
            tap(screen(dialog), "Go");
        }
        return shown;
    }

    /**
     * The round has ended with that outcome for the host (R.string.win, loss or draw): both
     * screens show it, each record counts it once, and after Go the room is ready again.
     */
    static void assertRoundEnded(GamePageActivity host, GamePageActivity guest, int hostOutcome) {
        int guestOutcome = hostOutcome == R.string.win ? R.string.loss : hostOutcome == R.string.loss ? R.string.win : R.string.draw;
        String room = "room_open/" + roomNo(host) + "/";
        String hostId = (String) read(room + "host_player/player_id"), guestId = (String) read(room + "guest_player/player_id");
        assertEquals(List.of(host.getString(hostOutcome), host.getString(guestOutcome)), closeResults(host, guest));
        idle();
        assertEquals(record(hostOutcome), record(read("all_players/" + hostId, Player.class)));
        assertEquals(record(guestOutcome), record(read("all_players/" + guestId, Player.class)));
        assertReadyForAnotherRound(host, guest);
    }

    private static List<Integer> record(int outcome) {
        return List.of(outcome == R.string.win ? 1 : 0, outcome == R.string.draw ? 1 : 0, outcome == R.string.loss ? 1 : 0);
    }

    private static List<Integer> record(Player p) {
        return List.of(p.getPlayerWin(), p.getPlayerDraw(), p.getPlayerLoss());
    }

    /** After a round: the room is ready for the next one. */
    static void assertReadyForAnotherRound(GamePageActivity host, GamePageActivity guest) {
        int no = roomNo(host);
        if (read("room_open/" + no + "/play_room") != null) throw new AssertionError("play_room left");
        if (!Boolean.FALSE.equals(read("room_open/" + no + "/is_playing"))) throw new AssertionError("still playing");
        for (GamePageActivity room : new GamePageActivity[]{host, guest}) {
            for (CheckBox box : readyBoxes(room)) {
                if (!box.isShown()) throw new AssertionError("ready box hidden");
            }
        }
        if (!currentGameLabel(host).isClickable()) throw new AssertionError("host cannot pick a game");
    }

    private static TextView currentGameLabel(GamePageActivity host) {
        return withText(screen(host), currentGame(host));
    }
}
