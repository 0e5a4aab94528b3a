/*
 * Inlayable component that shows a task as a geo-pinned marker drawn over the base state drawable.
 * Construction fetches the pin's permissions from the callback once. It also builds a
 * TaskMarkerDrawable from the task level, colour, highlight and team handle arguments. Permissions
 * drive the enabled menu options, selectability and delete changes. Menu choices come through the
 * popup listener, and touches that pass the focus and isSelectable2 guards go to onSelect or
 * onOpen4 depending on isEditable.
 */
package net.cydalio.widgets.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import java.util.UUID
import net.cydalio.models.lib.TaskLevel
import net.cydalio.widgets.drawables.TaskMarkerDrawable
import net.cydalio.widgets.lib.ContextMenuOption
import net.cydalio.widgets.lib.InlayableType
import net.cydalio.widgets.lib.OptionSelectedListener
import net.cydalio.widgets.lib.TaskType

class PinComponent(
    context: Context,
    taskId: UUID,
    taskLevel: TaskLevel,
    isColorful: Boolean,
    isHighlighted: Boolean,
    teamHandle: String?,
    shouldHighlightTask: Boolean,
    private val callback: PinCallback,
) : BaseInlayableComponent(
    context,
    taskId,
    InlayableType.PIN,
    Color.RED,
    true,
) {
    class PinPermissions(
        val canMove: Boolean,
        val canDuplicate: Boolean,
        val canDelete: Boolean,
    )

    interface PinCallback {
        fun onSelect(id: UUID)

        fun onDuplicate(id: UUID)

        fun onOpen4(id: UUID)

        fun getPermissions3(taskId: UUID): PinPermissions
    }

    /**
     * Read once at construction; the menu and selection rules below all depend on this snapshot.
     */
    private val permissions: PinPermissions = callback.getPermissions3(markupId)
    /**
     * Configured for inlaying on a plan with bounds-based sizes, so its size comes from the bounds
     * set in updateDrawableBounds.
     */
    private val drawable = TaskMarkerDrawable(
        context = context,
        taskType = TaskType.GEO_PINNED,
        taskLevel = taskLevel,
        isColorfulGeoPinned = isColorful,
        teamHandle = teamHandle,
        isForInlayingOnPlan = true,
        isHighlightedGeoPinned = isHighlighted,
        useBoundsBasedSizes = true,
        shouldHighlightPin = shouldHighlightTask,
    )

    /**
     * Only options 1, 3 and 4 trigger an action, and any other option value does nothing.
     */
    private val clickListener = OptionSelectedListener { option ->
        when (option) {
            1 -> getInlayableCallback()?.onInlayableSelected(markupId)
            3 -> callback.onDuplicate(markupId)
            4 -> callback.onSelect(markupId)
        }
    }

    override fun getPopupListener(): OptionSelectedListener = clickListener

    override fun getMenuOptions(): List<ContextMenuOption> = listOf(
            ContextMenuOption.MoveOption(isEnabled = permissions.canMove),
            ContextMenuOption.DuplicateOption(isEnabled = permissions.canDuplicate),
            ContextMenuOption.DeleteOption(isEnabled = permissions.canDelete)
        )

    /**
     * Selection follows the move permission, so an item that can't be moved can't be selected.
     */
    override val isSelectable: Boolean
        get() = permissions.canMove

    override fun allowsDeleteChange() = permissions.canDelete

    override fun onTouchSelect(touchX: Float, touchY: Float): Boolean {
        // A focused pin ignores touch selection and leaves the event unconsumed.
        if (isFocused) {
            return false
        }

        if (isSelectable2) {
            return false
        }

        when {
            // Every touch that reaches this point is consumed, whichever callback receives it.
            isEditable -> {
                callback.onSelect(markupId)
                return true
            }

            else -> {
                callback.onOpen4(markupId)
                return true
            }
        }
    }

    override fun updateDrawableBounds(componentWidth: Int, componentHeight: Int) {
        // The base class sizes its drawables first; the marker then fills the full component area.
        super.updateDrawableBounds(componentWidth, componentHeight)
        drawable.setBounds(0, 0, componentWidth, componentHeight)
    }

    override fun draw2(canvas: Canvas) {
        // The state drawable is drawn first, then the marker is painted over it.
        stateDrawable.draw(canvas)
        drawable.draw(canvas)
    }
}
