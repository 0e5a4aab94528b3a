/*
 * Renders one task-attribute row per AttributeViewModel, showing its name, value, hint and icon,
 * plus a trash button that appears only when the model is deletable. createViewHolder inflates the
 * same task_properties_group layout as the title delegate. The holder caches its views once, and
 * bind fills them and records the bound model. A tap on the row calls Callback.onAttributeClicked,
 * and a tap on the trash icon calls onAttributeCleared. Both calls pass the model that the holder
 * currently shows.
 */
package app.ui.taskproperties

import adapter.ItemInfoImpl
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fields.AttributeViewModel
import app.thumbnails.ItemAdapter
import app.ui.setHintOrDefault
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons

class TaskDataAdapter(private val itemInfo: ItemInfoImpl<AttributeViewModel>, callback: Callback)
    : ItemAdapter<AttributeViewModel, TaskDataAdapter.TaskDataViewHolder>(itemInfo) {

    private val callback: Callback = callback

    inner class TaskDataViewHolder(itemView: View, private val context: Context = itemView.context)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener {

         private val contentText: TextView
         private val titleText: TextView
         private val iconView: ImageView
         private val clearIcon: ImageView
         /**
          * Reassigned on every bind, so a recycled holder reports the item it currently displays
          * rather than an earlier one. It is only read from click listeners, and those are
          * attached in bind after this field is set.
          */
         private lateinit var viewModel: AttributeViewModel

        init {
            contentText = ViewUtils.findViewTyped(itemView, R.id.group_content)
            titleText = ViewUtils.findViewTyped(itemView, R.id.group_title)
            iconView = ViewUtils.findViewTyped(itemView, R.id.group_icon)
            // The clear_date view serves as the generic clear button for every attribute row.
            clearIcon = ViewUtils.findViewTyped(itemView, R.id.clear_date)
        }

        /**
         * The clicked view is ignored, and the call goes straight to dispatchClear.
         */
        private fun onClearButtonClick(view: View) {
            dispatchClear()
        }

        /**
         * Uses the caution color and a separate delete-icon dimension, so the trash button looks
         * different from the attribute icon.
         */
        private fun createTrashDrawable(): Drawable {
            return IconicsDrawable(context, CydalioIcons.Icon.fwi_trash)
                .sizeRes(R.dimen.fw_task_properties_delete_icon_dimen)
                .respectFontBounds(true)
                .color(ThemeColors.cautionColor(context))
        }

        private fun createIconDrawable(icon: IIcon): Drawable {
            return IconicsDrawable(context, icon)
                .sizeRes(R.dimen.fw_task_properties_icon_dimen)
                .respectFontBounds(true)
                .color(ThemeColors.primaryIconColor(context))
        }

        private fun dispatchClear() {
            callback.onAttributeCleared(viewModel)
        }

        override fun onClick(v: View?) {
            callback.onAttributeClicked(viewModel);
        }

        fun bind(item: AttributeViewModel) {
            viewModel = item
            itemView.setOnClickListener(this)
            // Attached on every bind, replacing the previous listener. This is harmless because
            // the lambda reads the viewModel field at click time.
            clearIcon.setOnClickListener { view -> this@TaskDataViewHolder.onClearButtonClick(view) }
            clearIcon.setImageDrawable(createTrashDrawable())
            titleText.text = item.attributeName
            contentText.text = item.value
            contentText.setHintOrDefault(item.hint)
            iconView.setImageDrawable(createIconDrawable(item.iIcon))
            // GONE, unlike INVISIBLE, also frees the button's layout space when the attribute
            // cannot be deleted.
            if (item.deletable) {
                clearIcon.visibility = View.VISIBLE
            } else {
                clearIcon.visibility = View.GONE
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): TaskDataViewHolder {
        val itemView = ViewUtils.inflateLayout(net.cydalio.app.R.layout.task_properties_group, parent, false);
        return TaskDataViewHolder(itemView)
    }

    override fun bindViewHolder(item: AttributeViewModel, holder: TaskDataViewHolder) {
        holder.bind(item)
    }

    /**
     * onAttributeCleared fires from the trash icon and onAttributeClicked from the row, both with
     * the bound model.
     */
    interface Callback {
      fun onAttributeCleared(viewModel: AttributeViewModel)
      fun onAttributeClicked(viewModel: AttributeViewModel)
    }
}
