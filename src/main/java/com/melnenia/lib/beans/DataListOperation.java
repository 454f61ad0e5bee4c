/*
 * Holds a list of Transaction records together with a position, an offset and an end-of-list flag.
 * It only stores what callers pass in; nothing here reads, advances or checks these values.
 */
package com.melnenia.lib.beans;

import java.util.ArrayList;

public class DataListOperation {
    private ArrayList<Transaction> op;
    private int pos = 0;
    private int offset = 0;
    private boolean endList;

    public DataListOperation() {

    }

    /**
     * Assigns each value through its setter, in the order pos, list, end flag, offset, and keeps
     * the list reference as given.
     */
    public DataListOperation(ArrayList<Transaction> arr, int _pos, int _offset, boolean _end) {
        setPos(_pos);
        setList(arr);
        setEndList(_end);
        setOffset(_offset);
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public ArrayList<Transaction> getOp() {
        return op;
    }

    public void setList(ArrayList<Transaction> op) {
        this.op = op;
    }

    public boolean isEndList() {
        return endList;
    }

    public void setEndList(boolean endList) {
        this.endList = endList;
    }
}
