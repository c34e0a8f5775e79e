/*
 * Static Canvas helpers that draw a board grid, single-character row and column labels, and a
 * ten-cell piece in one of four orientations, all in pixels. drawFrame reads the width, height and
 * cell length from the shared Global instance, so Global.setWidthHeight must run first; before
 * that every value is zero and all lines fall on the edge. drawCraft builds its outline as a fixed
 * list of 16 vertices, strokes it with one paint and covers its inside with three rectangles drawn
 * with a second paint.
 */
package com.brivira.gamepage.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;

public class CUtils {
    /**
     * Draws 32 vertical lines at wid/2 + k*longCell for k from -15 to 16, so one line runs through
     * the horizontal center. It also draws 32 horizontal lines at hei/2 ± (0.5 + i)*longCell, so
     * the middle row straddles hei/2. With wid 1000, hei 800 and longCell 40, vertical lines fall
     * at 500, 460, 540, … and horizontal ones at 380, 420, 340, 460, …. For an even width these
     * match Global.xRoot (k = -12) and yRoot (6.5 cells above center).
     */
    public static void drawFrame(Canvas canvas){
        float wid = Global.getIns().wid;
        float hei = Global.getIns().hei;
        float longCell = Global.getIns().longCell;

        // A new Paint is made on each call, with default stroke settings; only its color is set.
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#250b409c"));
        for (int i = 0; i < 16; i++) {
            canvas.drawLine(wid/2-i*longCell,0,wid/2-i*longCell,hei,paint);
            canvas.drawLine(wid/2+(i+1)*longCell,0,wid/2+(i+1)*longCell,hei,paint);
        }
        for (int i = 0; i < 16; i++) {
            canvas.drawLine(0,hei/2-longCell*0.5f-i*longCell,wid,hei/2-longCell*0.5f-i*longCell,paint);
            canvas.drawLine(0,hei/2+longCell*0.5f+i*longCell,wid,hei/2+longCell*0.5f+i*longCell,paint);
        }
    }
    /**
     * Takes the integer coordinates of the points, so any fraction was already dropped when the
     * points were built.
     */
    public static void drawLineTwoPoints(Canvas canvas, Point p1, Point p2, Paint paint){
        canvas.drawLine(p1.x,p1.y,p2.x,p2.y,paint);
    }

    /**
     * Draws the axis-aligned rectangle between corners (x1, y1) and (x2, y2). Equal sides are not
     * enforced, and whether it is filled or outlined depends on the paint's style.
     */
    public static void drawSquare(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint){
        canvas.drawRect(x1,y1,x2,y2,paint);
    }

    /**
     * Draws one character per step and moves the baseline down by stepY after each one. myY is a
     * local copy, so the caller's value is unchanged. For 'A', 'B', 'C' at y 50 with step 40, the
     * baselines are 50, 90 and 130; an empty array draws nothing.
     */
    public static void drawIndexVertical(Canvas canvas, float myX, float myY, char[] chars, float stepY, Paint paint){
        for (int i=0;i<chars.length;i++) {
            canvas.drawText(chars[i]+"",myX,myY,paint);
            myY+=stepY;
        }
    }
    /**
     * Works like drawIndexVertical but moves x instead, e.g. x 10, 50 and 90 for three characters
     * with step 40.
     */
    public static void drawIndexHorizontal(Canvas canvas, float myX, float myY, char[] chars, float stepX, Paint paint){
        for (int i=0;i<chars.length;i++) {
            canvas.drawText(chars[i]+"",myX,myY,paint);
            myX+=stepX;
        }
    }

