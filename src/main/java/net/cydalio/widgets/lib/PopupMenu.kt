/*
 * Shows a list of selectable entries in a popup anchored to a view. Callers add entries and
 * listeners, then call show(). show() sizes a new PopupWindow from the entry count and the screen,
 * fills it with a ListView over EntryAdapter, and places it through PopupHelper. Tapping an
 * enabled entry passes its id to the SelectionCallback and closes the window. Any dismissal clears
 * the stored window and notifies the DismissListeners.
 */
package net.cydalio.widgets.lib

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import app.ui.DensityUtils
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import net.cydalio.customViews.R
import java.util.LinkedList
import kotlin.math.min

/**
 * A null width means the width is measured from the content. The position enums and both prefer
 * flags are passed through to PopupHelper unchanged.
 */
class PopupMenu<ID : Any>(private val anchorView: View,
                    private val width: Int? = null,
                    private val popupHrPosition: HorizontalPosition = HorizontalPosition.POST_RIGHT,
                    private val popupVertPosition: VerticalPosition = VerticalPosition.POST_BOTTOM,
                    private val preferPostRightInCaseOfFluid: Boolean = true,
                    private val preferPostBottomInCaseOfFluid: Boolean = true,
                    private val popupHorizontalOffset: Int = 0,
                    private val popupVerticalOffset: Int = 0,
                    callback: SelectionCallback<ID>): PopupWindow.OnDismissListener {

    private val context: Context
        get() = anchorView.context

    interface SelectionCallback<in ID> {
        fun onItemSelected(id: ID)
    }

    enum class HorizontalPosition {
        PRE_LEFT,
        LEFT,
        POST_RIGHT,
        FLUID,
    }

    enum class VerticalPosition {
        PRE_TOP,
        TOP,
        POST_BOTTOM,
        FLUID,
    }

    interface DismissListener {
        fun onDismissed()
    }

    private var popupWindow: PopupWindow? = null
    /**
     * Used only as the parent view handed to PopupWindowFactory.measureContentWidth in show().
     */
    private val container = FrameLayout(context)
    /**
     * The lambda reads popupWindow at click time, so it closes the most recently shown window and
     * does nothing once onDismiss has cleared it.
     */
    private val adapter   = EntryAdapter(callback) { popupWindow?.dismiss() }
    /**
     * Duplicates are allowed: a listener added twice is notified twice, and removeListener drops
     * only its first occurrence.
     */
    private val listeners = LinkedList<DismissListener>()

    fun addListener(listener: DismissListener) {
        listeners.add(listener)
    }

    fun addEntry(id: ID, value: String, isEnabled: Boolean = true, drawableRes: Int? = null) {
        adapter.addItem(id, value, isEnabled, drawableRes)
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    fun removeListener(listener: DismissListener) {
        listeners.remove(listener)
    }

    /**
     * Each call builds a fresh PopupWindow and overwrites the stored reference without dismissing
     * an earlier one. After that, dismiss() reaches only the newest window.
     */
    fun show(disableEntryExitAnimation: Boolean = false) {
        val contentWidth: Int

        if (width == null) {
            // Without a fixed width, the preferred width is 196dp capped at half the screen. On a
            // 1080px screen the half is 540, so a 196dp value of 588px becomes 540, and 540 is
            // also passed as the limit.
            val halfScreenWidth       = context.resources.displayMetrics.widthPixels / 2
            val preferredContentWidth = min(DensityUtils.dpToPixels(context, 196), halfScreenWidth)
            contentWidth              = PopupWindowFactory.measureContentWidth(preferredContentWidth, halfScreenWidth, container, adapter)
        } else {
            contentWidth = width
        }

        val entryHeight         = DimensionUtils.dimensionSize(context, R.dimen.cv_popup_menu_entry_height)
        val statusBarResId      = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Falls back to 100px when the status bar height resource is not available
        val statusBarHeight     = if (statusBarResId > 0) context.resources.getDimensionPixelSize(statusBarResId) else 100
        // Height is one entry height per entry, capped at the screen height minus the status bar.
        // For example, 10 entries of 48px give 480, under a 1920 − 72 = 1848 cap. Padding is added
        // after the cap, so the final height can exceed it. With zero entries the height is just
        // the padding.
        val maxHeight           = context.resources.displayMetrics.heightPixels - statusBarHeight
        val adapterHeight       = entryHeight * adapter.count
        val contentHeight       = min(adapterHeight, maxHeight)
        val verticalPadding     = DensityUtils.dimensionOffset(context, R.dimen.cv_popup_menu_vertical_padding)
        val contentHeightActual = contentHeight + verticalPadding

        val listView = ListView(context)
        listView.adapter              = adapter
        // With dividers off, nothing is drawn between rows beyond what the height calculation
        // counts.
        listView.divider              = null
        listView.dividerHeight        = 0
        listView.setFooterDividersEnabled(false)
        listView.setHeaderDividersEnabled(false)

        val popupWindow = PopupWindow(anchorView.context, null, 0, R.style.ListPopupStyle)

        popupWindow.contentView = listView
        popupWindow.width       = contentWidth
        popupWindow.height      = contentHeightActual
        // A focusable, outside-touchable popup closes on an outside touch or the back key, and
        // that dismissal reaches onDismiss.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        // Clearing both transitions makes the popup appear and vanish without animation.
        if (disableEntryExitAnimation) {
            popupWindow.enterTransition = null
            popupWindow.exitTransition  = null
        }

        popupWindow.setOnDismissListener(this)

        PopupHelper.showAtAnchor(popupWindow, anchorView,
            popupHrPosition.toPopupHelperEnum(),
            popupVertPosition.toPopupHelperEnum(),
            popupHorizontalOffset,
            popupVerticalOffset,
            preferPostRightInCaseOfFluid, preferPostBottomInCaseOfFluid)

        // The window is stored after showing, so dismiss() and the adapter's click lambda act on
        // it.
        this.popupWindow = popupWindow
    }

    override fun onDismiss() {
        // Cleared first, so a dismiss() call made from inside a listener is a no-op.
        popupWindow = null

        // Listeners are notified in the order they were added. A snapshot is iterated, so a
        // listener may remove itself from inside onDismissed.
        val i = listeners.toList().iterator()
        while (i.hasNext()) {
            i.next().onDismissed()
        }
    }

    /**
     * Keeps entries in insertion order, so each row position matches the order of the addEntry
     * calls.
     */
    private class EntryAdapter<ID : Any>(private val callback: SelectionCallback<ID>, private val onItemClick: () -> Unit): BaseAdapterWithHolder<EntryAdapter<ID>.EntryViewHolder>() {

        private data class Item<out ID : Any>(val id: ID, val value: String, val isEnabled: Boolean, val drawableRes: Int?)

        private val entries = ArrayList<Item<ID>>()

        fun addItem(id: ID, value: String, isEnabled: Boolean, drawableRes: Int?) {
            entries.add(Item(id, value, isEnabled, drawableRes))
            /**
             * Lets a list that is already showing pick up the new row. The window height, though,
             * stays as computed in show().
             */
            notifyDataSetChanged()
        }

        override fun bindViewHolder(viewHolder: EntryViewHolder, position: Int) {
            val item = entries[position]
            viewHolder.bind(item)
        }

        override fun createViewHolder(parent: ViewGroup): EntryViewHolder {
            return EntryViewHolder(ViewUtils.inflateLayout(R.layout.popup_menu_entry, parent, false))
        }

        override fun getCount(): Int {
            return entries.size
        }

        /**
         * Item is private, so callers outside this adapter can treat the result only as Any.
         */
        override fun getItem(position: Int): Any {
            return entries[position]
        }

        /**
         * Declared inner so the holder can reach the adapter's callback and onItemClick. The whole
         * row view, not just the text, receives clicks.
         */
        private inner class EntryViewHolder(itemView: View): BaseAdapterWithHolder.BaseViewHolder(itemView), View.OnClickListener {

            /**
             * Reassigned on every bind, so a recycled row reports the entry it currently shows.
             */
            private lateinit var item: Item<ID>
            private val textView: TextView

            init {
                textView              = ViewUtils.requireView(itemView, R.id.text) as TextView
                textView.setTextColor(ThemeColors.primaryColorStateList(itemView.context))
                itemView.setBackgroundColor(ThemeColors.foregroundColor(itemView.context))
                itemView.setOnClickListener(this)
            }

            fun bind(item: Item<ID>) {
                this.item = item
                this.textView.text = item.value
                this.textView.isEnabled = item.isEnabled

                // The icon goes on the left side of the text only when the entry has one.
                if (item.drawableRes != null) {
                    this.textView.setCompoundDrawablesWithIntrinsicBounds(item.drawableRes, 0, 0, 0)
                }
            }

            override fun onClick(v: View?) {
                // Disabled entries ignore clicks. For an enabled entry, the callback runs before
                // the popup is dismissed, so the window is still showing at that point.
                if (item.isEnabled) {
                    callback.onItemSelected(item.id)
                    onItemClick()
                }
            }
        }
    }

    companion object {
        /**
         * Map the public position enums one-to-one onto PopupHelper's, so the constructor exposes
         * only this class's enums.
         */
        private fun HorizontalPosition.toPopupHelperEnum(): PopupHelper.HorizontalPosition {
            return when (this) {
                HorizontalPosition.PRE_LEFT   -> PopupHelper.HorizontalPosition.PRE_LEFT
                HorizontalPosition.LEFT       -> PopupHelper.HorizontalPosition.LEFT
                HorizontalPosition.POST_RIGHT -> PopupHelper.HorizontalPosition.POST_RIGHT
                HorizontalPosition.FLUID      -> PopupHelper.HorizontalPosition.FLUID
            }
        }

        private fun VerticalPosition.toPopupHelperEnum(): PopupHelper.VerticalPosition {
            return when (this) {
                VerticalPosition.PRE_TOP     -> PopupHelper.VerticalPosition.PRE_TOP
                VerticalPosition.TOP         -> PopupHelper.VerticalPosition.TOP
                VerticalPosition.POST_BOTTOM -> PopupHelper.VerticalPosition.POST_BOTTOM
                VerticalPosition.FLUID       -> PopupHelper.VerticalPosition.FLUID
            }
        }
    }
}
