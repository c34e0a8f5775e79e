/*
 * Robolectric tests of the app's first screens. The splash waits, finishes and opens the sign-in
 * screen, but starts nothing once it has been left early. The guide dialog's close, Android and
 * Apple icons close it, copy the store link with a toast, or show a not-published toast.
 * TempActivity shows its logo view inside rlTemp.
 */
package com.brivira.gamepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.brivira.gamepage.dialog.GuideDialog;
import com.brivira.gamepage.views.TempView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class LaunchTest extends AppTest {

    @Test
    public void splashOpensTheSignInScreenWithItsFourButtons() {
        InitActivity splash = launch(InitActivity.class, new Intent());
        assertTrue(texts(splash).containsAll(Arrays.asList("GamePage", "Two phones, one game")));
        // The splash stays open until its delay has passed.
        assertFalse(splash.isFinishing());

        // 2200 ms is past the delay, after which the splash finishes itself.
        idleFor(2200);
        assertTrue(splash.isFinishing());
        AuthActivity auth = follow(splash, AuthActivity.class);
        // The first four shown texts in tree order are the button labels; any texts after them are
        // not checked.
        assertEquals(Arrays.asList("Play anonymously", "Sign in with Google", "Sign in with Facebook", "Guide"),
                texts(auth).subList(0, 4));

        // left with Back before the delay ends: no screen opens after it
        ActivityController<InitActivity> left = Robolectric.buildActivity(InitActivity.class).setup();
        // Back plus a full teardown before the delay must cancel the pending launch.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        idleFor(2200);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void guideDialogClosesCopiesTheStoreLinkAndSaysIosIsNotOut() {
        AuthActivity auth = launch(AuthActivity.class, new Intent());
        tap(screen(auth), "Guide");
        Dialog guide = dialog();
        assertTrue(guide instanceof GuideDialog && guide.isShowing());
        assertTrue(texts(screen(guide)).contains(auth.getString(R.string.guide_game)));

        // the three icons, in the order they are added: close, Android, Apple
        List<ImageView> icons = views(screen(guide), ImageView.class);
        // Index 1 is the Android icon, which copies the store link and shows a toast.
        icons.get(1).performClick();
        ClipboardManager clipboard = (ClipboardManager) auth.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://play.google.com/store/apps/details?id=com.brivira.gamepage",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("App URL Copied", ShadowToast.getTextOfLatestToast());
        // The Apple icon only shows a toast.
        icons.get(2).performClick();
        assertEquals(auth.getString(R.string.not_publishing), ShadowToast.getTextOfLatestToast());

        icons.get(0).performClick();
        assertFalse(guide.isShowing());
    }

    @Test
    public void tempActivityShowsItsLogoPage() {
        TempActivity temp = launch(TempActivity.class, new Intent());
        TempView logo = only(screen(temp), TempView.class);
        // A width above zero shows that the view was laid out, which launch's extra layout pass
        // brings about.
        assertTrue(logo.isShown() && logo.getWidth() > 0);
        assertEquals(R.id.rlTemp, ((android.view.View) logo.getParent()).getId());
    }
}
