/*
 * Models a ten-cell aircraft on a grid of rows and columns. The constructor takes a centre cell
 * and an orientation type from 0 to 3, then lays out a head, a three-cell body, two front-wing
 * cells and four rear-wing cells around that centre. Each part is an inner class holding Cell
 * objects, and its compareTo tests whether any of its cells shares row and column with a cell of
 * the matching part of another aircraft. AirCraft.compareTo chains those part checks in the order
 * head, body, front wing, rear wing. Cell is a static nested class, so it can be built alone,
 * while the four part classes are inner classes that need an enclosing AirCraft instance.
 */
package com.brivira.gamepage.models;

import android.support.annotation.NonNull;

public class AirCraft implements Comparable<AirCraft> {
    private Head head;
    private Body body;
    private FrontWing frontWing;
    private RearWing rearWing;
    /**
     * row and col name the centre cell, which always becomes the middle body cell; type picks one
     * of four orientations, and only the values 0 to 3 produce parts.
     */
    private int row;
    private int col;
    private int type;

    public AirCraft(int row, int col, int type) {
        this.row = row;
        this.col = col;
        this.type = type;

        // A type outside 0 to 3 matches no case, so head, body and both wings stay null and a
        // later compareTo on this aircraft throws NullPointerException.
        switch (type){
            // Type 0 runs along the column: head at row-2, body from row-1 to row+1, front wings
            // either side of row-1, and rear wings at columns col-2, col-1, col+1 and col+2 on
            // row+1. For centre (5,5) the ten cells cover rows 3 to 6 and columns 3 to 7.
            case 0:
                head = new Head(new Cell(row-2, col));
                body = new Body(
                        new Cell(row-1, col),
                        new Cell(row, col),
                        new Cell(row+1, col)
                );
                frontWing = new FrontWing(
                        new Cell(row-1, col-1),
                        new Cell(row-1, col+1)
                );
                rearWing = new RearWing(
                        new Cell(row+1, col-2),
                        new Cell(row+1, col-1),
                        new Cell(row+1, col+1),
                        new Cell(row+1, col+2)
                );
                break;
            // Type 1 is type 0 turned a quarter: head two columns over at col+2, body from col+1
            // to col-1 along the row, front wings above and below col+1, and rear wings in column
            // col-1 from row-2 to row+2, skipping the centre row.
            case 1:
                head = new Head(new Cell(row, col+2));
                body = new Body(
                        new Cell(row, col+1),
                        new Cell(row, col),
                        new Cell(row, col-1)
                );
                frontWing = new FrontWing(
                        new Cell(row-1, col+1),
                        new Cell(row+1, col+1)
                );
                rearWing = new RearWing(
                        new Cell(row-2, col-1),
                        new Cell(row-1, col-1),
                        new Cell(row+1, col-1),
                        new Cell(row+2, col-1)
                );
                break;
            // Type 2 mirrors type 0 top to bottom: head at row+2, front wings on row+1 and rear
            // wings on row-1.
            case 2:
                head = new Head(new Cell(row+2, col));
                body = new Body(
                        new Cell(row+1, col),
                        new Cell(row, col),
                        new Cell(row-1, col)
                );
                frontWing = new FrontWing(
                        new Cell(row+1, col-1),
                        new Cell(row+1, col+1)
                );
                rearWing = new RearWing(
                        new Cell(row-1, col-2),
                        new Cell(row-1, col-1),
                        new Cell(row-1, col+1),
                        new Cell(row-1, col+2)
                );
                break;
            // Type 3 mirrors type 1 left to right: head at col-2, front wings in column col-1 and
            // rear wings in column col+1.
            case 3:
                head = new Head(new Cell(row, col-2));
                body = new Body(
                        new Cell(row, col-1),
                        new Cell(row, col),
                        new Cell(row, col+1)
                );
                frontWing = new FrontWing(
                        new Cell(row-1, col-1),
                        new Cell(row+1, col-1)
                );
                rearWing = new RearWing(
                        new Cell(row-2, col+1),
                        new Cell(row-1, col+1),
                        new Cell(row+1, col+1),
                        new Cell(row+2, col+1)
                );
                break;
        }
    }

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public FrontWing getFrontWing() {
        return frontWing;
    }

    public void setFrontWing(FrontWing frontWing) {
        this.frontWing = frontWing;
    }

    public RearWing getRearWing() {
        return rearWing;
    }

    public void setRearWing(RearWing rearWing) {
        this.rearWing = rearWing;
    }

    public int getRow() {
        return row;
    }

    /**
     * Setting row, col or type only changes the stored number; the part cells built by the
     * constructor keep their old positions.
     */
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

