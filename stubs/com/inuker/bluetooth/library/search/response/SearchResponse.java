/*
 * Stand-in for BluetoothKit 1.4.0 (com.inuker.bluetooth.library, not served by Maven Central):
 * told how a search goes.
 */
package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchResponse {

    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
