package app.adapter;

/**
 * A source of list items read by position.
 */
public interface ItemSource {
    /** The item at position. */
    Object getItem(int position);

    /** How many items there are. */
    int size();
}
