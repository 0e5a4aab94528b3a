/*
 * Describes one action-sheet entry: its action value, icon and colours, a string resource for the
 * text, and an enabled flag that can change later.
 */
package app.fields

import adapter.AdapterItem
import androidx.annotation.StringRes
import app.filter.list.AdapterItemImpl
import app.presenters.ActionPanelPresenter
import com.mikepenz.iconics.typeface.IIcon
import java.util.UUID

data class ActionSheetItem<T>(
    val actionType: T,
    val icon: IIcon,
    val iconColor: Int,
    @StringRes val text: Int,
    val textColor: Int,
    var isEnabled: Boolean = true
)

/**
 * Wraps the item in an adapter entry with a new random UUID, so each call gives a distinct id,
 * even for equal items.
 */
fun ActionSheetItem<*>.createWithRandomId(): AdapterItem<ActionSheetItem<*>> =
    AdapterItemImpl(UUID.randomUUID(), this, ActionPanelPresenter.actionKind)
