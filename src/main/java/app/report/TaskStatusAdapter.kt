/*
 * Shows task status choices through a single picker delegate. That delegate receives the current
 * user's role, the optional permission check for editing status, and the TaskStatusListener, and
 * this adapter uses none of them itself. The adapter only holds the status list, which setItems
 * replaces before refreshing.
 */
package app.report

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import app.markup2.PermissionGuard
import app.thumbnails.TaskStatusPickerAdapter as TaskStatusItemAdapter
import app.ui.callbacks.TaskStatusListener
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.TaskStatus

class TaskStatusAdapter(
    context: Context,
    currentUserRole: ProjectUserRole?,
    statusItemInfo: ItemInfo<TaskStatus>,
    permissionToEditTaskStatus: PermissionGuard.PermissionCheck?,
    callback: TaskStatusListener
) : DelegateAdapter(context){

    /**
     * Starts empty, so there are no fallback rows before setItems is called.
     */
    private var items : List<AdapterItem<TaskStatus>> = emptyList()
    init {
        addDelegate(TaskStatusItemAdapter(context, currentUserRole, statusItemInfo, permissionToEditTaskStatus, callback))
    }

    override fun getFallbackItem(position: Int): AdapterItem<TaskStatus> {
        return items[position]
    }

    override fun getFallbackItemCount(): Int {
        return items.size
    }

    fun setItems(adapterItems: List<AdapterItem<TaskStatus>>) {
        items = adapterItems
        notifyDataSetChanged()
    }

}