    /**
     * Draws a piece built from a one-cell tip, a 3-cell bar, the cell centered on (x, y) and a
     * 5-cell bar, stacked along one axis. It spans 4 cells along that axis and 5 across.
     * eCraftDirection 0, 1, 2 and 3 point the tip toward -y, +x, +y and -x; any other value draws
     * nothing.
     */
    public static void drawCraft(Canvas canvas, float x, float y, int eCraftDirection, float longCell, Paint paint, Paint paintFill){
        // Overwrites the caller's fill paint color on every call, even when the direction is
        // unmatched, so any color set on it beforehand is not used here and is lost afterwards.
        paintFill.setColor(Color.parseColor("#00000000"));
        // Vertices are added in outline order. The closing edge and the fill rectangles pick them
        // by index, so each case must add exactly 16 points in this order.
        ArrayList<Point> points = new ArrayList<>();
        switch (eCraftDirection){
            case 0:
                // Offsets are odd multiples of half a cell from (x, y), truncated to int. With x
                // 200, y 300 and longCell 40, this vertex is (180, 200) and vertex 8 is (300,
                // 360), so the piece covers x 100..300 and y 200..360.
                points.add(new Point((int) (x-0.5*longCell),(int) (y-2.5f*longCell)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y-2.5f*longCell)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y-1.5f*longCell)));
                points.add(new Point((int) (x+1.5*longCell),(int) (y-1.5f*longCell)));
                points.add(new Point((int) (x+1.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x+2.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x+2.5*longCell),(int) (y+1.5f*longCell)));
                points.add(new Point((int) (x-2.5*longCell),(int) (y+1.5f*longCell)));
                points.add(new Point((int) (x-2.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x-1.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x-1.5*longCell),(int) (y-1.5f*longCell)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y-1.5f*longCell)));
                // Joins each vertex to the next; the loop stops one short, and the following line
                // closes the outline from vertex 15 back to vertex 0.
                for (int i = 0; i < points.size()-1; i++) {
                    drawLineTwoPoints(canvas,points.get(i),points.get(i+1),paint);
                }
                drawLineTwoPoints(canvas,points.get(15),points.get(0),paint);
                // Each rectangle is given as left, top, right, bottom, taking its corners from
                // different vertices. The first is the spine from the tip to the bottom row (x
                // -0.5..0.5, y -2.5..1.5 cells), the second is the 3-cell bar and the third is the
                // 5-cell bar.
                canvas.drawRect(points.get(0).x,points.get(0).y,points.get(1).x,points.get(8).y,paintFill);
                canvas.drawRect(points.get(14).x,points.get(14).y,points.get(4).x,points.get(4).y,paintFill);
                canvas.drawRect(points.get(10).x,points.get(10).y,points.get(8).x,points.get(8).y,paintFill);
                break;
            case 1:
                // With the tip toward +x, this is case 0 turned a quarter turn clockwise on
                // screen, where y grows downward; vertex 0 is the upper corner of the tip.
                points.add(new Point((int) (x+2.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x+2.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x+1.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x+1.5*longCell),(int) (y+1.5f*longCell)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y+1.5f*longCell)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y+2.5f*longCell)));
                points.add(new Point((int) (x-1.5*longCell),(int) (y+2.5f*longCell)));
                points.add(new Point((int) (x-1.5*longCell),(int) (y-2.5f*longCell)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y-2.5f*longCell)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y-1.5f*longCell)));
                points.add(new Point((int) (x+1.5*longCell),(int) (y-1.5f*longCell)));
                points.add(new Point((int) (x+1.5*longCell),(int) (y-longCell*0.5f)));
                for (int i = 0; i < points.size()-1; i++) {
                    drawLineTwoPoints(canvas,points.get(i),points.get(i+1),paint);
                }
                drawLineTwoPoints(canvas,points.get(15),points.get(0),paint);
                // The spine runs across the middle row from vertex 8's x to vertex 1's. It is
                // followed by the 3-cell column at x 0.5..1.5 and the 5-cell column at x
                // -1.5..-0.5.
                canvas.drawRect(points.get(8).x,points.get(0).y,points.get(1).x,points.get(1).y,paintFill);
                canvas.drawRect(points.get(13).x,points.get(13).y,points.get(3).x,points.get(3).y,paintFill);
                canvas.drawRect(points.get(9).x,points.get(9).y,points.get(7).x,points.get(7).y,paintFill);
                break;
            case 2:
                // With the tip toward +y, every offset is the negation of case 0's, which is a
                // half turn.
                points.add(new Point((int) (x+0.5*longCell),(int) (y+2.5f*longCell)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y+2.5f*longCell)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y+1.5f*longCell)));
                points.add(new Point((int) (x-1.5*longCell),(int) (y+1.5f*longCell)));
                points.add(new Point((int) (x-1.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x-2.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x-2.5*longCell),(int) (y-1.5f*longCell)));
                points.add(new Point((int) (x+2.5*longCell),(int) (y-1.5f*longCell)));
                points.add(new Point((int) (x+2.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x+1.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x+1.5*longCell),(int) (y+1.5f*longCell)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y+1.5f*longCell)));
                for (int i = 0; i < points.size()-1; i++) {
                    drawLineTwoPoints(canvas,points.get(i),points.get(i+1),paint);
                }
                drawLineTwoPoints(canvas,points.get(15),points.get(0),paint);
                // Uses the same vertex pairs as case 0, but the corners are swapped because
                // negation moves the smaller coordinate to the other vertex; each rectangle is
                // still given as left, top, right, bottom.
                canvas.drawRect(points.get(1).x,points.get(8).y,points.get(0).x,points.get(0).y,paintFill);
                canvas.drawRect(points.get(4).x,points.get(4).y,points.get(14).x,points.get(14).y,paintFill);
                canvas.drawRect(points.get(8).x,points.get(8).y,points.get(10).x,points.get(10).y,paintFill);
                break;
            case 3:
                // With the tip toward -x, every offset is the negation of case 1's.
                points.add(new Point((int) (x-2.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x-2.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x-1.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x-1.5*longCell),(int) (y-1.5f*longCell)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y-1.5f*longCell)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y-longCell*0.5f)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y-2.5f*longCell)));
                points.add(new Point((int) (x+1.5*longCell),(int) (y-2.5f*longCell)));
                points.add(new Point((int) (x+1.5*longCell),(int) (y+2.5f*longCell)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y+2.5f*longCell)));
                points.add(new Point((int) (x+0.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y+longCell*0.5f)));
                points.add(new Point((int) (x-0.5*longCell),(int) (y+1.5f*longCell)));
                points.add(new Point((int) (x-1.5*longCell),(int) (y+1.5f*longCell)));
                points.add(new Point((int) (x-1.5*longCell),(int) (y+longCell*0.5f)));
                for (int i = 0; i < points.size()-1; i++) {
                    drawLineTwoPoints(canvas,points.get(i),points.get(i+1),paint);
                }
                drawLineTwoPoints(canvas,points.get(15),points.get(0),paint);
                // The spine covers x -2.5..1.5 on the middle row, then come the 3-cell column at x
                // -1.5..-0.5 and the 5-cell column at x 0.5..1.5.
                canvas.drawRect(points.get(1).x,points.get(1).y,points.get(8).x,points.get(0).y,paintFill);
                canvas.drawRect(points.get(3).x,points.get(3).y,points.get(13).x,points.get(13).y,paintFill);
                canvas.drawRect(points.get(7).x,points.get(7).y,points.get(9).x,points.get(9).y,paintFill);
                break;
        }
    }
}
