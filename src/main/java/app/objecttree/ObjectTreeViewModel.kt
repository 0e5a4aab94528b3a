/*
 * Holds the object tree's UI state: the selected segment, whether the tree is expanded, the
 * check-all state and the set of hidden leaf ids. loadMetaObjects must run first to build the
 * segments. setHiddenObjects then seeds the hidden ids, picks a segment and expands the tree.
 * Toggling changes item states, rebuilds the hidden set from the selected segment's leaves and
 * publishes it, while selectIndex derives item states from that set.
 */
package app.objecttree

import app.togglestate.ToggleStateHelpers
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.state.ToggleableState
import app.checkedlist.CheckedExpandableListItem
import app.compose.helpers.ImmutableList
import app.compose.helpers.toImmutableList
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import net.cydalio.models.MetaObject

class ObjectTreeViewModel() {
    // Indexes MetaObjects by storey and by class
    private val treeIndexer = ObjectTreeIndexer()

    // Boolean to expand/collapse tree, initially false
    private var expanded = mutableStateOf(false)
    val observedIsExpanded: State<Boolean>
        get() = expanded

    // State to store the check-all state
    private val _checkState = mutableStateOf(ToggleableState.Off)
    val observedCheckState: State<ToggleableState>
        get() = _checkState

    // Mutable state to store tree selection
    private var _selectedIndex = mutableIntStateOf(0)
    val observedSelectedIndex: State<Int>
        get() = _selectedIndex

    private val segmentList: ImmutableList<ObjectTreeSegment>
        get() = segments.toImmutableList()

    /**
     * Looks up segmentList by the selected index, so segments must be loaded and the index must be
     * in range.
     */
    val currentItems
        get() = segmentList[_selectedIndex.value].listItems

    // List of segment titles derived from all segments.
    val segmentTitles: ImmutableList<String>
        get() = segments.map { it.title }.toImmutableList()

    private var segments: List<ObjectTreeSegment> = emptyList()

    // Ids of hidden leaf items
    private val hiddenObjects = mutableSetOf<String>()

    // Publishes the ids of hidden leaf items.
   private val mutableHiddenObjects =
        MutableSharedFlow<Set<String>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * With replay 1 and DROP_OLDEST, tryEmit does not fail for lack of buffer room, and a new
     * collector receives the latest hidden set.
     */
    val hiddenObjectsFlow: Flow<Set<String>>
        get() = mutableHiddenObjects

    fun collapse() {
        expanded.value = false
    }

    /**
     * Only the selected segment's top-level items receive the new state; other segments keep
     * theirs.
     */
    fun toggleCheckAll() {
        // Toggle state appropriately
        _checkState.value = ToggleStateHelpers.nextState(_checkState.value)

        // Apply the new check state to every item in the currently selected segment.
        currentItems.forEach { item ->
            item.setToggleStateRecursive(observedCheckState.value)
        }

        emitHiddenObjects()
    }

    private fun emitHiddenObjects() {
        syncHiddenObjects(currentItems)
        mutableHiddenObjects.tryEmit(hiddenObjects)
    }

    /**
     * Walks down to the leaves, adding a leaf id when isPartiallyChecked is true and removing it
     * otherwise. Ids of leaves outside the given items are left untouched.
     */
    private fun syncHiddenObjects(items: List<CheckedExpandableListItem>) {
        items.forEach { item ->
            if (item.isLeaf()) {
                if (item.isPartiallyChecked()) {
                    hiddenObjects.add(item.id)
                } else {
                    hiddenObjects.remove(item.id)
                }
            } else {
                syncHiddenObjects(item.children)
            }
        }
    }

    fun toggleItem(item: CheckedExpandableListItem) {
        item.toggle()
        _checkState.value = CheckedExpandableListItem.resolveToggleState(currentItems)

        emitHiddenObjects()
    }

    /**
     * Item states of the newly selected segment are rebuilt from hiddenObjects, and their
     * aggregate becomes the check-all state.
     */
    fun selectIndex(index: Int) {
        _selectedIndex.intValue = index
        _checkState.value = updateCheckStates(currentItems,null)
    }

    // Sets the currently hidden objects
    fun setHiddenObjects(hiddenObjects: Set<String>) {
        // Before loadMetaObjects has built segments, the incoming ids are ignored.
        if (segments.isEmpty()) {
            return
        }

        this.hiddenObjects.clear()
        this.hiddenObjects.addAll(hiddenObjects)

        // Picks the first segment that has items. For example, it gives 1 when storeys are empty
        // but classes exist, and 0 when all segments are empty.
        val defaultIndex = segments
            .indexOfFirst { it.listItems.isNotEmpty() }
            .takeIf { it != -1 }
            ?: 0

        selectIndex(defaultIndex)

        expanded.value = true
    }

    /**
     * Sets each leaf On unless its id is hidden, folds the child results upward, stores each
     * group's state on that group and returns the state of the whole list.
     */
    private fun updateCheckStates(
        listItems: List<CheckedExpandableListItem>,
        parent: CheckedExpandableListItem? = null
    ): ToggleableState {
        var foundChecked = 0
        var foundUnchecked = 0

        listItems.forEach { child ->
            if (child.isLeaf()) {
                val isHidden = hiddenObjects.contains(child.id)
                child.setToggleState(ToggleableState(!isHidden))
                if (!isHidden) {
                    foundChecked++
                } else {
                    foundUnchecked++
                }
            } else {
                val state = updateCheckStates(child.children, child)
                // An Indeterminate child counts as neither checked nor unchecked, so on its own it
                // keeps the parent Indeterminate.
                if (ToggleStateHelpers.isFullyChecked(state)) {
                    foundChecked++
                } else if (ToggleStateHelpers.isUnchecked(state)) {
                    ++foundUnchecked
                } else Unit
            }
        }

        val state = computeToggleState(foundChecked, foundUnchecked, listItems.size)
        parent?.setToggleState(state)

        return state
    }

    /**
     * For example, 3 of 3 checked gives On, 3 of 3 unchecked gives Off, and 2 checked with 1
     * unchecked gives Indeterminate. An empty list matches checked = 0 = total and yields On.
     */
    private fun computeToggleState(
        checked: Int,
        unchecked: Int,
        total: Int
    ): ToggleableState = when (total) {
        checked -> ToggleableState.On
        unchecked -> ToggleableState.Off
        else -> ToggleableState.Indeterminate
    }

    /**
     * The indexer's maps are filled before buildSegments reads them.
     */
    fun loadMetaObjects(
        metaObjects: List<MetaObject>,
        string: (Int) -> String,
        isObjectRenderable: (String) -> Boolean
    ) {
        treeIndexer.index(metaObjects, isObjectRenderable)
        segments = buildSegments(string, treeIndexer.storeyMap, treeIndexer.classMap)
    }
}
