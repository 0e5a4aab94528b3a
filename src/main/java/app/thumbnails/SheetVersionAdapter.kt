/*
 * Lists sheet versions as selectable text rows and leaves SheetVersionCallback to say which sheet
 * is selected, which position is first and what a tap does. Each row's root view is itself the
 * TextView. The holder stores the sheet it was last bound to, so its click listener can return
 * that sheet.
 */
package app.thumbnails

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemInfo
import net.cydalio.app.R
import app.ui.viewext.ViewUtils
import net.cydalio.models.Sheet
import java.util.UUID

class SheetVersionAdapter(
    private val context: Context,
    versionItemInfo: ItemInfo<Sheet>,
    private val callback: SheetVersionCallback
) : ItemAdapter<Sheet, SheetVersionAdapter.SheetVersionViewHolder>(versionItemInfo) {

    inner class SheetVersionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast requires the inflated layout's root to be a TextView; otherwise creating the
         * holder throws ClassCastException.
         */
        private val textView = itemView as TextView
        private lateinit var sheet: Sheet

        init {
            textView.setOnClickListener {
                callback.onSheetSelected(sheet)
            }
        }

        fun bind(sheet: Sheet) {
            this.sheet = sheet
            textView.text = sheet.description
            // The selected state is recomputed on every bind, so a recycled row does not keep the
            // previous sheet's state.
            textView.isSelected = callback.isSheetSelected(sheet.id)
            // The row the callback calls first gets its own background, and every other row gets
            // the middle one; the position checked is adapterPosition at bind time.
            val drawable = if (callback.isFirstEntry(adapterPosition))
                R.drawable.sheet_version_first_entry_bg
            else
                R.drawable.sheet_version_middle_entry_bg
            textView.background = ContextCompat.getDrawable(context, drawable)
        }
    }

    interface SheetVersionCallback {
        fun onSheetSelected(sheet: Sheet)
        fun isSheetSelected(sheetId: UUID): Boolean
        fun isFirstEntry(position: Int): Boolean
    }

    override fun bindViewHolder(item: Sheet, holder: SheetVersionViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): SheetVersionViewHolder {
        return SheetVersionViewHolder(ViewUtils.inflateLayout(R.layout.entry_paging_sheet_version, parent, false))
    }
}
