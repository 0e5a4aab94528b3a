package net.cydalio.app.ui.lib

/**
 * An item listener may be attached to different UI components to receive different update calls
 */
interface ItemListener {
    /**
     * Called when an item was selected or pressed by the user
     *
     * @param adapterPosition: The position of the item that was selected.
     */
    fun onItemSelected(adapterPosition: Int)

    /**
     * Called when the whole list of selected items was cleared
     */
    fun onSelectionCleared()
}
