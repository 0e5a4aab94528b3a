/*
 * Renders each RecordValueItem as a full-width, button-styled label that starts an addition. Input
 * items add an attachment, section items add a new entry, and signature items add a signature.
 * NewEntryUi builds the TextView, and the holder registers one debounced click that forwards the
 * last bound item to NewEntryClickListener. Items marked as required get a mark from
 * AsteriskTextMarker. Items that require attention get the error background colour.
 */
package app.form.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemInfo
import clicks.setDebouncedClickListener
import app.thumbnails.ItemAdapter
import app.ui.DensityUtils
import app.ui.textgroup.ButtonStyles
import app.ui.views.AsteriskTextMarker
import app.ui.viewext.ThemeColors
import net.cydalio.app.R
import app.records.RecordValueItem

class NewEntryAdapter(
    itemInfo: ItemInfo<RecordValueItem>,
    private val callback: NewEntryClickListener
) : ItemAdapter<RecordValueItem, NewEntryAdapter.NewEntryHolder>(itemInfo) {

    override fun bindViewHolder(
        item: RecordValueItem,
        holder: NewEntryHolder
    ) {
        holder.bind(item)
    }

    override fun createViewHolder(
        parent: ViewGroup
    ): NewEntryHolder {
        // A new NewEntryUi is created per holder because it keeps the labelView it builds.
        return NewEntryHolder(parent.context, NewEntryUi())
    }

    interface NewEntryClickListener {
        fun onItemClick(viewModel: RecordValueItem)
    }

    inner class NewEntryHolder(
        context: Context, 
        private val ui: NewEntryUi
    ) : RecyclerView.ViewHolder(ui.createView(context)) {
        
        /**
         * Set in bind, and read by the click lambda only when a click arrives, so clicks report
         * the currently bound item.
         */
        private lateinit var viewModel: RecordValueItem

        init {
            // Registered once per holder, so binding does not stack listeners on recycled views.
            ui.labelView.setDebouncedClickListener { callback.onItemClick(viewModel) }
        }

        fun bind(
            viewModel: RecordValueItem
        ) {
            this.viewModel = viewModel
            val context = ui.labelView.context
            // The when is an expression with no else branch, so it compiles only while these three
            // subtypes are all of RecordValueItem; a new subtype needs its own label here.
            ui.labelView.text = AsteriskTextMarker.withMark(
                text = when (viewModel) {
                    is RecordValueItem.InputItem -> "+ " + context.getString(R.string.fw_attachment)
                    is RecordValueItem.SectionItem -> "+ " + context.getString(R.string.fw_new_entry)
                    is RecordValueItem.SignatureItem -> "+ " + context.getString(R.string.fw_add_signature)
                },
                mark = viewModel.isMarkedAsRequired
            )
            // Both branches set a colour, so a recycled label that was flagged before returns to
            // the foreground colour.
            ui.labelView.setBackgroundColor(
                if (viewModel.isRequiresAttention) {
                    ButtonStyles.ERROR_BACKGROUND_COLOR
                } else {
                    ThemeColors.foregroundColor(context)
                }
            )
        }
    }

    class NewEntryUi {
        lateinit var labelView: TextView

        fun createView(
            context: Context
        ): View {
            labelView = TextView(context).apply {
                id = R.id.new_entry

                // The primary button style is applied first, so the padding and layout params set
                // afterwards override it.
                with(ButtonStyles) { stylePrimary() }

                    // Only the horizontal padding is replaced with 16dp; the top and bottom
                    // padding keep the values the style set.
                    setPadding(
                        DensityUtils.viewDpToPx(this, 16),
                        paddingTop,
                        DensityUtils.viewDpToPx(this, 16),
                        paddingBottom
                    )

                    // The label fills the parent's width at a fixed height of 56dp.
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.viewDpToPx(this, 56)
                    )

            }
            return labelView
        }
    }
}
