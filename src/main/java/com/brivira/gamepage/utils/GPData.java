/*
 * Holds four per-game flags in one lazily created shared instance, restored on first access from
 * the GUtils cache under the class-name key, or built with every flag false when nothing is
 * loaded.
 */
package com.brivira.gamepage.utils;

import android.content.Context;

import com.google.gson.annotations.Expose;

public class GPData {
    @Expose
    public boolean tictactoeOK, numberjumperOK, aircraftfireOK, snakebattleOK;


    public static GPData ins;
    public static GPData getIns(Context context) {
        if (ins == null) {
            ins = GUtils.getIns(context).loadCache(GPData.class);
            if (ins == null) {
                ins = new GPData();
                ins.tictactoeOK = false;
                ins.numberjumperOK = false;
                ins.aircraftfireOK = false;
                ins.snakebattleOK = false;
            }
        }
        return ins;
    }
}
