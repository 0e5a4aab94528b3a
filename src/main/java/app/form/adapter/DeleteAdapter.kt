/*
 * Lists record input value ids as rows, each with a single delete button. Tapping a row's button
 * passes its bound id to DeleteCallback.onDelete. The holder keeps the id set by bindViewHolder,
 * so a recycled holder reports the id it was last bound to.
 */
package app.form.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemInfo
import app.thumbnails.ItemAdapter
import app.ui.textgroup.DeleteButtonView
import net.cydalio.app.R
import java.util.UUID

class DeleteAdapter(itemInfo: ItemInfo<UUID>, callback: DeleteCallback) : ItemAdapter<UUID, DeleteAdapter.DeleteHolder>(itemInfo) {

    private val callback = callback

    override fun bindViewHolder(item: UUID, holder: DeleteHolder) {
        holder.setRecordValueId(item)
    }

    override fun createViewHolder(parent: ViewGroup): DeleteHolder {
        val context = parent.context
        val ui = DeleteButtonView()
        return DeleteHolder(context, ui)
    }

    interface DeleteCallback {
        fun onDelete(id: UUID)
    }

    inner class DeleteHolder(context: Context, ui: DeleteButtonView) : RecyclerView.ViewHolder(ui.createView(context)), View.OnClickListener {
        /**
         * Assigned in setRecordValueId. Because the property is lateinit, a click before any bind
         * would throw.
         */
        private lateinit var recordValueId: UUID

        init {
            ui.button.setOnClickListener(this)
            // The label is the same for every row, so it is set once when the holder is created
            // rather than on each bind.
            ui.button.setText(R.string.fw_delete_entry_in_caps)
        }

        fun setRecordValueId(id: UUID) {
            this.recordValueId = id
        }

        override fun onClick(v: View) {
            callback.onDelete(recordValueId)
        }
    }
}
