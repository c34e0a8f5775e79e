/*
 * Robolectric tests of the two-phone aircraft fire game, played from AppTest's round with the host
 * first. The players place three crafts on InitCraftView for 30 s, and the layouts are then
 * uploaded under air_craft. Shots on AirCraftFireView are first aimed into temp_ticked, then fired
 * into host_ticked or guest_ticked, and turn_whom flips after each shot. A player out of time has
 * a shot fired for them, and timeouts can lose the round. Touches are placed through the cell size
 * in Global, and the checks draw a fresh frame and scan its pixels.
 */
package com.brivira.gamepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivira.gamepage.gameviews.AirCraftFireView;
import com.brivira.gamepage.gameviews.InitCraftView;
import com.brivira.gamepage.utils.Global;

import org.junit.Test;

import java.util.List;

public class AircraftFireTest extends AppTest {
    /**
     * The cell side in pixels, read again on each call so that it reflects the layout that set it.
     */
    private static float cell() {
        return Global.getIns().longCell;
    }

    /** One touch event at the centre of a board cell. */
    private static void touchCell(View board, int action, int row, int col) {
        // Adding 0.5 to the column and to the row hits the cell's centre; x comes from the column
        // and y from the row.
        touch(board, action, (col + 0.5f) * cell(), (row + 0.5f) * cell());
    }

    /** Whether a rendered view has a pixel of that colour inside the cell. */
    private static boolean shows(View view, int colour, int row, int col) {
        Bitmap shown = frame(view);
        // A new frame is drawn on each call, so the scan reflects the board's latest state.
        for (int x = (int) (col * cell()); x < (col + 1) * cell(); x++) {
            for (int y = (int) (row * cell()); y < (row + 1) * cell(); y++) {
                if (shown.getPixel(x, y) == colour) return true;
            }
        }
        return false;
    }

