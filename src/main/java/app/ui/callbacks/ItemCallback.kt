/*
 * Notified when an ActionSheetItem of any value type changes.
 */
package app.ui.callbacks

import app.fields.ActionSheetItem

interface ItemCallback {
    fun onItemChanged(item: ActionSheetItem<*>)
}
