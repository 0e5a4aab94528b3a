/*
 * Renders one task's summary in two forms: kotlinx.html paragraphs appended to a given BODY, and a
 * plain-text string with one field per line. Both functions read the same fields in the same
 * order: sequence number and name, status with an optional due date, assignee, then optional team
 * and plan. Labels come from Android string resources, so a layout change in one function usually
 * needs the matching change in the other.
 */
package app.report2

import android.content.Context
import app.extensions.isSet
import kotlinx.html.BODY
import kotlinx.html.b
import kotlinx.html.hr
import kotlinx.html.p
import net.cydalio.app.R
import net.cydalio.models.lib.FatTask
import org.joda.time.format.DateTimeFormatter

fun renderHtml(context: Context, fatTask: FatTask, dateFormatter: DateTimeFormatter, body: BODY) {
    val task = fatTask.task
    // When status info is missing, the name is empty, so the status line still appears and ends in
    // " - ".
    val statusName: String = fatTask.statusInfo?.name ?: ""
    val strStatusTitle = context.getString(R.string.fw_status)
    val strAssignee = context.getString(R.string.fw_owner_label)
    val strPunchlistCategory = context.getString(R.string.fw_category)
    val strPlan = context.getString(R.string.fw_plan)

    // The rules before and after the block frame the task, which keeps consecutive calls on one
    // body visually apart.
    body.hr {
    }

    body.p {
        val index = task.sequenceNumber
        if (index != null) {
            // For example, sequence 7 becomes a bold "#7" followed by " - " and then the name.
            val idxLong = index.toLong()
            b {
                +"#$idxLong"
            }
            +" - "
        }
        val name = task.name
        if (name != null) {
            +name
        }
    }

    body.p {
        b {
            +strStatusTitle
        }
        +" - $statusName"
        val dueAt = task.endAt
        if (dueAt != null) {
            +" - ${dateFormatter.print(dueAt)}"
        }
    }

    body.p {
        b {
            +strAssignee
        }
        +" - ${fatTask.userFullNameOrEmail}"
    }

    // When team or plan is null, its paragraph is left out entirely rather than shown with an
    // empty value.
    val teamName = fatTask.teamName
    if (teamName != null) {
        body.p {
            b {
                +strPunchlistCategory
            }
            +" - $teamName"
        }
    }

    val planName = fatTask.planName
    if (planName != null) {
        body.p {
            b {
                +strPlan
            }
            +" - $planName"
        }
    }

    body.hr {
    }
}

fun toPlainText(context: Context, fatTask: FatTask, dateFormatter: DateTimeFormatter): String {
    val task = fatTask.task
    val statusName: String = fatTask.statusInfo?.name ?: ""
    val strStatusTitle = context.getString(R.string.fw_status)
    val strAssignee = context.getString(R.string.fw_owner_label)
    val strPunchlistCategory = context.getString(R.string.fw_category)
    val strPlan = context.getString(R.string.fw_plan)

    val builder = StringBuilder()

    val index = task.sequenceNumber
    if (index != null) {
        val idxLong = index.toLong()
        builder.append("#$idxLong - ")
    }
    val name = task.name
    if (name != null) {
        builder.append(name)
    }
    // The line break after the heading depends on these isSet checks, not on the null checks
    // above.
    if (task.sequenceNumber.isSet || task.name.isSet) {
        builder.appendLine()
    }

    builder.append("$strStatusTitle - $statusName")
    val dueAt = task.endAt
    // Both branches end the status line, and a due date, when present, is added before the break.
    if (dueAt != null) {
        builder.append(" - ${dateFormatter.print(dueAt)}")
        builder.appendLine()
    } else {
        builder.appendLine()
    }

    builder.append("$strAssignee - ${fatTask.userFullNameOrEmail}")
    builder.appendLine()

    val teamName = fatTask.teamName
    if (teamName != null) {
        builder.append("$strPunchlistCategory - $teamName")
        builder.appendLine()
    }

    val planName = fatTask.planName
    if (planName != null) {
        builder.append("$strPlan - $planName")
        builder.appendLine()
    }

    // Every written line, including the last, ends with a line break.
    return builder.toString()
}
