/*
 * Renders the task-title row of the task properties list, showing a fixed title label, the title
 * string as its content and a themed icon. createViewHolder inflates the shared
 * task_properties_group layout, and the holder looks up its three child views once when it is
 * built. bindViewHolder then hands each String item to bind, which refreshes the text, hint and
 * icon. A tap anywhere on the row goes to Callback.onTitleClicked, which carries no argument, so
 * only the event is reported.
 */
package app.ui.taskproperties

import adapter.ItemInfo
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.thumbnails.ItemAdapter
import app.ui.setHintOrDefault
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons

class AdapterCallbacks(itemInfo: ItemInfo<String>, callback: Callback) : ItemAdapter<String, AdapterCallbacks.TaskTitleViewHolder>(itemInfo) {

    /**
     * Kept on the adapter so that every inner holder reaches the same listener.
     */
    private val callback = callback

    override fun createViewHolder(parent: ViewGroup): TaskTitleViewHolder {
        val itemView = ViewUtils.inflateLayout(R.layout.task_properties_group, parent, false)
        return TaskTitleViewHolder(itemView)
    }

    /**
     * context defaults to the inflated view's own context and is used for string resources, icon
     * sizing and theme colors.
     */
    inner class TaskTitleViewHolder(itemView: View, private val context: Context = itemView.context)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val contentText: TextView
        private val titleLabel: TextView
        private val iconView: ImageView
        private lateinit var taskTitle: String

        init {
            contentText = ViewUtils.findViewTyped(itemView, R.id.group_content)
            titleLabel = ViewUtils.findViewTyped(itemView, R.id.group_title)
            iconView = ViewUtils.findViewTyped(itemView, R.id.group_icon)
        }

        /**
         * Builds a new drawable on every call, so each bind gets an icon tinted with the theme
         * color of the current context.
         */
        private fun createTitleIcon(): Drawable {
            return IconicsDrawable(context, CydalioIcons.Icon.fwi_task_title)
                .sizeRes(R.dimen.fw_task_properties_icon_dimen)
                .respectFontBounds(true)
                .color(ThemeColors.primaryIconColor(context))
        }

        override fun onClick(v: View?) {
            callback.onTitleClicked()
        }

        /**
         * The click listener is set again on every bind, which replaces the earlier one, so a
         * recycled holder keeps one listener. The enter-title prompt is passed to setHintOrDefault
         * alongside the content text.
         */
        fun bind(taskTitleValue: String) {
            this.taskTitle = taskTitleValue
            itemView.setOnClickListener(this)
            titleLabel.text = context.getString(R.string.fw_title)
            contentText.text = taskTitleValue
            contentText.setHintOrDefault(context.getString(R.string.fw_enter_title))
            iconView.setImageDrawable(createTitleIcon())
        }
    }

    /**
     * Implemented by the owner of the list; TaskAttributeAdapter2.Callback extends it.
     */
    interface Callback {
        fun onTitleClicked()
    }

    override fun bindViewHolder(item: String, holder: TaskTitleViewHolder) {
        holder.bind(item)
    }
}
