package app.ui.callbacks

import net.cydalio.models.Listable

/**
 * Listener for a list of Listable models.
 */
interface ListableListener<MODEL : Listable<*>> {

  /**
   * Position of this list within its parent.
   */
  val position: Int

  val count: Int

  fun getTitle(): String

  fun setName(name: String)

  /**
   * Selection state is held by the listener, not the model.
   */
  fun isSelected(model: MODEL): Boolean

  fun toggleSelection(model: MODEL)
}
