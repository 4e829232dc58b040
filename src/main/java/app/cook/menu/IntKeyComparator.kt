package app.cook.menu

/** Orders map entries by their string key read as an int. */
class IntKeyComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Throws if either entry is not a Map.Entry or its key is not a decimal int, so "10" sorts
        // after "9" rather than before.
        return compareValues((o1 as Map.Entry<String, *>).key.toInt(), (o2 as Map.Entry<String, *>).key.toInt())
    }
}
