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
import net.cydalio.models.SubmittalAttachment
import app.presenters.SubmittalListPresenter
import app.report.SubmittalItemsAdapter as SubmittalAdapter2
import app.ui.views.ActionModeSelector

/**
 * Shows submittal actions and attachments; the listener is held weakly, so events are dropped once
 * it has been collected.
 */
class SubmittalActionsView(
    binding: SelranexActionsBinding,
    appBarIconManager: ToolbarActions,
    submittalName: String?,
    private val callbackRef: WeakReference<AttachmentListener>
) : BaseMvpView(binding.root.context),
    SubmittalListPresenter.SubmittalListView,
    ActionModeSelector.SelectionCallback,
    SubmittalAdapter2.AttachmentSelectionListener {

    private val toolbar: Toolbar = binding.barLayout.fwAppToolbar
    private val recyclerView: RecyclerView = binding.recyclerView
    private val adapter: SubmittalAdapter2

    /**
     * Implemented by the controller that owns this view to receive attachment selections.
     */
    interface AttachmentListener {
        /**
         *  A submittal attachment has been selected, notify the controller.
         *
         * @param submittalAttachment the submittal attachment that was selected by the user.
         */
        fun onAttachmentSelected(submittalAttachment: SubmittalAttachment)
    }

    init {
        val context = binding.root.context

        adapter = SubmittalAdapter2(
            context = context,
            submittalActionItemInfo =  SubmittalListPresenter.actionItemType,
            submittalHeaderItemInfo = SubmittalListPresenter.headerItemType,
            submittalAttachmentItemInfo = SubmittalListPresenter.attachmentItemType,
            attachmentSelectionListener = this)

        // Let the app bar icon manager set up the toolbar.
        appBarIconManager.setupToolbar(toolbar)

        // Use the submittal actions title for this screen, and set the submittal name as subtitle.
        toolbar.title = toolbar.context.getString(R.string.fw_selranex_actions_controller_title)
        // A null submittal name leaves the toolbar without a subtitle.
        toolbar.subtitle = submittalName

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
    override fun onAttachmentSelected(attachment: SubmittalAttachment) {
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
