/*
 * Binds SheetUpload items to row views inflated from layoutResId and reports a tapped row's item
 * to SheetUploadClickListener. ItemAdapter calls createViewHolder, then bindViewHolder, which
 * passes the item to the holder. The holder is inner so it can use the adapter's descriptionColor
 * and callback.
 */
package app.upload.sheets

import adapter.ItemInfo
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.thumbnails.ItemAdapter
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.models.SheetUpload

class SheetUploadAdapter2(
    itemInfo: ItemInfo<SheetUpload>,
    private val layoutResId: Int,
    private val descriptionColor: ColorStateList,
    private val callback: SheetUploadClickListener
) : ItemAdapter<SheetUpload, SheetUploadAdapter2.SheetUpload2ViewHolder>(itemInfo) {

    override fun createViewHolder(parent: ViewGroup): SheetUpload2ViewHolder {
        val view = ViewUtils.inflateLayout(layoutResId, parent, false)
        return SheetUpload2ViewHolder(view)
    }

    override fun bindViewHolder(item: SheetUpload, holder: SheetUpload2ViewHolder) {
        holder.bind(item)
    }

    inner class SheetUpload2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val titleView: TextView
        /**
         * Replaced on each bind and read on click, so a recycled row reports the item it shows
         * now; bind must run before any click.
         */
        private lateinit var sheetUpload: SheetUpload

        init {
            // The layout must provide sheet_upload_title and sheet_upload_description; the
            // description is colored once here and never given text by this adapter.
            titleView = ViewUtils.findViewTyped(itemView, R.id.sheet_upload_title)
            itemView.setOnClickListener(this@SheetUpload2ViewHolder)
            ViewUtils.findViewTyped<TextView>(itemView, R.id.sheet_upload_description).apply {
                this.setTextColor(descriptionColor)
            }
        }

        fun bind(sheetUpload: SheetUpload) {
            this.sheetUpload = sheetUpload
            titleView.text = sheetUpload.name
        }

        override fun onClick(v: View) {
            callback.onSheetUploadClicked(sheetUpload)
        }
    }

    interface SheetUploadClickListener {
        fun onSheetUploadClicked(sheetUpload: SheetUpload)
    }

}
