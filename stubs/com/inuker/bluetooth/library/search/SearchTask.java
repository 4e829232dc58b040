/*
 * Stand-in for BluetoothKit 1.4.0 (com.inuker.bluetooth.library, not served by Maven Central):
 * one pass of a search, classic (1) or low energy (2), lasting searchDuration milliseconds.
 */
package com.inuker.bluetooth.library.search;

public class SearchTask {

    private int searchType;
    private int searchDuration;

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchDuration() {
        return searchDuration;
    }

    public void setSearchDuration(int searchDuration) {
        this.searchDuration = searchDuration;
    }
}
