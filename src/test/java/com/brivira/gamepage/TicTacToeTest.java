/*
 * Plays the five-in-a-row tic-tac-toe game between two players already in a started round. Moves
 * go in either as touches on a player's board view or as direct writes of host_ticked and
 * guest_ticked, where a cell is stored as row × 16 + column. The tests check turns (turn_whom is
 * TRUE on the host's turn), the 1.5 s confirmation of a selection, the move clock, a draw agreed
 * by both players, and win detection in each direction.
 */
package com.brivira.gamepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivira.gamepage.gameviews.TicTacToeView;
import com.brivira.gamepage.utils.Global;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TicTacToeTest extends AppTest {
    /** A quick tap on a cell of the player's board. */
    private static void tapCell(GamePageActivity room, int row, int col) {
        TicTacToeView board = only(screen(room), TicTacToeView.class);
        // One cell is 1.5 longCell on a side, and the board starts at the view's own origin.
        float cell = Global.getIns().longCell * 3 / 2;
        // A DOWN followed by an UP at the cell's centre makes a single quick tap.
        touch(board, MotionEvent.ACTION_DOWN, (col + 0.5f) * cell, (row + 0.5f) * cell);
        touch(board, MotionEvent.ACTION_UP, (col + 0.5f) * cell, (row + 0.5f) * cell);
        idle();
    }

    /** A tap, confirmed when its 1.5 s pass. */
    private static void play(GamePageActivity room, int row, int col) {
        tapCell(room, row, col);
        // Waits the 1500 ms after which a selected cell counts as played.
        idleFor(1500);
    }

    private static String score(GamePageActivity room, boolean host) {
        List<TextView> scores = new ArrayList<>();
        for (TextView v : views(screen(room), TextView.class)) {
            // Score labels are the attached single-digit texts larger than longCell. The first one
            // found is the host's and the second the guest's.
            if (v.getText().toString().matches("\\d") && v.getParent() != null && v.getTextSize() > Global.getIns().longCell) scores.add(v);
        }
        return scores.get(host ? 0 : 1).getText().toString();
    }

    @Test
    public void aRoundIsPlayedToAWinOnBothScreens() {
        GamePageActivity[] r = round(ann, bob, R.string.tic_tac_toe);
        GamePageActivity host = r[0], guest = r[1];
        assertFalse(host.loadingDialog.isShowing() || guest.loadingDialog.isShowing());
        // TRUE means the host moves first.
        assertEquals(Boolean.TRUE, read(playRoom(host) + "turn_whom"));

        // only the player whose turn it is can play
        tapCell(guest, 0, 0);
        assertNull(read(playRoom(host) + "guest_temp"));

        // a second tap on the selected cell cancels it
        tapCell(host, 5, 5);
        // 85 = 5 × 16 + 5.
        assertEquals(85L, read(playRoom(host) + "host_temp"));
        tapCell(host, 5, 5);
        idleFor(1500);
        // Tapping the selected cell again clears the selection to -1, so nothing is played after
        // 1.5 s.
        assertEquals(-1L, read(playRoom(host) + "host_temp"));
        assertNull(read(playRoom(host) + "host_ticked"));

        // a tap on another cell moves the selection, which is confirmed 1.5 s after that tap
        tapCell(host, 5, 4);
        idleFor(1000);
        tapCell(host, 5, 5);
        idleFor(1000);
        assertNull(read(playRoom(host) + "host_ticked"));
        idleFor(500);
        assertEquals(85L, read(playRoom(host) + "host_ticked"));
        assertEquals(Boolean.FALSE, read(playRoom(host) + "turn_whom"));
        tapCell(guest, 5, 5);
        assertNull(read(playRoom(host) + "guest_temp"));
        play(guest, 10, 0);
        // 160 = 10 × 16 + 0.
        assertEquals(160L, read(playRoom(host) + "guest_ticked"));

        // The host takes (5,6) to (5,9) after (5,5), and the guest answers on (10,1) to (10,3).
        // The host's fifth mark, at column 9, completes five in a row, so the guest has no fourth
        // move.
        for (int col = 6; col <= 9; col++) {
            play(host, 5, col);
            if (col < 9) play(guest, 10, col - 5);
        }
        assertEquals("1", score(host, true));
        // The guest's screen shows the host's point too.
        assertEquals("1", score(guest, true));
        idleFor(5000);
        assertRoundEnded(host, guest, R.string.win);
    }

    @Test
    public void bothTickingDrawEndsTheRoundAsADraw() {
        GamePageActivity[] r = round(ann, bob, R.string.tic_tac_toe);
        GamePageActivity host = r[0], guest = r[1];
        List<CheckBox> drawBoxes = new ArrayList<>();
        for (CheckBox box : views(screen(host), CheckBox.class)) {
            if (box.getText().toString().equals(host.getString(R.string.let_draw))) drawBoxes.add(box);
        }
        // twelve marks each, never five in a row: the host on even rows, the guest on odd ones
        for (int i = 0; i < 12; i++) {
            assertFalse(drawBoxes.get(0).isShown());
            write(playRoom(host) + "host_ticked", (i / 4 * 2) * 16 + i % 4);
            write(playRoom(host) + "guest_ticked", (i / 4 * 2 + 1) * 16 + i % 4);
        }
        assertTrue(drawBoxes.get(0).isShown() && drawBoxes.get(1).isShown());

        drawBoxes.get(0).performClick();
        idle();
        // One player's draw tick alone does not end the round.
        assertNull(result(host));
        for (CheckBox box : views(screen(guest), CheckBox.class)) {
            // Only the guest's own draw box is clickable on its screen.
            if (box.getText().toString().equals(host.getString(R.string.let_draw)) && box.isClickable()) box.performClick();
        }
        idle();
        assertRoundEnded(host, guest, R.string.draw);
    }

    @Test
    public void whenTheClockRunsOutTheFirstFreeCellIsPlayedAndTheTurnPasses() {
        GamePageActivity[] r = round(ann, bob, R.string.tic_tac_toe);
        GamePageActivity host = r[0];
        // No move is made by 44 s; at 45 s cell 0, which is row 0, column 0, is played for the
        // host. The turn passes, and only the O clock stays visible.
        idleFor(44000);
        assertNull(read(playRoom(host) + "host_ticked"));
        idleFor(1000);
        assertEquals(0L, read(playRoom(host) + "host_ticked"));
        assertEquals(Boolean.FALSE, read(playRoom(host) + "turn_whom"));
        assertEquals(View.VISIBLE, host.tvOTime.getVisibility());
        assertEquals(View.GONE, host.tvXTime.getVisibility());
    }

    /** A fresh round whose X marks are played as given, the guest playing row 15 in between. */
    private String hostScoreAfter(int[][] xs, int[][] os) {
        GamePageActivity host = round(ann, bob, R.string.tic_tac_toe)[0];
        // O marks are written first. Each X mark is then followed by a guest filler on row 15, at
        // columns 0, 1 and so on, so the two players keep alternating.
        for (int[] o : os) write(playRoom(host) + "guest_ticked", o[0] * 16 + o[1]);
        int filler = 0;
        for (int[] x : xs) {
            write(playRoom(host) + "host_ticked", x[0] * 16 + x[1]);
            write(playRoom(host) + "guest_ticked", 15 * 16 + filler++);
        }
        return score(host, true);
    }

    @Test
    public void fiveInARowWinsInEachDirectionUnlessBothEndsAreBlocked() {
        int[][] none = {};
        assertEquals("1", hostScoreAfter(new int[][]{{2, 2}, {2, 3}, {2, 4}, {2, 5}, {2, 6}}, new int[][]{{2, 1}}));
        assertEquals("0", hostScoreAfter(new int[][]{{3, 1}, {3, 2}, {3, 3}, {3, 4}, {3, 5}}, new int[][]{{3, 0}, {3, 10}}));
        // The vertical line wins even when its gap at row 4 is filled last.
        assertEquals("1", hostScoreAfter(new int[][]{{1, 8}, {2, 8}, {3, 8}, {5, 8}, {4, 8}}, none));
        // Column 8 from row 1 to row 5, with O at rows 0 and 6, is blocked at both ends and scores
        // nothing.
        assertEquals("0", hostScoreAfter(new int[][]{{1, 8}, {2, 8}, {3, 8}, {4, 8}, {5, 8}}, new int[][]{{0, 8}, {6, 8}}));
        assertEquals("1", hostScoreAfter(new int[][]{{4, 4}, {5, 5}, {6, 6}, {7, 7}, {8, 8}}, none));
        // The anti-diagonal wins even when its middle cell, (7,7), is played last.
        assertEquals("1", hostScoreAfter(new int[][]{{4, 10}, {5, 9}, {6, 8}, {8, 6}, {7, 7}}, none));
        // Four marks on the same anti-diagonal are not enough.
        assertEquals("0", hostScoreAfter(new int[][]{{4, 10}, {5, 9}, {6, 8}, {7, 7}}, none));
    }
}
