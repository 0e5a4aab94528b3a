package app.filter.list

/**
 * A set of selected ids (e.g. collapsed folders) that tells its listener after each change made
 * through the select and deselect calls.
 */
class SelectionTracker<T>(
    private val selected: MutableSet<T>,
    private val listener: SelectionListener
) : MutableSet<T> by selected {

    interface SelectionListener {
        fun notifyCollapseState()
    }

    fun select(item: T) {
        selected.add(item)
        listener.notifyCollapseState()
    }

    fun select(items: Collection<T>) = selectAll(items)

    fun selectAll(items: Collection<T>) {
        selected.addAll(items)
        listener.notifyCollapseState()
    }

    fun deselect(item: T) {
        selected.remove(item)
        listener.notifyCollapseState()
    }

    fun deselect(items: Collection<T>) = deselectAll(items)

    /** The ids are copied first, so the tracker itself can be passed. */
    fun deselectAll(items: Collection<T>) {
        selected.removeAll(items.toList())
        listener.notifyCollapseState()
    }

    fun clearSelection() {
        selected.clear()
        listener.notifyCollapseState()
    }
}
