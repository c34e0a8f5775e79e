/*
 * Covers a room's life from the start screen: a host creates it, guests join by number or by an
 * empty entry, and full, unknown and not-ready rooms are refused. It also covers the host's game
 * pick, which gates the ready boxes, and players leaving or being removed. Each test checks both
 * what the screens show and what is stored under room_open/<number>.
 */
package com.brivira.gamepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivira.gamepage.dialog.GuideDialog;
import com.brivira.gamepage.models.Player;
import com.brivira.gamepage.utils.GPData;
import com.brivira.gamepage.utils.GUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class RoomTest extends AppTest {
    @Test
    public void createRoomOpensTheRoomScreenAsHost() {
        GamePageActivity host = createRoom(ann);
        int no = roomNo(host);
        // The playerRole extra tells the host from the guest; the default of 0 stands for no role
        // given.
        assertEquals(GUtils.HOST_PLAYER, host.getIntent().getIntExtra("playerRole", 0));
        List<String> shown = texts(host);
        assertTrue(shown.contains("ID : " + no));
        assertTrue(shown.contains("Ann"));
        assertTrue(shown.contains("0"));
        // A room holding only its host is activated; a guest joining clears the flag, as checked
        // below.
        assertEquals(Boolean.TRUE, read("room_open/" + no + "/activated"));
        assertEquals("ann", read("room_open/" + no + "/host_player/player_id"));
    }

    @Test
    public void joinByNumberOpensTheRoomAsGuestAndRefusesBadRooms() {
        GamePageActivity host = createRoom(ann);
        int no = roomNo(host);
        GamePageActivity guest = join(bob, no);
        assertEquals(GUtils.GUEST_PLAYER, guest.getIntent().getIntExtra("playerRole", 0));
        assertTrue(texts(host).containsAll(List.of("Ann", "Bob")));
        assertTrue(texts(guest).containsAll(List.of("Ann", "Bob", "ID : " + no)));
        assertEquals(Boolean.FALSE, read("room_open/" + no + "/activated"));

        // Cid is a third player, used to hit the refusals.
        Player cid = player("cid", "Cid", "GOOGLE");
        typeRoom(cid, "" + no);
        assertEquals(host.getString(R.string.room_enough), ShadowToast.getTextOfLatestToast());
        // Picks a number other than this room's that stays four digits: 9999 wraps to 1000, and
        // any other number adds 1.
        typeRoom(cid, "" + (no == 9999 ? 1000 : no + 1));
        assertEquals(host.getString(R.string.wrong_room_id), ShadowToast.getTextOfLatestToast());
        // Room 77 is written with only a host id and no activated flag, and joining it is refused
        // as not ready.
        write("room_open/77/host_player/player_id", "dan");
        typeRoom(cid, "77");
        assertEquals(host.getString(R.string.room_not_ready), ShadowToast.getTextOfLatestToast());

        // A non-numeric entry raises no toast; the join dialog is shown instead.
        StartActivity start = typeRoom(cid, "12a");
        Dialog joinDialog = dialog();
        assertTrue(joinDialog.isShowing());
        // Eleven nines is larger than the int maximum of 2147483647. The test expects the dialog
        // to stay open and the start screen to keep running.
        only(screen(joinDialog), EditText.class).setText("99999999999");
        tap(screen(joinDialog), "Go");
        assertTrue(joinDialog.isShowing());
        assertFalse(start.isFinishing());
    }

    @Test
    public void anEmptyJoinTakesTheGuestIntoAnOpenRoomIfThereIsOne() {
        // With no room stored at all, an empty entry only shows this toast.
        typeRoom(bob, "");
        assertEquals("There is no open room right now", ShadowToast.getTextOfLatestToast());

        GamePageActivity host = createRoom(ann);
        // Once an activated room exists, an empty entry takes Bob into it and records him as its
        // guest.
        GamePageActivity guest = follow(typeRoom(bob, ""), GamePageActivity.class);
        assertEquals(roomNo(host), roomNo(guest));
        assertEquals("bob", read("room_open/" + roomNo(host) + "/guest_player/player_id"));
    }

    @Test
    public void onlyTheHostPicksTheGameWhoseGuideShowsOnBothScreens() {
        GamePageActivity host = createRoom(ann);
        GamePageActivity guest = join(bob, roomNo(host));
        TextView guestGame = withText(screen(guest), host.getString(R.string.select_game));
        // Comparing the count of shown dialogs before and after the tap shows that the guest's tap
        // on the game label opens nothing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        guestGame.performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // ready is refused until a game is picked
        CheckBox hostReady = readyBoxes(host).get(0);
        // On each screen the first ready box is the host's and the second is the guest's.
        hostReady.performClick();
        idle();
        assertFalse(hostReady.isChecked());
        assertEquals(host.getString(R.string.please_select_game), ShadowToast.getTextOfLatestToast());

        // A game still in development is announced on the guest's screen, and ready stays refused
        // there too, with player_ready stored as false.
        pickGame(host, R.string.snake_battle);
        assertTrue(texts(guest).contains(host.getString(R.string.game_is_develope)));
        hostReady.performClick();
        idle();
        assertFalse(hostReady.isChecked());
        assertEquals(Boolean.FALSE, read("room_open/" + roomNo(host) + "/host_player/player_ready"));

        pickGame(host, R.string.tic_tac_toe);
        String guide = host.getString(R.string.tic_tac_toe_guide);
        assertTrue(texts(host).contains(guide));
        assertTrue(texts(guest).containsAll(List.of(host.getString(R.string.tic_tac_toe), guide)));
        // Confirming the guide closes it and caches tictactoeOK; when the same game is picked
        // again after another one, the guide is no longer shown.
        withText(screen(host), host.getString(R.string.understand_ok)).performClick();
        tap(screen(host), "OK");
        assertFalse(texts(host).contains(guide));
        assertTrue(texts(host).containsAll(List.of("X", "O")));
        assertTrue(GUtils.getIns(host).loadCache(GPData.class).tictactoeOK);

        pickGame(host, R.string.number_jumper);
        pickGame(host, R.string.tic_tac_toe);
        assertFalse(texts(host).contains(guide));

        // With a playable game picked, ready is accepted, and the guest's copy of the host's box
        // follows it.
        hostReady.performClick();
        idle();
        assertTrue(hostReady.isChecked());
        assertTrue(readyBoxes(guest).get(0).isChecked());
    }

    @Test
    public void aRoundStartsOnlyWhenBothInTheRoomAreReadyForThePickedGame() {
        GamePageActivity host = createRoom(ann);
        GamePageActivity guest = join(bob, roomNo(host));
        pickGame(host, R.string.number_jumper);

        // a guest who was ready and left is not ready
        readyBoxes(guest).get(1).performClick();
        idle();
        guest.onBackPressed();
        idle();
        readyBoxes(host).get(0).performClick();
        idle();
        assertNull(read(playRoom(host) + "all_ready"));

        // a host who was ready and picks another game is ready no more
        guest = join(bob, roomNo(host));
        readyBoxes(host).get(0).performClick();
        idle();
        // Changing the game after the host was ready clears the host's ready, so the guest's ready
        // alone cannot start a round.
        pickGame(host, R.string.aircraft_fire);
        readyBoxes(guest).get(1).performClick();
        idle();
        assertNull(read(playRoom(host) + "all_ready"));
        assertFalse(readyBoxes(guest).get(0).isChecked());
    }

    @Test
    public void roomIdCopiesAndPlayersLeaveTheRoom() {
        GamePageActivity host = createRoom(ann);
        int no = roomNo(host);
        // Tapping the room label copies only the digits, without the "ID : " prefix.
        tap(screen(host), "ID : " + no);
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("" + no, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the host removes the guest by tapping the guest's name
        GamePageActivity guest = join(bob, no);
        // Tapping the guest's name sends the guest back to the start screen and reactivates the
        // room.
        tap(screen(host), "Bob");
        follow(guest, StartActivity.class);
        assertTrue(guest.isFinishing());
        assertFalse(texts(host).contains("Bob"));
        assertEquals(Boolean.TRUE, read("room_open/" + no + "/activated"));

        // a guest pressing back leaves the same way
        guest = join(bob, no);
        guest.onBackPressed();
        idle();
        follow(guest, StartActivity.class);
        assertNull(read("room_open/" + no + "/guest_player"));
        assertEquals(Boolean.TRUE, read("room_open/" + no + "/activated"));
        assertFalse(host.isFinishing());

        // the next guest's panel is theirs, however the record of the one who left changes
        Player cid = player("cid", "Cid", "GOOGLE");
        guest = join(cid, no);
        // Bob's stored record is changed after Cid has joined; the host's guest panel must still
        // show Cid.
        write("all_players/bob/playerWin", 4);
        assertTrue(texts(host).contains("Cid"));
        // Tapping the first image in Cid's panel opens a dialog about Cid.
        views((View) withText(screen(host), "Cid").getParent(), ImageView.class).get(0).performClick();
        assertTrue(texts(screen(dialog())).contains("Cid"));

        // the host pressing back closes the room for both
        host.onBackPressed();
        idle();
        follow(host, StartActivity.class);
        follow(guest, StartActivity.class);
        assertNull(read("room_open/" + no));
    }

    @Test
    public void startScreenGuideButtonOpensTheGuide() {
        StartActivity start = startScreen(ann);
        tap(screen(start), "Guide");
        Dialog guide = dialog();
        assertSame(GuideDialog.class, guide.getClass());
        assertTrue(guide.isShowing());
    }
}
