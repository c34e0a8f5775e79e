/*
 * Robolectric tests of the sign-in and account flow. Anonymous sign-in writes a player record
 * under all_players, caches that player and opens the start screen, and a cached player skips the
 * sign-in. The splash routes by the kind of login stored in the record. The player info dialog
 * edits the name and the avatar. Each check pairs what the database holds, via read, with what the
 * phone caches, via cached, so the two are shown to stay in step after every change.
 */
package com.brivira.gamepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivira.gamepage.dialog.PlayerInforDialog;
import com.brivira.gamepage.models.Player;
import com.brivira.gamepage.utils.GUtils;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

public class AccountTest extends AppTest {

    @Test
    public void anonymousSignInWritesAnActivatedPlayerCachesItAndOpensTheStartScreen() {
        // The start screen is only followed at the end, so the record and the cache must already
        // be written once the tap's idle has run.
        AuthActivity auth = launch(AuthActivity.class, new Intent());
        tap(screen(auth), "Play anonymously");

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Player record = read("all_players/" + uid, Player.class);
        assertEquals("Player", record.getPlayerName());
        assertEquals("", record.getPlayerImageUrl());
        assertEquals("ANONYMOUS", record.getLoginAS());
        // Only the length is checked, so the clock at test time does not matter.
        assertEquals(14, record.getCreatedDate().length());
        assertTrue(record.isActivated());
        // The cache holds the same uid that Firebase signed in, which ties the cached player to
        // its server record.
        assertEquals(uid, cached().getPlayerId());
        follow(auth, StartActivity.class);
    }

    @Test
    public void aCachedPlayerGoesStraightToTheStartScreen() {
        // Saving the player to the cache first makes the same tap skip signing in, which the null
        // current user below proves.
        GUtils.getIns(RuntimeEnvironment.getApplication()).saveCache(player("p1", "Ann", "ANONYMOUS"));
        AuthActivity auth = launch(AuthActivity.class, new Intent());
        tap(screen(auth), "Play anonymously");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        follow(auth, StartActivity.class);
    }

    /** The splash routes a signed-in player by the stored record. */
    private Class<?> splashRoute() {
        // Waiting 2200 ms lets the splash delay pass; getNextStartedActivity removes the intent it
        // returns, so each call sees only this splash's launch.
        InitActivity splash = launch(InitActivity.class, new Intent());
        idleFor(2200);
        return classOf(shadowOf(splash).getNextStartedActivity());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // A null intent, when the splash started nothing, ends here in a NullPointerException
            // rather than an AssertionError.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void returningPlayerIsRoutedByTheStoredRecord() {
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // Each player call overwrites the record at the same uid: no record or an ANONYMOUS one
        // leads back to sign-in, while GOOGLE and FACEBOOK records go to the start screen.
        assertEquals(AuthActivity.class, splashRoute());
        player(uid, "Ann", "GOOGLE");
        assertEquals(StartActivity.class, splashRoute());
        player(uid, "Ann", "FACEBOOK");
        assertEquals(StartActivity.class, splashRoute());
        player(uid, "Ann", "ANONYMOUS");
        assertEquals(AuthActivity.class, splashRoute());
    }

    private PlayerInforDialog openInfo(StartActivity start) {
        tap(screen(start), start.getString(R.string.button_infor));
        Dialog dialog = dialog();
        // The latest shown dialog must be the info dialog and still open, or the cast below is
        // never reached.
        assertTrue(dialog instanceof PlayerInforDialog && dialog.isShowing());
        return (PlayerInforDialog) dialog;
    }

    /** A new player's "Play anonymously" on the sign-in screen; the start screen that it opens. */
    private static StartActivity signedInAnonymously(AuthActivity auth) {
        tap(screen(auth), "Play anonymously");
        return follow(auth, StartActivity.class);
    }

    @Test
    public void playerInfoRightAfterSigningInShowsThePlayerAndSavesAChangedName() {
        AuthActivity auth = launch(AuthActivity.class, new Intent());
        StartActivity start = signedInAnonymously(auth);
        String uid = cached().getPlayerId();

        PlayerInforDialog info = openInfo(start);
        EditText name = only(screen(info), EditText.class);
        assertEquals("Player", name.getText().toString());
        // The dialog separates the counts with four non-breaking spaces, so the plain spaces are
        // swapped before the text is compared.
        assertTrue(texts(screen(info)).contains("Win : 0    Loss : 0".replace("    ", "\u00a0\u00a0\u00a0\u00a0")));

        // unchanged but for letter case: nothing is written, the dialog closes
        name.setText("PLAYER ");
        // Besides the letter case, the trailing space is ignored too, since the stored name stays
        // Player.
        tap(screen(info), "Go");
        assertFalse(info.isShowing());
        assertEquals("Player", read("all_players/" + uid, Player.class).getPlayerName());

        // Go closed the dialog, so it is opened again for the second edit.
        info = openInfo(start);
        only(screen(info), EditText.class).setText("Kai");
        tap(screen(info), "Go");
        assertFalse(info.isShowing());
        Player record = read("all_players/" + uid, Player.class);
        assertEquals("Kai", record.getPlayerName());
        assertTrue(record.isActivated());
        assertEquals("Kai", cached().getPlayerName());
        // follow already took the start screen's intent, so null here means that saving the name
        // started no other screen.
        assertNull(shadowOf(auth).getNextStartedActivity());
        // A freshly opened dialog reads the new name back.
        assertEquals("Kai", only(screen(openInfo(start)), EditText.class).getText().toString());
    }

    @Test
    public void aPickedAvatarIsScaledUploadedAndSaved() throws Exception {
        StartActivity start = signedInAnonymously(launch(AuthActivity.class, new Intent()));
        String uid = cached().getPlayerId();
        // Both permissions are granted together once the request is seen.
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // without the permission, the app asks for it, and opens the picker once it is granted
        PlayerInforDialog info = openInfo(start);
        only(screen(info), ImageView.class).performClick();
        // The avatar tap only asks for permission, with request code 222, and the picker that
        // follows must not have opened yet.
        assertEquals(222, shadowOf(start).getLastRequestedPermission().requestCode);
        assertFalse(Intent.ACTION_GET_CONTENT.equals(shadowOf(start).getNextStartedActivityForResult().intent.getAction()));
        shadowOf(start.getApplication()).grantPermissions(storage);
        // The result is delivered by hand, with 0 for each grant, which is PERMISSION_GRANTED;
        // only then does the picker open.
        start.onRequestPermissionsResult(222, storage, new int[]{0, 0});
        ShadowActivity.IntentForResult picker = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        // with it, tapping the avatar opens the picker at once
        only(screen(info), ImageView.class).performClick();
        picker = shadowOf(start).getNextStartedActivityForResult();
        assertEquals("image/*", picker.intent.getType());

        // A 40 by 20 red PNG is fed back as the picked file; after Go the stored image is 300 by
        // 300, so the 2:1 input is scaled to that square.
        File image = File.createTempFile("avatar", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(start).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Idling lets the picked image be processed before Go saves it.
        idle();
        tap(screen(info), "Go");

        String url = read("all_players/" + uid, Player.class).getPlayerImageUrl();
        assertNotNull(url);
        assertEquals(url, cached().getPlayerImageUrl());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The stored URL is decoded as a local file path, and only its bounds are read.
        BitmapFactory.decodeFile(Uri.parse(url).getPath(), bounds);
        assertEquals(300, bounds.outWidth);
        assertEquals(300, bounds.outHeight);
        assertFalse(info.isShowing());
    }
}
