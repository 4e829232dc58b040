/*
 * Stand-in for BluetoothKit 1.4.0 (com.inuker.bluetooth.library, not served by Maven Central):
 * a search made of tasks run one after another.
 */
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

public class SearchRequest {

    private List<SearchTask> tasks = new ArrayList<>();

    public List<SearchTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<SearchTask> tasks) {
        this.tasks = tasks;
    }
}
