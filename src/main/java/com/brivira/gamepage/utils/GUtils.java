/*
 * Singleton that sets up a Gson instance and a private SharedPreferences file on the first getIns
 * call. It then stores and restores objects as JSON strings, keyed by class name and an optional
 * tag. The Gson and preference fields are static and stay null until getIns runs, so each cache
 * call depends on it. The class also holds game, player-role and sign-in constants, plus static
 * display-unit and clipboard helpers.
 */
package com.brivira.gamepage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GUtils {

    public static final int TIC_TAC_TOE = 1;
    public static final int NUMBER_JUMPER = 2;
    public static final int AIRCRAFT_FIRE = 3;
    public static final int SNAKE_BATTLE = 4;



    public static final int HOST_PLAYER = 1;
    public static final int GUEST_PLAYER = 2;


    static final public String ANONYMOUS = "ANONYMOUS", GOOGLE = "GOOGLE", FACEBOOK = "FACEBOOK";


    private static GUtils ins;
    public static Gson GSON;
    public static SharedPreferences sp;
    private static final String SHARED_PREF_NAME = "GUtils";

    private GUtils() {
    }

    /**
     * Only the context from the first call is used; later ones are ignored. synchronized stops two
     * threads from both building the instance.
     */
    public static synchronized GUtils getIns(Context cxt) {
        if (ins == null) {
            ins = new GUtils();
            // Only fields marked @Expose are written or read, which is why GPData annotates its
            // flags; unmarked fields keep their defaults after loading.
            GSON = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .excludeFieldsWithoutExposeAnnotation()
                    .setPrettyPrinting()
                    .create();
            sp = cxt.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        }
        return ins;
    }

    public <T> T jsonToObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public String objectToJson(Object object) {
        return GSON.toJson(object);
    }

    public void saveCache(Object object) {
        saveCache(object, null);
    }

    /**
     * The key is the runtime class name plus "_" and the tag. For example, GPData with tag "a"
     * gives "com.brivira.gamepage.utils.GPData_a". An object of a subclass is stored under the
     * subclass name.
     */
    public void saveCache(Object object, String tag) {
        SharedPreferences.Editor editor = sp.edit();
        String cacheName = object.getClass().getName();
        if (tag != null) {
            cacheName += "_" + tag;
        }
        String json = objectToJson(object);
        editor.putString(cacheName, json);
        // apply writes to disk in the background and returns at once; loadCache sees the new value
        // straight away.
        editor.apply();
    }

    public <T> T loadCache(Class<T> clazz) {
        return loadCache(clazz, null);
    }

    /**
     * Looks up by the exact class passed, so an object saved as a subclass is not found through
     * its parent class.
     */
    public <T> T loadCache(Class<T> clazz, String tag) {
        String cacheName = clazz.getName();
        if (tag != null) {
            cacheName += "_" + tag;
        }
        String json = sp.getString(cacheName, "");
        return jsonToObject(json, clazz);
    }

    /**
     * Divides by the screen density; at density 2.0, 48 px becomes 24 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void setClipboard(Context context, String text) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

}
