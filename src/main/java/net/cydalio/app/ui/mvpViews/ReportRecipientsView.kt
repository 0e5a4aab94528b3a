/*
 * Lists the report's email recipients and lets the user add, remove and send them. An
 * AddRecipientPresenter pushes rows and the current recipient set through showRecipients. This
 * view caches that set, uses it to enable the send button and to answer duplicate checks, and
 * forwards every add, remove and send action to the EmailRecipientListener. The dialog's button
 * bar is reused: its negative button is hidden and its positive button becomes "send".
 */
package net.cydalio.app.ui.mvpViews

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.AdapterItem
import app.emptystate.attachTextEmptyState
import app.fields.ContactBase
import app.presenters.AddRecipientPresenter
import app.report.RecipientListAdapter
import app.ui.callbacks.EmailRecipientListener
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.mvpViews.lib.RecyclerViewScrollStateRestorer

class ReportRecipientsView(
    rootView: ViewGroup,
    imageLoader: ImageLoader,
    filesCacher: FilesCacher,
    private val callback: EmailRecipientListener
) :
    BaseMvpView(rootView.context),
        AddRecipientPresenter.View,
        RecipientListAdapter.RecipientCallback {

    /**
     * This is the recipient set from the last showRecipients call. It is empty until that call, so
     * send stays disabled and no email counts as a duplicate before the first update.
     */
    private var recipients: Collection<String> = emptyList()

    private val adapter = RecipientListAdapter(
            rootView.context!!,
            AddRecipientPresenter.userItemType,
            AddRecipientPresenter.stringItemType,
            imageLoader,
            filesCacher,
            this)

    private val sendButton: View

    init {
        // When the adapter has no items, a text empty state is shown in the root view.
        adapter.attachTextEmptyState(rootView, R.string.fw_es_no_report_recipients)

        val list = ViewUtils.findViewTyped<RecyclerView>(rootView, R.id.list)
        with(list) {
            adapter = this@ReportRecipientsView.adapter
            layoutManager = LinearLayoutManager(rootView.context, RecyclerView.VERTICAL, false)
        }

        // The shared dialog button bar is shown with only its positive button, relabelled as send.
        // The cast assumes that positive_button is a Button.
        ViewUtils.requireView(rootView, R.id.buttons_container).visibility = View.VISIBLE
        ViewUtils.requireView(rootView, net.cydalio.dialog.R.id.negative_button).visibility = View.GONE
        sendButton = ViewUtils.findViewTyped(rootView, net.cydalio.dialog.R.id.positive_button)
        (sendButton as Button).text = rootView.context.getText(R.string.fw_send)
        sendButton.setOnClickListener(this::onSendClicked)

        // The restorer keeps the list's scroll position when state is saved and restored.
        registerRestorer(RecyclerViewScrollStateRestorer.FACTORY.create(
                list,
                adapter))
    }

    private fun onSendClicked(view: View) {
        // The listener gets a list copy of the cached collection as it was when the button was
        // pressed.
        callback.onRecipientsChanged(recipients.toList())
    }

    override fun onRecipientAdded(recipientEmail: String) {
        callback.onEmailAdded(recipientEmail)
    }


    override fun showRecipients(
        adapterItems: List<AdapterItem<*>>,
        recipients: Collection<String>,
        potentialNewRecipients: List<ContactBase.FullContact>
    ) {
        // The set is stored before the button state and adapter are updated, so later duplicate
        // checks and sends use this update. For example, an empty collection disables send.
        this.recipients = recipients

        sendButton.isEnabled = recipients.isNotEmpty()

        adapter.setAdapterItems(adapterItems)
        adapter.setRecipients(potentialNewRecipients)
    }

    override fun onRemoveRecipient(reportRecipientViewModel: ContactBase) {
        callback.onEmailRemoved(reportRecipientViewModel.email)
    }

    override fun isDuplicateRecipient(email: String): Boolean {
        return recipients.contains(email)
    }

}
