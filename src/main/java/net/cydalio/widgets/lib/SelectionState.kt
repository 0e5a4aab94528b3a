/*
 * Holds a selected flag plus three states, deletable, editable and highlighted, of which at most
 * one is true at a time. Each public setter that changes one of the three clears the other two
 * silently and then calls the callback once; setting an unchanged value does nothing. setSelected
 * never notifies.
 */
package net.cydalio.widgets.lib

class SelectionState(private val callback: Callback) {

  private var selected: Boolean = false
  private var deletable: Boolean = false
  private var editable: Boolean = false
  private var highlighted: Boolean = false

  val isSelected: Boolean
    get() = this.selected

  val isDeletable: Boolean
    get() = this.deletable

  val isEditable: Boolean
    get() = this.editable

  val isHighlighted: Boolean
    get() = this.highlighted

  fun setSelected(selected: Boolean) {
    this.selected = selected
  }

  fun setDeletable(value: Boolean) {
    updateDeletable(value, true)
  }

  fun setEditable(value: Boolean) {
    updateEditable(value, true)
  }

  fun setHighlighted(value: Boolean) {
    updateHighlighted(value, true)
  }

  private fun updateDeletable(deletable: Boolean, informCallback: Boolean) {
    // Clearing calls pass false with informCallback false, so they neither notify nor recurse
    // further. For example, with editable set, setDeletable(true) clears editable, sets deletable
    // and fires onChanged once.
    if (this.deletable != deletable) {
      if (deletable) {
        updateEditable(false, false)
        updateHighlighted(false, false)
      }

      this.deletable = deletable
      if (informCallback) {
        callback.onChanged()
      }
    }
  }

  private fun updateEditable(editable: Boolean, informCallback: Boolean) {
    if (this.editable != editable) {
      if (editable) {
        updateDeletable(false, false)
        updateHighlighted(false, false)
      }

      this.editable = editable
      if (informCallback) {
        callback.onChanged()
      }
    }
  }

  private fun updateHighlighted(highlighted: Boolean, informCallback: Boolean) {
    if (this.highlighted != highlighted) {
      if (highlighted) {
        updateEditable(false, false)
        updateDeletable(false, false)
      }

      this.highlighted = highlighted
      if (informCallback) {
        callback.onChanged()
      }
    }
  }

  interface Callback {
    fun onChanged()
  }
}
