package app.filter.list

import java.util.UUID

/**
 * A interactor that allows a user (normally a view) to select an item
 * by means of UI action
 */
interface ItemSelector<M> {
    /**
     * Indicates whether the indicated item can be selected by this selector at the time of the
     * request.
     */
    fun canSelect(model: M): Boolean

    /**
     * Select the item with the indicated [UUID]
     */
    fun selectById(id: UUID)

    /**
     * Removes the current selection, if there is one.
     */
    fun clearSelection()
}
