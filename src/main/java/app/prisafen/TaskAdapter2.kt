/*
 * Renders FatTask rows inside a delegate adapter. createViewHolder inflates a task entry layout
 * and wires its clicks to the click listener. bindViewHolder hands each task to the holder, which
 * fills the image, metadata and title views through TaskCardBinder. Each holder keeps the last
 * task bound, so a click reports that task.
 */
package app.prisafen

import adapter.ItemInfo
import app.binding.TaskEntryBinding
import app.taskcard.TaskCardBinder
import app.thumbnails.ItemAdapter
import app.ui.viewext.ThemeColors
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.cydalio.models.lib.FatTask

class TaskAdapter2(itemInfo: ItemInfo<FatTask>,
                   private val clickListener: RelatedTasksAdapter.OnTaskClickListener) : ItemAdapter<FatTask, TaskAdapter2.TaskViewHolder>(itemInfo) {

    override fun bindViewHolder(item: FatTask, holder: TaskViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): TaskViewHolder {
        val binding = TaskEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TaskViewHolder(binding) { fatTask -> clickListener.onTaskClick(fatTask) }
    }

    class TaskViewHolder(
            private val binding: TaskEntryBinding,
            private val onClickItemView: (FatTask) -> Unit)
        : RecyclerView.ViewHolder(binding.root) {

        /**
         * Must be set by bind before a click is handled, or reading it throws an
         * UninitializedPropertyAccessException.
         */
        private lateinit var item: FatTask

        init {
            with(binding.root) {
                setBackgroundColor(ThemeColors.foregroundColor(itemView.context))
                // Reads item at click time rather than when the listener is set, so a recycled
                // holder reports the task it currently shows.
                setOnClickListener { onClickItemView(item) }
            }
        }

        fun bind(fatTask: FatTask) {
            item = fatTask
            TaskCardBinder.bind(
                    fatTask,
                    binding.taskImage,
                    binding.taskMetadata,
                    binding.taskTitle
            )
        }
    }
}
