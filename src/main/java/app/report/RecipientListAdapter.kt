/*
 * Builds a recipient list from two delegates: an input field for adding recipients, and rows for
 * the recipients already on the report. The adapter registers itself as the callback of both
 * delegates and passes each event on unchanged to the RecipientCallback given to it, so the owning
 * screen handles add, remove and duplicate checks. Rows come from the list given to
 * setAdapterItems, while suggestions go straight to the input field.
 */
package app.report

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import app.fields.ContactBase
import app.thumbnails.RecipientInputField
import app.thumbnails.ReportRecipientAdapter
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader

class RecipientListAdapter(context: Context,
                           recipientItemInfo: ItemInfo<ContactBase>,
                           addRecipientsItemInfo: ItemInfo<String>,
                           imageLoader: ImageLoader,
                           filesCacher: FilesCacher,
                           private val callback: RecipientCallback) : DelegateAdapter(context),
        ReportRecipientAdapter.ReportRecipientCallback, RecipientInputField.RecipientCallback {

    /**
     * Kept as a field, unlike the recipient row delegate, because setRecipients must reach it
     * later to pass it suggestions.
     */
    private val addRecipientsAdapter: RecipientInputField = RecipientInputField(context,
            addRecipientsItemInfo, imageLoader, filesCacher, this)

    private var items = listOf<AdapterItem<*>>()

    init {
        addDelegate(addRecipientsAdapter)

        addDelegate(ReportRecipientAdapter(recipientItemInfo, context, imageLoader, filesCacher, this))
    }

    override fun onRecipientAdded(recipientEmail: String) {
        callback.onRecipientAdded(recipientEmail)
    }

    override fun onRemoveRecipient(reportRecipientViewModel: ContactBase) {
        callback.onRemoveRecipient(reportRecipientViewModel)
    }

    /**
     * The answer comes entirely from the outer callback, because this adapter holds no recipient
     * state to check against.
     */
    override fun isDuplicateRecipient(email: String): Boolean {
        return callback.isDuplicateRecipient(email)
    }

    override fun getFallbackItem(position: Int): AdapterItem<*> {
        return items[position]
    }

    override fun getFallbackItemCount(): Int {
        return items.size
    }

    fun setAdapterItems(adapterItems: List<AdapterItem<*>>) {
        items = adapterItems
        notifyDataSetChanged()
    }

    fun setRecipients(recipients: List<ContactBase.FullContact>) {
        addRecipientsAdapter.showSuggestions(recipients)
    }

    interface RecipientCallback : ReportRecipientAdapter.ReportRecipientCallback, RecipientInputField.RecipientCallback
}
