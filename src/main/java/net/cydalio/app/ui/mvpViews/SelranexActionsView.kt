package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.SelranexActionsBinding
import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.models.SelranexAttachment
import app.presenters.SelranexListPresenter
import app.report.SelranexItemsAdapter as SelranexAdapter2
import app.ui.views.ActionModeSelector

/**
 * Shows selranex actions and attachments; the listener is held weakly, so events are dropped once
 * it has been collected.
 */
class SelranexActionsView(
    binding: SelranexActionsBinding,
    appBarIconManager: ToolbarActions,
    selranexName: String?,
    private val callbackRef: WeakReference<AttachmentListener>
) : BaseMvpView(binding.root.context),
    SelranexListPresenter.SelranexListView,
    ActionModeSelector.SelectionCallback,
    SelranexAdapter2.AttachmentSelectionListener {

    private val toolbar: Toolbar = binding.barLayout.fwAppToolbar
    private val recyclerView: RecyclerView = binding.recyclerView
    private val adapter: SelranexAdapter2

    /**
     * Implemented by the controller that owns this view to receive attachment selections.
     */
    interface AttachmentListener {
        /**
         *  A selranex attachment has been selected, notify the controller.
         *
         * @param selranexAttachment the selranex attachment that was selected by the user.
         */
        fun onAttachmentSelected(selranexAttachment: SelranexAttachment)
    }

    init {
        val context = binding.root.context

        adapter = SelranexAdapter2(
            context = context,
            selranexActionItemInfo =  SelranexListPresenter.actionItemType,
            selranexHeaderItemInfo = SelranexListPresenter.headerItemType,
            selranexAttachmentItemInfo = SelranexListPresenter.attachmentItemType,
            attachmentSelectionListener = this)

        // Let the app bar icon manager set up the toolbar.
        appBarIconManager.setupToolbar(toolbar)

        // Use the selranex actions title for this screen, and set the selranex name as subtitle.
        toolbar.title = toolbar.context.getString(R.string.fw_selranex_actions_controller_title)
        // A null selranex name leaves the toolbar without a subtitle.
        toolbar.subtitle = selranexName

        // The layout manager and adapter are set before the decoration, which reads the same
        // adapter to place dividers between items.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context,
            RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            VerticalHybridDividerItemDecoration(recyclerView.context, adapter))
    }

    /**
     * Selection changes need no handling here; only attachment selections are forwarded.
     */
    override fun onSelectionChanged() {
        // Nothing to do.
    }

    /** Notify the controller listener that an item selection was made.  */
    override fun onAttachmentSelected(attachment: SelranexAttachment) {
        // Notify the controller of the specific event.
        callbackRef.get()?.onAttachmentSelected(attachment)
    }

    /**
     * Replaces the whole content with the given items, which mix action, header and attachment
     * entries.
     */
    override fun showItems(adapterItems: ArrayList<AdapterItem<*>>) {
        adapter.setItems(adapterItems)
    }
}
