/*
 * Models a tree of checkable, expandable list items whose check states are Compose state, so the
 * UI updates when they change. Toggling a node sets the new state on its whole subtree and then
 * fires that node's observer. Each parent's init replaces its children's observers, so a change
 * climbs the tree: every ancestor recomputes its state from its direct children and then calls its
 * own observer, ending at the root's observer. Expansion is a separate flag per item.
 */
package app.checkedlist

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.state.ToggleableState
import app.togglestate.isFullyChecked
import app.togglestate.isPartiallyChecked
import app.togglestate.toggle

class CheckedExpandableListItem (
    val id: String,
    val title: String,
    val children: List<CheckedExpandableListItem> = emptyList(),
    toggleStateChangeObserver: () -> Unit = {},
){
    // Settable only inside this class, so the parent's init block can replace it; any observer
    // passed to a child's constructor is lost once that child is given to a parent.
    var toggleStateChangeObserver : () -> Unit = toggleStateChangeObserver
        private set

    fun isLeaf(): Boolean {
        return children.isEmpty()
    }

    // Every item starts checked.
    private val _toggleState = mutableStateOf(ToggleableState.On)
    val toggleState: State<ToggleableState> = _toggleState

    fun isPartiallyChecked(): Boolean {
        return _toggleState.value.isPartiallyChecked
    }

    private fun isFullyChecked(): Boolean {
        return _toggleState.value.isFullyChecked
    }

    fun setToggleState(newState: ToggleableState) {
        _toggleState.value = newState
    }

    // This sets the state on the whole subtree without calling any observers; only toggle signals.
    fun setToggleStateRecursive(newState: ToggleableState) {
        _toggleState.value = newState
        children.forEach { it.setToggleStateRecursive(newState) }
    }

    fun toggle() {
        // Update all children
        val claim = _toggleState.value.toggle()
        // The whole subtree takes the toggled state of this node, whatever mixed states the
        // children had.
        setToggleStateRecursive(claim)
        // Signal
        toggleStateChangeObserver()
    }

    private val _expanded = mutableStateOf(false)
    val expanded: State<Boolean> = _expanded
    fun toggleExpanded() {
        _expanded.value = !expanded.value
    }

    // Equality includes the observer lambda, so items that are otherwise the same are unequal when
    // their observers differ.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CheckedExpandableListItem) return false
        return id == other.id &&
            title == other.title &&
            children == other.children &&
            toggleStateChangeObserver == other.toggleStateChangeObserver
    }

    override fun hashCode(): Int {
        return ((id.hashCode() * 31 + title.hashCode()) * 31 + children.hashCode()) * 31 +
            toggleStateChangeObserver.hashCode()
    }

    override fun toString(): String {
        return "CheckedExpandableListItem(id=$id, title=$title, children=$children, " +
            "toggleStateChangeObserver=$toggleStateChangeObserver)"
    }

    companion object ToggleStateResolver{
        /**
         * All On gives On, all Off gives Off, and anything mixed gives Indeterminate. For example,
         * [On, Off] gives Indeterminate. An empty list passes the first check and gives On.
         */
        fun resolveToggleState(items: List<CheckedExpandableListItem>): ToggleableState {
            return when {
                items.all { it.isFullyChecked() } -> ToggleableState.On
                items.all { it.toggleState.value == ToggleableState.Off } -> ToggleableState.Off
                else -> ToggleableState.Indeterminate
            }
        }
    }

    // This runs after the children and the properties above exist. The wrapped observer reads
    // this.toggleStateChangeObserver when it is called, so a grandparent can still replace this
    // item's observer later.
    init{
        // Set child callback; the current observer is read when a child changes
        for(child in children) {
            child.toggleStateChangeObserver = {
                _toggleState.value = resolveToggleState(children)
                this.toggleStateChangeObserver()
            }
        }
    }
}
