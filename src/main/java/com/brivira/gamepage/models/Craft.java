/*
 * Holds an aircraft placement as row, column and orientation type and turns it into drawing
 * geometry. getXx and getYy give the centre of the cell scaled by Global.getIns().longCell, a
 * length per cell. getRect builds a rectangle around that centre whose long side follows the
 * orientation. rotate90 steps the type through 0, 1, 2, 3 and back to 0.
 */
package com.brivira.gamepage.models;

import android.graphics.Rect;
import android.util.Log;

import com.brivira.gamepage.utils.Global;

public class Craft {
    int row;
    int col;
    int type;
    float xx;
    float yy;
    Rect rect;

    public Craft(int row, int col, int type) {
        this.row = row;
        this.col = col;
        this.type = type;
    }

    /**
     * This constructor leaves row and col at 0. getXx, getYy and getRect recompute xx and yy from
     * row and col, so the values passed here are overwritten on those calls.
     */
    public Craft(float xx, float yy, int type) {
        this.xx = xx;
        this.yy = yy;
        this.type = type;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getXx() {
        // Adding 0.5 moves from the cell's left edge to its centre; col 2 with longCell 100 gives
        // 250.
        xx = (col + 0.5f) * Global.getIns().longCell;
        return xx;
    }

    public void setXx(float xx) {
        this.xx = xx;
    }

    public float getYy() {
        yy = (row + 0.5f) * Global.getIns().longCell;
        return yy;
    }

    public void setYy(float yy) {
        this.yy = yy;
    }

    /**
     * Types 0 and 2 give a box one cell wide and three tall around the centre; types 1 and 3 give
     * three wide and one tall. With longCell 100, row 3, col 2 and type 0, the centre is (250,
     * 350) and the rect is left 200, top 200, right 300, bottom 500. Any other type returns the
     * previous rect, null if none was ever set.
     */
    public Rect getRect(){
        float cell = Global.getIns().longCell;
        xx = (col + 0.5f) * cell;
        yy = (row + 0.5f) * cell;
        Log.d("rect0", xx+"::"+yy);
        switch (type){
            case 0:
                rect = new Rect(
                        (int) (xx - cell * 0.5f),
                        (int) (yy - cell * 1.5f),
                        (int) (xx + cell * 0.5f),
                        (int) (yy + cell * 1.5f)
                );
                break;
            case 1:
                rect = new Rect(
                        (int) (xx - cell * 1.5f),
                        (int) (yy - cell * 0.5f),
                        (int) (xx + cell * 1.5f),
                        (int) (yy + cell * 0.5f)
                );
                break;
            case 2:
                rect = new Rect(
                        (int) (xx - cell * 0.5f),
                        (int) (yy - cell * 1.5f),
                        (int) (xx + cell * 0.5f),
                        (int) (yy + cell * 1.5f)
                );
                break;
            case 3:
                rect = new Rect(
                        (int) (xx - cell * 1.5f),
                        (int) (yy - cell * 0.5f),
                        (int) (xx + cell * 1.5f),
                        (int) (yy + cell * 0.5f)
                );
                break;
        }
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    /**
     * A type outside 0 to 3 is left unchanged.
     */
    public void rotate90(){
        switch (type){
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
            case 3:
                type = 0;
                break;
        }
    }
}
