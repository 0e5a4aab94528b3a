/*
 * Supplies contact suggestions for a filterable list. It keeps the full list from setSuggestions
 * and a narrowed list, which is what count, item lookup and binding read. Only SuggestionFilter
 * replaces the narrowed list: performFiltering picks the matches and publishResults stores them.
 * Each row shows a contact's subtitle and avatar, and a tap hands the bound contact to the
 * RecipientSelectionListener.
 */
package app.report

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import app.fields.ContactBase
import app.viewholder.UserViewHolder
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.widgets.lib.BaseAdapterWithHolder

class RecipientSuggestionAdapter(
    context: Context,
    private val imageLoader: ImageLoader,
    private val filesCacher: FilesCacher,
    private val callback: RecipientSelectionListener
) : BaseAdapterWithHolder<RecipientSuggestionAdapter.RecipientViewHolder>(),
    Filterable {

    private var recipients: List<ContactBase.FullContact> = emptyList()
    override fun getFilter(): Filter {
        return suggestionFilter
    }

    /**
     * Avatar size and border width are read once here and shared by every row's UserViewHolder.
     */
    private val avatarSize: Int = DimensionUtils.dimensionSize(context, R.dimen.fw_users_entry_avatar_dimen)
    private val borderWidth: Float = DimensionUtils.getDimension2(context, R.dimen.fw_image_border_width)
    private val suggestionFilter = SuggestionFilter()
    /**
     * This is the list that getCount, getItem and bindViewHolder use. It starts empty, so no rows
     * show until a filter pass publishes results, even after setSuggestions.
     */
    private var filteredRecipients: List<ContactBase.FullContact> = emptyList()

    override fun getCount(): Int {
        return filteredRecipients.size
    }

    override fun getItem(position: Int): ContactBase.FullContact {
        return filteredRecipients[position]
    }

    override fun bindViewHolder(viewHolder: RecipientViewHolder, position: Int) {
        viewHolder.bind(filteredRecipients[position])
    }

    override fun createViewHolder(parent: ViewGroup): RecipientViewHolder {
        return RecipientViewHolder(ViewUtils.get.inflateLayout(R.layout.entry_report_recipient,
                parent, false))
    }

    fun setSuggestions(newSuggestions: List<ContactBase.FullContact>) {
        recipients = newSuggestions
        notifyDataSetChanged()
    }

    inner class RecipientViewHolder(itemView: View) : BaseAdapterWithHolder.BaseViewHolder(itemView) {
        /**
         * Set in bind and read by the click listener, so a row must be bound before it can be
         * tapped.
         */
        private lateinit var recipient: ContactBase.FullContact
        private val subtitleView: TextView = ViewUtils.get.findViewTyped(itemView, R.id.sub_title)

        private val recipientAvatar: UserViewHolder = UserViewHolder(itemView,
                avatarSize, borderWidth, filesCacher, imageLoader)

        init {
            itemView.setOnClickListener {
                callback.onSuggestionSelected(recipient)
            }
        }

        fun bind(projectUserRecipient: ContactBase.FullContact) {
            recipient = projectUserRecipient

            subtitleView.text = projectUserRecipient.getSubtitle()

            recipientAvatar.bind(projectUserRecipient)
        }
    }

    private inner class SuggestionFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Matches on the start of the name or the e-mail, ignoring case
            val filteredRecipients: List<ContactBase.FullContact> =
                    if (constraint.isNullOrEmpty()) {
                        // A null or empty constraint keeps every suggestion, so clearing the text
                        // shows the whole list.
                        recipients
                    } else {
                        // Either field can match. With constraint "ab", a contact whose name
                        // starts with "Ab" is kept, and so is one whose email starts with "AB". A
                        // contact that has "ab" only later in both fields is dropped.
                        recipients.filter { it.fullName.startsWith(constraint, ignoreCase = true) ||
                                it.email.startsWith(constraint, ignoreCase = true) }
                    }

            return FilterResults().apply {
                values = filteredRecipients
                count = filteredRecipients.size
            }
        }

        /**
         * Android runs performFiltering on a worker thread and then calls this on the UI thread,
         * so the list swap and the refresh happen on the thread that reads the adapter.
         */
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // The cast holds because performFiltering always stores a List of FullContact in
            // values.
            @Suppress("UNCHECKED_CAST")
            filteredRecipients = results.values as List<ContactBase.FullContact>
            notifyDataSetChanged()
        }
    }

    interface RecipientSelectionListener {
        fun onSuggestionSelected(projectUserRecipient: ContactBase.FullContact)
    }
}
