/*
 * Checks a two-player number jumper round. Once the round starts, the test reads the grid order
 * and the draw order of the 70 numbers from the room's play data. It turns a grid index into touch
 * and sample coordinates on each player's view. It then asserts both the stored picks and winners
 * and the colours drawn on both screens.
 */
package com.brivira.gamepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.brivira.gamepage.gameviews.NumberJumperView;
import com.brivira.gamepage.utils.Global;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NumberJumperTest extends AppTest {
    private GamePageActivity host, guest;
    private List<Long> grid, draws;

    @Before
    public void aRoundOfNumberJumper() {
        GamePageActivity[] r = round(ann, bob, R.string.number_jumper);
        host = r[0];
        guest = r[1];
        grid = numbers("list_shuffle_numbers");
        draws = numbers("random_shuffle_numbers");
    }

    /**
     * The list is stored as a map keyed "0", "1" and so on. It is rebuilt by looking up each key
     * from 0 to size() - 1, so the keys must run without a gap. Each value is cast to Long, so any
     * other stored type fails the cast.
     */
    private List<Long> numbers(String name) {
        Map<?, ?> stored = (Map<?, ?>) read(playRoom(host) + name);
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < stored.size(); i++) out.add((Long) stored.get("" + i));
        return out;
    }

    /**
     * One grid cell is 1.5 longCell on a side.
     */
    private static float cell() {
        return Global.getIns().longCell * 1.5f;
    }

    /** A touch on the grid cell at that index (ten to a row). */
    private static void tapCell(GamePageActivity room, int index) {
        // The grid starts 4.5 longCell from the left and 0.5 longCell from the top, with ten cells
        // to a row, and the touch lands in the cell's centre. For index 23 (row 2, column 3): x =
        // 4.5 + 3.5 × 1.5 = 9.75 longCell, and y = 0.5 + 2.5 × 1.5 = 4.25 longCell.
        float x = Global.getIns().longCell * 4.5f + (index % 10 + 0.5f) * cell();
        float y = Global.getIns().longCell * 0.5f + (index / 10 + 0.5f) * cell();
        touch(only(screen(room), NumberJumperView.class), MotionEvent.ACTION_DOWN, x, y);
    }

    /** The colour that a screen shows inside the cell at that index. */
    private static int colourOfCell(GamePageActivity room, int index) {
        Bitmap shown = frame(only(screen(room), NumberJumperView.class));
        // The colour is sampled 0.15 of a cell in from the cell's top-left corner, not at the
        // touch point in its centre.
        float x = Global.getIns().longCell * 4.5f + (index % 10 + 0.15f) * cell();
        float y = Global.getIns().longCell * 0.5f + (index / 10 + 0.15f) * cell();
        return shown.getPixel((int) x, (int) y);
    }

    /**
     * Gives the grid position of the k-th drawn number, or -1 if the grid does not hold it.
     */
    private int cellOfDraw(int k) {
        return grid.indexOf(draws.get(k));
    }

    @Test
    public void theFirstTapOnTheDrawnNumberWinsItAndFortyNumbersWinTheRound() {
        assertFalse(host.loadingDialog.isShowing() || guest.loadingDialog.isShowing());
        assertEquals(70, grid.size());
        assertEquals(0L, read(playRoom(host) + "random_index"));

        // a cell other than the drawn number's does nothing
        tapCell(host, (cellOfDraw(0) + 1) % 70);
        idle();
        assertNull(read(playRoom(host) + "number_picked"));

        // the guest is first; the host's later pick of the same number changes nothing
        tapCell(guest, cellOfDraw(0));
        tapCell(host, cellOfDraw(0));
        idle();
        // The guest's earlier tap takes the number, which is stored as FALSE; a host win is stored
        // as TRUE, as checked below.
        assertEquals(Boolean.FALSE, read(playRoom(host) + "number_winer/" + draws.get(0)));
        // Once the first number is decided, the draw moves on, so the index becomes 1.
        assertEquals(1L, read(playRoom(host) + "random_index"));
        tapCell(host, cellOfDraw(1));
        idle();
        assertEquals(Boolean.TRUE, read(playRoom(host) + "number_winer/" + draws.get(1)));
        int guestColour = host.getColor(R.color.color_guest_ticked), hostColour = host.getColor(R.color.color_host_ticked);
        for (GamePageActivity room : new GamePageActivity[]{host, guest}) {
            // Both screens must paint each won cell in its winner's colour.
            assertEquals(guestColour, colourOfCell(room, cellOfDraw(0)));
            assertEquals(hostColour, colourOfCell(room, cellOfDraw(1)));
        }

        // The host wins draws 1 through 40, which makes 40 numbers and leaves random_index at 41.
        for (int k = 2; k <= 40; k++) {
            tapCell(host, cellOfDraw(k));
            idle();
        }
        assertEquals(41L, read(playRoom(host) + "random_index"));
        idleFor(6000);
        assertRoundEnded(host, guest, R.string.win);
    }

    @Test
    public void thirtyFiveNumbersEachIsADraw() {
        // Even draws go to the host and odd draws to the guest, so each side takes 35 of the 70
        // numbers.
        for (int k = 0; k < 70; k++) {
            tapCell(k % 2 == 0 ? host : guest, cellOfDraw(k));
            idle();
        }
        idleFor(6000);
        assertRoundEnded(host, guest, R.string.draw);
    }
}
