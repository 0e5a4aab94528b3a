/*
 * Renders task checklist items as HTML or plain text. Each form has a "completed" label followed
 * by one line per item with its state, name and last editor's handle. Both emit nothing when the
 * collection is null or empty.
 */
package app.report2

import android.content.Context
import kotlinx.html.BODY
import kotlinx.html.b
import kotlinx.html.p
import kotlinx.html.small
import net.cydalio.app.R
import net.cydalio.models.CheckboxState
import net.cydalio.models.lib.FatTaskCheckItem

fun writeChecklist(
	context: Context,
	taskCheckItems: Collection<FatTaskCheckItem>?,
	body: BODY
) {
	val completed = context.getString(R.string.fw_checklist_completed)
	val yes = context.getString(R.string.fw_yes)
	val no = context.getString(R.string.fw_no)
	val notApplicable =
		context.getString(R.string.fw_not_available_short_form)

	if (taskCheckItems != null &&
		taskCheckItems.isNotEmpty()
	) {
		// The label sits directly in the body in a small tag, not inside a paragraph.
		body.small { +completed }
		for (taskCheckItem in taskCheckItems) {
			body.p {
				// HTML shows the yes/no pair with the chosen answer bold; not-applicable takes the
				// "no" slot. Example: state NO, name Valve, handle x gives "Yes / **No** - Valve
				// (@x)". Other states show both words unbolded.
				when (taskCheckItem.taskCheckItem.state) {
					CheckboxState.YES -> {
						b { + yes}
						+" / $no"
					}
					CheckboxState.NO -> {
						+"$yes / "
						b { +no}
					}
					CheckboxState.NOT_APPLICABLE -> {
						+"$yes / "
						b {+notApplicable}
					}
					else -> {
						+"$yes / $no"
					}
				}
				+(" - ${taskCheckItem.taskCheckItem.name} " +
						"(@${taskCheckItem.lastEditorUserHandle})")
			}
		}
	}
}

fun checklistAsText(
	context: Context,
	taskCheckItems: Collection<FatTaskCheckItem>?
): String {
	val completed = context.getString(R.string.fw_checklist_completed)
	val yes = context.getString(R.string.fw_yes)
	val no = context.getString(R.string.fw_no)
	val notApplicable =
		context.getString(R.string.fw_not_available_short_form)

	val out = StringBuilder()
	if (taskCheckItems != null &&
		taskCheckItems.isNotEmpty()
	) {
		out.append(completed)
		out.appendLine()
		for (taskCheckItem in taskCheckItems) {
			// "Yes" / "No" / "Not Applicable"
			when (taskCheckItem.taskCheckItem.state) {
				CheckboxState.YES -> out.append(yes)
				CheckboxState.NO -> out.append(no)
				CheckboxState.NOT_APPLICABLE -> out.append(notApplicable)
				else -> out.append("")
			}
			out.append(" - ${taskCheckItem.taskCheckItem.name} " +
					"(@${taskCheckItem.lastEditorUserHandle})")
			out.appendLine()
		}
	}
	return out.toString()
}
