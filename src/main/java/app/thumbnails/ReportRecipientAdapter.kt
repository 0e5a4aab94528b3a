/*
 * Builds each recipient row through the base view model holder and adds a delete icon that is
 * always shown. A click on that icon passes the holder's current contact to the callback, which
 * does the removal. bindName puts only the contact's email into the subtitle and leaves the name
 * view it receives untouched. The holder supplies the image loader, files cacher, image size and
 * border width that the base holder asks for, taking them from the adapter.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import app.fields.ContactBase
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.setIconDrawable

/**
 * Adapter to show report recipients as [ContactBase] entries with a delete action
 */
class ReportRecipientAdapter(
    itemInfo: ItemInfo<ContactBase>,
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val filesCacher: FilesCacher,
    private val callback: ReportRecipientCallback
) : BaseViewModelAdapter<ContactBase, ReportRecipientAdapter.ReportRecipientViewHolder>(context, itemInfo) {

    /**
     * Every row inflates entry_report_recipient, which must contain the sub_title and delete views
     * the holder looks up.
     */
    override fun createViewHolder(parent: ViewGroup): ReportRecipientViewHolder {
        val view = ViewUtils.inflateLayout(R.layout.entry_report_recipient, parent, false)
        return ReportRecipientViewHolder(view)
    }

    interface ReportRecipientCallback {
        fun onRemoveRecipient(reportRecipientViewModel: ContactBase)
    }

    /**
     * Inner so it can reach the adapter's context, callback, loader and cacher.
     */
    inner class ReportRecipientViewHolder(itemView: View) : BaseViewModelAdapter.ViewModelHolder<ContactBase>(itemView) {

        /**
         * Looked up once per holder and rewritten on every bindName.
         */
        private val subTitleView: TextView = ViewUtils.findViewTyped(itemView, R.id.sub_title)

        init {
            // The delete view is only needed here, so it stays local; its visibility is forced to
            // VISIBLE whatever the layout sets.
            val deleteView: ImageView = ViewUtils.findViewTyped(itemView, R.id.delete)
            deleteView.setOnClickListener { onDeleteClicked(this@ReportRecipientAdapter, this, it) }
            deleteView.visibility = View.VISIBLE

            // The trash icon is sized from fw_icon_size and tinted with the primary icon colour,
            // once per holder.
            deleteView.setIconDrawable(
                    CydalioIcons.Icon.fwi_trash,
                    DimensionUtils.dimensionSize(context, R.dimen.fw_icon_size),
                    ThemeColors.primaryIconColor(context))
        }

        private fun onDeleteClicked(adapter: ReportRecipientAdapter, holder: ReportRecipientViewHolder, view: View) {
            // Passes the contact this holder is bound to at click time, so a recycled row removes
            // its current recipient.
            adapter.callback.onRemoveRecipient(holder.userViewModel)
        }

        override fun getFilesCacher(): FilesCacher {
            return this@ReportRecipientAdapter.filesCacher
        }

        override fun getImageLoader(): ImageLoader {
            return this@ReportRecipientAdapter.imageLoader
        }

        /**
         * The image size reuses the itemPadding value, as in the project user list.
         */
        override fun getImageSize(): Int {
            return itemPadding
        }

        override fun getImageBorderWidth(): Float {
            return borderWidth
        }

        /**
         * The name view parameter is not used; only the email is written, into the subtitle.
         */
        override fun bindName(userNameView: CheckedTextView, userViewModel: ContactBase) {
            subTitleView.text = userViewModel.email
        }
    }
}
