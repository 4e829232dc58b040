/*
 * Adapts a List to ItemSource, reading elements by index and returning an empty string instead of
 * throwing for positions outside the list.
 */
package app.list;

import java.util.List;

import app.adapter.ItemSource;

public class SafeListWrapper<T> implements ItemSource {
    public List<T> list;

    public SafeListWrapper(List<T> l) {
        this.list = l;
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < list.size()) {
            return list.get(position);
        }
        return "";
    }

    @Override
    public int size() {
        return list.size();
    }
}
