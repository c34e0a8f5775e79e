/*
 * Drives the sign-in screen through Google and Facebook. Each sign-in taps a button and takes the
 * activity the screen started for a result. It then answers that activity with an Intent whose
 * extras carry the account. The tests check the player stored under the Firebase uid, the locally
 * cached player, and the move on to StartActivity. They cover a new player, an anonymous player's
 * results merged into an existing account, signing in again or as someone else, and cancelled
 * tries.
 */
package com.brivira.gamepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivira.gamepage.models.Player;
import com.brivira.gamepage.utils.GUtils;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class SocialSignInTest extends AppTest {

    /**
     * The Google answer carries its token, name and photo under these three keys; the Facebook
     * answer below uses access_token, name and photo_url.
     */
    private static Intent googleAccount(String token, String name, String photo) {
        return new Intent().putExtra("idToken", token).putExtra("displayName", name).putExtra("photoUrl", photo);
    }

    private static Intent facebookAccount(String token, String name, String photo) {
        return new Intent().putExtra("access_token", token).putExtra("name", name).putExtra("photo_url", photo);
    }

    /** Taps a sign-in button and answers the screen it opens with that result. */
    private static void signIn(AuthActivity auth, String button, int resultCode, Intent result) {
        tap(screen(auth), button);
        // The tap must have started an activity for a result; if it started none, screen is null
        // and the next line throws.
        ShadowActivity.IntentForResult screen = shadowOf(auth).getNextStartedActivityForResult();
        // A cancelled try is answered with a null Intent.
        shadowOf(auth).receiveResult(screen.intent, resultCode, result);
        idle();
    }

    @Test
    public void googleSignInOfANewPlayerWritesAnActivatedGooglePlayer() {
        AuthActivity auth = launch(AuthActivity.class, new Intent());
        signIn(auth, "Sign in with Google", Activity.RESULT_OK, googleAccount("g-ann", "Ann", "file:///ann.png"));

        // The record is looked up by the uid FirebaseAuth now holds.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Player record = read("all_players/" + uid, Player.class);
        assertEquals("Ann", record.getPlayerName());
        assertEquals("file:///ann.png", record.getPlayerImageUrl());
        assertEquals("GOOGLE", record.getLoginAS());
        assertTrue(record.isActivated());
        // cached() is the player saved on the device, which must match the stored record.
        assertEquals("Ann", cached().getPlayerName());
        follow(auth, StartActivity.class);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void anAnonymousPlayerMovingToGoogleKeepsResultsAndTheOldRecordGoes() {
        // the Google account already played once on another phone
        AuthActivity first = launch(AuthActivity.class, new Intent());
        signIn(first, "Sign in with Google", Activity.RESULT_OK, googleAccount("g-ann", "Ann", null));
        String googleUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Player google = read("all_players/" + googleUid, Player.class);
        google.setPlayerWin(5);
        google.setPlayerDraw(1);
        google.setPlayerLoss(2);
        // The Google account's creation date is set so the test can check that the merge keeps the
        // older record's date.
        google.setCreatedDate("01012020101010");
        write("all_players/" + googleUid, google);

        // on this phone, an anonymous player with results of its own
        FirebaseAuth.getInstance().signInAnonymously();
        String anonymousUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The three numbers are 3 wins, 2 draws and 1 loss, in that order, as the merged totals
        // below show.
        Player anonymous = new Player(anonymousUid, "Player", "", 3, 2, 1, "ANONYMOUS", "02022024101010", true, 0);
        write("all_players/" + anonymousUid, anonymous);
        // Caching the anonymous player makes it the device's current player before the Google
        // sign-in.
        GUtils.getIns(RuntimeEnvironment.getApplication()).saveCache(anonymous);

        AuthActivity auth = launch(AuthActivity.class, new Intent());
        signIn(auth, "Sign in with Google", Activity.RESULT_OK, googleAccount("g-ann", "Ann", null));

        // Signing in switches back to the existing Google uid rather than keeping the anonymous
        // one.
        assertEquals(googleUid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        Player merged = read("all_players/" + googleUid, Player.class);
        // The results are summed: wins 5 + 3 = 8, draws 1 + 2 = 3, and losses 2 + 1 = 3.
        assertEquals(8, merged.getPlayerWin());
        assertEquals(3, merged.getPlayerDraw());
        assertEquals(3, merged.getPlayerLoss());
        assertEquals("01012020101010", merged.getCreatedDate());
        assertTrue(merged.isActivated());
        assertEquals("GOOGLE", merged.getLoginAS());
        // The anonymous record is removed once its results have moved.
        assertNull(read("all_players/" + anonymousUid));
        follow(auth, StartActivity.class);
    }

    @Test
    public void signingInAgainWithAnAccountKeepsItsResultsAndNoAccountIsDeleted() {
        AuthActivity first = launch(AuthActivity.class, new Intent());
        signIn(first, "Sign in with Google", Activity.RESULT_OK, googleAccount("g-ann", "Ann", null));
        String annUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Player played = read("all_players/" + annUid, Player.class);
        played.setPlayerWin(2);
        played.setPlayerLoss(1);
        write("all_players/" + annUid, played);
        GUtils.getIns(RuntimeEnvironment.getApplication()).saveCache(played);

        // the sign-in screen again, with Ann still signed in; a cancelled try first
        AuthActivity again = launch(AuthActivity.class, new Intent());
        // A cancelled try followed by the same account must neither reset nor double Ann's 2 wins
        // and 1 loss.
        signIn(again, "Sign in with Google", Activity.RESULT_CANCELED, null);
        signIn(again, "Sign in with Google", Activity.RESULT_OK, googleAccount("g-ann", "Ann", null));
        Player record = read("all_players/" + annUid, Player.class);
        assertEquals(2, record.getPlayerWin());
        assertEquals(1, record.getPlayerLoss());
        assertEquals(2, cached().getPlayerWin());

        // Signing in as Bob replaces the cached player with Bob's at 0 wins, while Ann's stored
        // record keeps its 2 wins.
        AuthActivity other = launch(AuthActivity.class, new Intent());
        signIn(other, "Sign in with Facebook", Activity.RESULT_OK,
                facebookAccount("fb-bob", "Bob", "file:///bob.png"));
        assertEquals(0, cached().getPlayerWin());
        assertEquals(2, read("all_players/" + annUid, Player.class).getPlayerWin());
    }

    @Test
    public void facebookSignInWritesAFacebookPlayerAndCancelsLeaveTheScreenAsItWas() {
        AuthActivity auth = launch(AuthActivity.class, new Intent());
        // After two cancels nobody is signed in. Every activity the screen started has no
        // component, so none of them names a screen class.
        signIn(auth, "Sign in with Facebook", Activity.RESULT_CANCELED, null);
        signIn(auth, "Sign in with Google", Activity.RESULT_CANCELED, null);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        for (Intent started; (started = shadowOf(auth).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        assertFalse(auth.isFinishing());
        assertTrue(texts(auth).contains("Sign in with Facebook"));

        signIn(auth, "Sign in with Facebook", Activity.RESULT_OK,
                facebookAccount("fb-bob", "Bob", "file:///bob.png"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Player record = read("all_players/" + uid, Player.class);
        assertEquals("Bob", record.getPlayerName());
        assertEquals("file:///bob.png", record.getPlayerImageUrl());
        assertEquals("FACEBOOK", record.getLoginAS());
        assertTrue(record.isActivated());
        // The cached player's id must be the new uid.
        assertEquals(uid, cached().getPlayerId());
        follow(auth, StartActivity.class);
    }
}