    /**
     * Asks each part's compareTo in turn and returns -1 at the first negative answer, otherwise 1,
     * so it never returns 0. Head.compareTo is negative when the two heads sit on different cells,
     * while the other parts are negative when they share a cell, so two aircraft with different
     * heads give -1 without the other parts being checked.
     */
    @Override
    public int compareTo(@NonNull AirCraft aircraft) {
        if(head.compareTo(aircraft.getHead()) < 0){
            return -1;
        } else if(body.compareTo(aircraft.getBody()) < 0){
            return -1;
        } else if(frontWing.compareTo(aircraft.getFrontWing()) < 0){
            return -1;
        } else if(rearWing.compareTo(aircraft.getRearWing()) < 0){
            return -1;
        } else {
            return 1;
        }
    }

    public class Head implements Comparable<Head> {
        Cell head;

        public Cell getHead() {
            return head;
        }

        public void setHead(Cell head) {
            this.head = head;
        }

        public Head(Cell head){
            this.head = head;
        }

        /**
         * Returns 1 only when both head cells have the same row and col, -1 otherwise.
         */
        @Override
        public int compareTo(@NonNull Head head) {
            if(this.head.getRow() == head.getHead().getRow() && this.head.getCol() == head.getHead().getCol()){
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * body1 to body3 keep the constructor's order, which puts the cell next to the head first.
     */
    public class Body implements Comparable<Body> {
        Cell body1;
        Cell body2;
        Cell body3;

        public Cell getBody1() {
            return body1;
        }

        public void setBody1(Cell body1) {
            this.body1 = body1;
        }

        public Cell getBody2() {
            return body2;
        }

        public void setBody2(Cell body2) {
            this.body2 = body2;
        }

        public Cell getBody3() {
            return body3;
        }

        public void setBody3(Cell body3) {
            this.body3 = body3;
        }

        public Body(Cell body1, Cell body2, Cell body3) {
            this.body1 = body1;
            this.body2 = body2;
            this.body3 = body3;
        }

        /**
         * Checks all nine pairings of this body's cells with the other body's cells and returns -1
         * on the first pair with equal row and col, 1 if none match. Body (4,5),(5,5),(6,5)
         * against (6,5),(7,5),(8,5) matches at body3 versus body1 and gives -1.
         */
        @Override
        public int compareTo(@NonNull Body body) {
            if(body1.getRow() == body.getBody1().getRow() && body1.getCol() == body.getBody1().getCol()){
                return -1;
            } else if(body1.getRow() == body.getBody2().getRow() && body1.getCol() == body.getBody2().getCol()){
                return -1;
            } else if(body1.getRow() == body.getBody3().getRow() && body1.getCol() == body.getBody3().getCol()){
                return -1;
            } else if(body2.getRow() == body.getBody1().getRow() && body2.getCol() == body.getBody1().getCol()){
                return -1;
            } else if(body2.getRow() == body.getBody2().getRow() && body2.getCol() == body.getBody2().getCol()){
                return -1;
            } else if(body2.getRow() == body.getBody3().getRow() && body2.getCol() == body.getBody3().getCol()){
                return -1;
            } else if(body3.getRow() == body.getBody1().getRow() && body3.getCol() == body.getBody1().getCol()){
                return -1;
            } else if(body3.getRow() == body.getBody2().getRow() && body3.getCol() == body.getBody2().getCol()){
                return -1;
            } else if(body3.getRow() == body.getBody3().getRow() && body3.getCol() == body.getBody3().getCol()){
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * For type 0 the constructor passes the col-1 cell first and the col+1 cell second.
     */
    public class FrontWing implements Comparable<FrontWing> {
        Cell frontWing1;
        Cell frontWing2;

        public Cell getFrontWing1() {
            return frontWing1;
        }

        public void setFrontWing1(Cell frontWing1) {
            this.frontWing1 = frontWing1;
        }

        public Cell getFrontWing2() {
            return frontWing2;
        }

        public void setFrontWing2(Cell frontWing2) {
            this.frontWing2 = frontWing2;
        }

        public FrontWing(Cell frontWing1, Cell frontWing2) {
            this.frontWing1 = frontWing1;
            this.frontWing2 = frontWing2;
        }

        /**
         * The same overlap test as Body over the four pairings of two cells each: -1 on the first
         * shared cell, 1 when none are shared.
         */
        @Override
        public int compareTo(@NonNull FrontWing frontWing) {
            if(frontWing1.getRow() == frontWing.getFrontWing1().getRow() && frontWing1.getCol() == frontWing.getFrontWing1().getCol()){
                return -1;
            } else if(frontWing1.getRow() == frontWing.getFrontWing2().getRow() && frontWing1.getCol() == frontWing.getFrontWing2().getCol()){
                return -1;
            } else if(frontWing2.getRow() == frontWing.getFrontWing1().getRow() && frontWing2.getCol() == frontWing.getFrontWing1().getCol()){
                return -1;
            } else if(frontWing2.getRow() == frontWing.getFrontWing2().getRow() && frontWing2.getCol() == frontWing.getFrontWing2().getCol()){
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * The constructor passes the four cells in order along their line, for type 0 columns col-2,
     * col-1, col+1 and col+2.
     */
    public class RearWing implements Comparable<RearWing> {
        Cell rearWing1;
        Cell rearWing2;
        Cell rearWing3;
        Cell rearWing4;

        public Cell getRearWing1() {
            return rearWing1;
        }

        public void setRearWing1(Cell rearWing1) {
            this.rearWing1 = rearWing1;
        }

        public Cell getRearWing2() {
            return rearWing2;
        }

        public void setRearWing2(Cell rearWing2) {
            this.rearWing2 = rearWing2;
        }

        public Cell getRearWing3() {
            return rearWing3;
        }

        public void setRearWing3(Cell rearWing3) {
            this.rearWing3 = rearWing3;
        }

        public Cell getRearWing4() {
            return rearWing4;
        }

        public void setRearWing4(Cell rearWing4) {
            this.rearWing4 = rearWing4;
        }

        public RearWing(Cell rearWing1, Cell rearWing2, Cell rearWing3, Cell rearWing4) {
            this.rearWing1 = rearWing1;
            this.rearWing2 = rearWing2;
            this.rearWing3 = rearWing3;
            this.rearWing4 = rearWing4;
        }

        /**
         * The same overlap test over all sixteen pairings, returning -1 as soon as one rear-wing
         * cell of each aircraft shares a position.
         */
        @Override
        public int compareTo(@NonNull RearWing rearWing) {
            if(rearWing1.getRow() == rearWing.getRearWing1().getRow() && rearWing1.getCol() == rearWing.getRearWing1().getCol()){
                return -1;
            } else if(rearWing1.getRow() == rearWing.getRearWing2().getRow() && rearWing1.getCol() == rearWing.getRearWing2().getCol()){
                return -1;
            } else if(rearWing1.getRow() == rearWing.getRearWing3().getRow() && rearWing1.getCol() == rearWing.getRearWing3().getCol()){
                return -1;
            } else if(rearWing1.getRow() == rearWing.getRearWing4().getRow() && rearWing1.getCol() == rearWing.getRearWing4().getCol()){
                return -1;
            } else if(rearWing2.getRow() == rearWing.getRearWing1().getRow() && rearWing2.getCol() == rearWing.getRearWing1().getCol()){
                return -1;
            } else if(rearWing2.getRow() == rearWing.getRearWing2().getRow() && rearWing2.getCol() == rearWing.getRearWing2().getCol()){
                return -1;
            } else if(rearWing2.getRow() == rearWing.getRearWing3().getRow() && rearWing2.getCol() == rearWing.getRearWing3().getCol()){
                return -1;
            } else if(rearWing2.getRow() == rearWing.getRearWing4().getRow() && rearWing2.getCol() == rearWing.getRearWing4().getCol()){
                return -1;
            } else if(rearWing3.getRow() == rearWing.getRearWing1().getRow() && rearWing3.getCol() == rearWing.getRearWing1().getCol()){
                return -1;
            } else if(rearWing3.getRow() == rearWing.getRearWing2().getRow() && rearWing3.getCol() == rearWing.getRearWing2().getCol()){
                return -1;
            } else if(rearWing3.getRow() == rearWing.getRearWing3().getRow() && rearWing3.getCol() == rearWing.getRearWing3().getCol()){
                return -1;
            } else if(rearWing3.getRow() == rearWing.getRearWing4().getRow() && rearWing3.getCol() == rearWing.getRearWing4().getCol()){
                return -1;
            } else if(rearWing4.getRow() == rearWing.getRearWing1().getRow() && rearWing4.getCol() == rearWing.getRearWing1().getCol()){
                return -1;
            } else if(rearWing4.getRow() == rearWing.getRearWing2().getRow() && rearWing4.getCol() == rearWing.getRearWing2().getCol()){
                return -1;
            } else if(rearWing4.getRow() == rearWing.getRearWing3().getRow() && rearWing4.getCol() == rearWing.getRearWing3().getCol()){
                return -1;
            } else if(rearWing4.getRow() == rearWing.getRearWing4().getRow() && rearWing4.getCol() == rearWing.getRearWing4().getCol()){
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Cell does not override equals, so two Cells with the same coordinates are equal only through
     * compareTo, never through equals.
     */
    public static class Cell implements Comparable<Cell> {
        int row;
        int col;

        public Cell(int row, int col) {
            this.row = row;
            this.col = col;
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

        /**
         * Returns -1 when row and col both match and 1 otherwise; it never returns 0.
         */
        @Override
        public int compareTo(@NonNull Cell cell) {
            if(row == cell.getRow() && col == cell.getCol()){
                return -1;
            }
            return 1;
        }
    }

}
