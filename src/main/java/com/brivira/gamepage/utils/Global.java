/*
 * Holds shared screen metrics. setWidthHeight picks a square cell size so that at least 24 cells
 * fit across and the height holds at least 13.5 cells, then centers 24 columns from xRoot and
 * places yRoot 6.5 cells above the middle.
 */
package com.brivira.gamepage.utils;

public class Global {
    public float wid, hei, xRoot, yRoot, longCell;

    private Global() {
    }

    private static Global ins;

    public static Global getIns() {
        if (ins == null) {
            ins = new Global();
        }
        return ins;
    }

    public void setWidthHeight(int w, int h) {
        int columns = 24;
        ins.wid = w;
        ins.hei = h;
        float d = 13.5f;
        // add rows until at least that many cells fit across the width
        while ((int) (ins.wid / (ins.hei / d)) < columns) {
            d++;
        }
        try {
            ins.longCell = ins.hei / d;
        } catch (Exception E) {

        }
        ins.xRoot = (w / 2 - ins.longCell * (columns / 2));
        ins.yRoot = (h / 2 - ins.longCell * 6.5f);
    }
}
