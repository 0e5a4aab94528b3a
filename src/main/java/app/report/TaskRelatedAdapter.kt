/*
 * Lists the items linked to a task through one RelatedItemToTaskAdapter delegate and acts as both
 * its callback and a divider type provider. Clicks are forwarded to TaskSelectionCallback only for
 * task links, with the task's id and project id. Rows come from setItems, and removal is allowed
 * only at the end of each run of related items.
 */
package app.report

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.isSameViewTypeAndClass
import android.content.Context
import app.adapter.DelegateAdapter
import app.fields.PinLink
import app.thumbnails.RelatedItemToTaskAdapter
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import java.util.UUID

class TaskRelatedAdapter(context: Context,
                         private val callback: TaskSelectionCallback,
                         relatedItemToTaskType: ItemInfo<PinLink>) : DelegateAdapter(context),
        RelatedItemToTaskAdapter.RelatedItemCallback,
        VerticalHybridDividerItemDecoration.DividerTypeProvider {

    /**
     * Kept so isRelatedItem can compare each row against this item info.
     */
    private val relatedItemToTaskType: ItemInfo<PinLink>
    private var items = listOf<AdapterItem<*>>()

    init {
        this.relatedItemToTaskType = relatedItemToTaskType

        addDelegate(RelatedItemToTaskAdapter(context, relatedItemToTaskType, false, true, this))
    }

    private fun isRelatedItem(position: Int): Boolean {
        return isSameViewTypeAndClass(relatedItemToTaskType, items[position])
    }

    override fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        return if (isLastPosition(position)) {
            VerticalHybridDividerItemDecoration.DividerType.NONE
        } else {
            VerticalHybridDividerItemDecoration.DividerType.PARTIAL
        }
    }

    override fun onRelatedItemClicked(relatedItem: PinLink) {
        // Clicks on any other kind of link are ignored.
        if (relatedItem is PinLink.Task) {
            val task = relatedItem.fatTask.task

            callback.onTaskSelected(task.id, task.projectId)
        }
    }

    fun isLastPosition(position: Int): Boolean {
        return itemCount - 1 == position
    }

    override fun onRemoveRelatedItem(relatedItem: PinLink) {}

    // True only for the last related item of a consecutive run
    override fun canRemoveAt(position: Int): Boolean {
        // For items [related, related, other], only position 1 returns true: position 0 is
        // followed by a related item, and position 2 is not related. The last-position check
        // short-circuits first, so position + 1 is not read past the last row.
        return isRelatedItem(position) && (isLastPosition(position) || !isRelatedItem(position + 1))
    }

    override fun getFallbackItem(position: Int): AdapterItem<*> {
        return items[position]
    }

    override fun getFallbackItemCount(): Int {
        return items.size
    }

    fun setItems(adapterItems: List<AdapterItem<*>>) {
        items = adapterItems
        notifyDataSetChanged()
    }

    interface TaskSelectionCallback {
        fun onTaskSelected(taskId: UUID, projectId: UUID)
    }
}