    /** Whether a rendered view has a pixel of that colour at a point (in cells) or right beside it. */
    private static boolean drawnAt(View view, int colour, float x, float y) {
        Bitmap shown = frame(view);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                // The 3 by 3 neighbourhood tolerates rounding on thin lines; with a 10 px cell, x
                // 4.5 tests pixels 44 to 46.
                if (shown.getPixel((int) (x * cell()) + dx, (int) (y * cell()) + dy) == colour) return true;
            }
        }
        return false;
    }

    /** Both players leave the default crafts in place until the 30 s of placing are over. */
    private static void placeDefaults(GamePageActivity host, GamePageActivity guest) {
        // Each screen is drawn once, as on a device, before the placing time runs out with the
        // crafts untouched.
        frame(screen(host));
        frame(screen(guest));
        idleFor(30000);
    }

    /** Aims at a cell of the other board, then fires at it. */
    private static void fire(GamePageActivity room, int row, int col) {
        AirCraftFireView board = only(screen(room), AirCraftFireView.class);
        // The first touch only aims at the cell, and the second touch on the same cell fires.
        touchCell(board, MotionEvent.ACTION_DOWN, row, col);
        idle();
        touchCell(board, MotionEvent.ACTION_DOWN, row, col);
        idle();
    }

    @Test
    public void placingUploadsAValidLayoutAsPlacedAndAnInvalidOneAsTheDefault() {
        GamePageActivity[] r = round(ann, bob, R.string.aircraft_fire);
        GamePageActivity host = r[0], guest = r[1];
        InitCraftView hostBoard = only(screen(host), InitCraftView.class);
        InitCraftView guestBoard = only(screen(guest), InitCraftView.class);
        frame(screen(host));
        frame(screen(guest));
        int border = host.getColor(R.color.color_host_border);
        // the upper edge of the first craft's three-cell row, right of its spine
        assertTrue(drawnAt(hostBoard, border, 4.5f, 2));
        assertFalse(drawnAt(hostBoard, border, 5.5f, 2));

        // the host turns the third craft with a double tap, then drags the first one right
        for (int i = 0; i < 2; i++) {
            // Two quick down and up pairs count as a double tap; the third craft's last number
            // becomes 2, where the untouched one in the later room stays 1.
            touchCell(hostBoard, MotionEvent.ACTION_DOWN, 8, 4);
            touchCell(hostBoard, MotionEvent.ACTION_UP, 8, 4);
        }
        // Dragging from column 3 to column 4 moves the first craft one cell, and it is uploaded as
        // 3;4;0.
        touchCell(hostBoard, MotionEvent.ACTION_DOWN, 3, 3);
        touchCell(hostBoard, MotionEvent.ACTION_MOVE, 3, 4);
        touchCell(hostBoard, MotionEvent.ACTION_UP, 3, 4);
        assertTrue(drawnAt(hostBoard, border, 5.5f, 2));
        assertFalse(drawnAt(hostBoard, border, 4.5f, 2));

        // the guest drags its first craft onto its second
        touchCell(guestBoard, MotionEvent.ACTION_DOWN, 3, 15);
        touchCell(guestBoard, MotionEvent.ACTION_MOVE, 5, 19);
        touchCell(guestBoard, MotionEvent.ACTION_UP, 5, 19);
        frame(screen(guest));
        // The overlapping crafts are drawn in the invalid colour, and the guest_craft values
        // asserted below are what gets uploaded instead.
        assertTrue(drawnAt(guestBoard, guest.getColor(R.color.color_invalid), 20.5f, 4));

        // Waiting 30 s ends placing, which uploads both layouts.
        idleFor(30000);
        assertEquals(List.of("3;4;0", "4;9;3", "8;4;2"), crafts(host, "host_craft"));
        assertEquals(List.of("3;15;0", "5;21;3", "8;16;1"), crafts(host, "guest_craft"));

        // a craft dragged off the board is not kept either
        r = round(player("cid", "Cid", "GOOGLE"), player("dan", "Dan", "GOOGLE"), R.string.aircraft_fire);
        hostBoard = only(screen(r[0]), InitCraftView.class);
        frame(screen(r[0]));
        touchCell(hostBoard, MotionEvent.ACTION_DOWN, 3, 3);
        // Moving the craft up one row takes it off the board, so the uploaded first craft stays at
        // 3;3;0.
        touchCell(hostBoard, MotionEvent.ACTION_MOVE, 2, 3);
        touchCell(hostBoard, MotionEvent.ACTION_UP, 2, 3);
        frame(screen(r[0]));
        idleFor(30000);
        assertEquals(List.of("3;3;0", "4;9;3", "8;4;1"), crafts(r[0], "host_craft"));
    }

    @SuppressWarnings("unchecked")
    private static List<String> crafts(GamePageActivity room, String side) {
        // The side's node is read as a map of strings, and its values are kept in the map's own
        // order.
        return List.copyOf(((java.util.Map<String, String>) read(playRoom(room) + "air_craft/" + side)).values());
    }

    @Test
    public void threeDownedCraftsWinTheRound() {
        GamePageActivity[] r = round(ann, bob, R.string.aircraft_fire);
        GamePageActivity host = r[0], guest = r[1];
        placeDefaults(host, guest);
        // After placing, no loading dialog shows, and turn_whom TRUE means the host shoots first.
        assertFalse(host.loadingDialog.isShowing() || guest.loadingDialog.isShowing());
        assertEquals(Boolean.TRUE, read(playRoom(host) + "turn_whom"));
        AirCraftFireView hostBoard = only(screen(host), AirCraftFireView.class);
        int hitMark = host.getColor(R.color.color_guest);

        // the guest's crafts: heads at (1,15), (5,19), (8,18); body of the first at (2..4,15)
        touchCell(hostBoard, MotionEvent.ACTION_DOWN, 2, 15);
        idle();
        assertEquals(2L * 99 + 15, read(playRoom(host) + "temp_ticked"));
        assertNull(read(playRoom(host) + "host_ticked"));
        // A second touch on the same cell fires 213, passes the turn and marks only that cell, not
        // yet the rest of the body.
        touchCell(hostBoard, MotionEvent.ACTION_DOWN, 2, 15);
        idle();
        assertEquals(2L * 99 + 15, read(playRoom(host) + "host_ticked"));
        assertEquals(Boolean.FALSE, read(playRoom(host) + "turn_whom"));
        assertTrue(shows(hostBoard, hitMark, 2, 15));
        assertFalse(shows(hostBoard, hitMark, 4, 15));

        fire(guest, 2, 3);
        assertEquals(2L * 99 + 3, read(playRoom(host) + "guest_ticked"));
        // Out of turn, the host's touch does not aim, so temp_ticked keeps the guest's 2 * 99 + 3
        // = 201.
        touchCell(hostBoard, MotionEvent.ACTION_DOWN, 2, 15);
        idle();
        assertEquals(2L * 99 + 3, read(playRoom(host) + "temp_ticked"));

        // Hitting the head downs the craft and marks its whole body, so row 4 now shows the mark
        // as well.
        fire(host, 1, 15);
        assertTrue(shows(hostBoard, hitMark, 4, 15));
        fire(guest, 3, 3);
        fire(host, 5, 19);
        fire(guest, 4, 3);
        fire(host, 8, 18);
        // The third downed head wins, and 6000 ms lets the result dialogs appear before they are
        // checked.
        idleFor(6000);
        assertRoundEnded(host, guest, R.string.win);
    }

    @Test
    public void boardsTakenOffTheScreenStopTheirClocks() {
        GamePageActivity[] r = round(ann, bob, R.string.aircraft_fire);
        InitCraftView setup = only(screen(r[0]), InitCraftView.class);
        ((ViewGroup) setup.getParent()).removeView(setup);
        placeDefaults(r[0], r[1]);
        assertNull(read(playRoom(r[0]) + "air_craft/host_craft"));

        r = round(player("cid", "Cid", "GOOGLE"), player("dan", "Dan", "GOOGLE"), R.string.aircraft_fire);
        placeDefaults(r[0], r[1]);
        // the guest's board fires for a host out of time, unless it has left the screen
        AirCraftFireView board = only(screen(r[1]), AirCraftFireView.class);
        ((ViewGroup) board.getParent()).removeView(board);
        // 45 s is one shot's time limit; with the guest's board removed, no shot is fired for the
        // host.
        idleFor(45000);
        assertNull(read(playRoom(r[0]) + "host_ticked"));
    }

    @Test
    public void aShotIsFiredForAPlayerOutOfTimeAndTheThirdTimeoutLoses() {
        GamePageActivity[] r = round(ann, bob, R.string.aircraft_fire);
        GamePageActivity host = r[0], guest = r[1];
        placeDefaults(host, guest);

        idleFor(45000);
        // After 45 s with no host shot, a shot is fired at 1 * 99 + 13 = 112, that is row 1,
        // column 13, and the turn passes.
        assertEquals(1L * 99 + 13, read(playRoom(host) + "host_ticked"));
        assertEquals(Boolean.FALSE, read(playRoom(host) + "turn_whom"));
        idleFor(45000);
        // The guest's automatic shot lands at row 1, column 1, and the turn returns to the host.
        assertEquals(1L * 99 + 1, read(playRoom(host) + "guest_ticked"));
        assertEquals(Boolean.TRUE, read(playRoom(host) + "turn_whom"));
        // Three more limits run as the host's second, the guest's second and the host's third
        // timeout, and that third one loses the round for the host.
        idleFor(3 * 45000);
        idleFor(6000);
        assertRoundEnded(host, guest, R.string.loss);
    }
}
