/*
 * Holds a list of TransactionEx records with an offset, an end-of-list flag and a search text, and
 * only stores what callers pass in.
 */
package com.melnenia.lib.beans;

import java.util.ArrayList;

public class DataListOperationEx {
    private ArrayList<TransactionEx> op;
    private int pos = 0;
    private int offset = 0;
    private boolean endList;
    private String searchText;

    public DataListOperationEx() {

    }

    /**
     * Takes no position, unlike DataListOperation, and pos has no accessor here, so it stays at
     * its initial 0.
     */
    public DataListOperationEx(ArrayList<TransactionEx> arr, int _offset, boolean _end, String _searchText) {
        setList(arr);
        setEndList(_end);
        setOffset(_offset);
        setSearchText(_searchText);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public ArrayList<TransactionEx> getOp() {
        return op;
    }

    public void setList(ArrayList<TransactionEx> op) {
        this.op = op;
    }

    public boolean isEndList() {
        return endList;
    }

    public void setEndList(boolean endList) {
        this.endList = endList;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
