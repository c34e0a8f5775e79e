package com.brivira.gamepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;

public class LaunchTest extends AppTest {

    @Test
    public void splashOpensTheSignInScreenWithItsFourButtons() {
        InitActivity splash = launch(InitActivity.class, new Intent());
        assertTrue(texts(splash).containsAll(Arrays.asList("GamePage", "Two phones, one game")));

        idleFor(2200);
        assertTrue(splash.isFinishing());
        AuthActivity auth = follow(splash, AuthActivity.class);
        assertEquals(Arrays.asList("Play anonymously", "Sign in with Google", "Sign in with Facebook", "Guide"),
                texts(auth).subList(0, 4));
    }
}
