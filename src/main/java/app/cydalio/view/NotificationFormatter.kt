/*
 * Turns a UserNotification into a UserNotificationItemInfo for display, or null when the
 * notification carries no data. create stamps it with a date or a time by comparing against the
 * start of today, checks its project against the syncable set, then branches on the data subtype
 * to fill subheader, title, message and initials. Subheaders join their parts with " | " through
 * appendToMetaData, skipping blank ones.
 */
package app.cydalio.view

import net.cydalio.models.UserNotification
import net.cydalio.models.lib.StatusVisualInfo
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

class NotificationFormatter(
    private val uiTimeFormatter: DateTimeFormatter,
    private val uiDateFormatter: DateTimeFormatter,
    private val taskFormatString: String,
    private val templateNameWithSeqNumberFormatString: String,
    private val userInitialFormatString: String,
    private val verifiedTaskString: String,
    private val fixedTaskString: String,
) {
    /**
     * Captured once when the formatter is built, so every later create call compares against this
     * same instant, not the current day.
     */
    private val beginningOfDay: DateTime = DateTime.now().withTimeAtStartOfDay()

    fun create(
        userNotification: UserNotification,
        syncableProjectIds: Set<UUID>,
        statusIdToVisualInfoMap: Map<UUID, StatusVisualInfo>,
    ): UserNotificationItemInfo? {
        val createdAt = userNotification.createdAt

        // Notifications from before today show the date and later ones the time; a null createdAt
        // makes the safe call yield null, which falls to else and gives an empty timestamp.
        val timestamp =
            when (createdAt?.isBefore(beginningOfDay)) {
                true -> uiDateFormatter.print(createdAt)
                false -> uiTimeFormatter.print(createdAt)
                else -> ""
            }

        // With no data or no projectId the lookup is on null, so the item is marked as not
        // available offline.
        val isProjectAvailableOffline =
            syncableProjectIds.contains(userNotification.data?.projectId)

        val item =
            when (val data = userNotification.data) {
                // This return exits create itself, so a notification without data yields null
                // instead of an item.
                null -> return null
                is UserNotification.Data.Task -> {
                    val title = data.task.name ?: ""
                    // STATUS looks up the task's status name by statusId, falling back to an empty
                    // string when the map has no entry; BUBBLE and UNKNOWN show the notification's
                    // own message.
                    val message =
                        when (data.kind) {
                            UserNotification.Data.Task.Kind.FIXED -> fixedTaskString
                            UserNotification.Data.Task.Kind.VERIFIED -> verifiedTaskString
                            UserNotification.Data.Task.Kind.STATUS ->
                                statusIdToVisualInfoMap[data.task.statusId]?.name ?: ""

                            UserNotification.Data.Task.Kind.BUBBLE -> data.message
                            UserNotification.Data.Task.Kind.UNKNOWN -> data.message
                        }
                    val initials = String.format(userInitialFormatString, data.userInitials)
                    val subheader = buildString {
                        // Example: a task format "#%s" with sequence number 7 and project "Site A"
                        // gives "#7 | Site A"; a blank project name is skipped, leaving "#7".
                        appendToMetaData(String.format(taskFormatString, data.task.sequenceNumber))
                        appendToMetaData(data.projectName)
                    }

                    UserNotificationItemInfo(userNotification, subheader, title, message, timestamp, initials, isProjectAvailableOffline)
                }

                is UserNotification.Data.Form -> {
                    val id = data.form.name
                    val eventMessage = data.message
                    val initials = String.format(userInitialFormatString, data.userInitials)

                    val subheader = buildString {
                        appendToMetaData(
                            String.format(
                                templateNameWithSeqNumberFormatString,
                                data.formTemplateName,
                                data.form.sequenceNumber,
                            )
                        )
                        appendToMetaData(data.projectName)
                    }

                    UserNotificationItemInfo(userNotification, subheader, id, eventMessage, timestamp, initials, isProjectAvailableOffline)
                }

                is UserNotification.Data.Floorplan -> {
                    // Floorplan items carry only the project name as subheader, with no title and
                    // no initials.
                    UserNotificationItemInfo(
                        userNotification, data.projectName, "", data.message,
                        timestamp, "", isProjectAvailableOffline
                    )
                }

                is UserNotification.Data.Simple -> {
                    UserNotificationItemInfo(
                        userNotification, data.projectName, data.title, data.body,
                        timestamp, "", isProjectAvailableOffline
                    )
                }

                is UserNotification.Data.FormDueDate -> {
                    // Built like the Form subheader, from template name and form sequence number.
                    val subheader = buildString {
                        appendToMetaData(
                            String.format(
                                templateNameWithSeqNumberFormatString,
                                data.formTemplateName,
                                data.form.sequenceNumber,
                            )
                        )
                        appendToMetaData(data.projectName)
                    }
                    val title = data.form.name
                    UserNotificationItemInfo(
                        userNotification, subheader, title, data.message, timestamp,
                        "", isProjectAvailableOffline
                    )
                }
            }

        return item
    }

    companion object {
        /**
         * Null or blank values are dropped, and " | " is written only once the builder already
         * holds text.
         */
        private fun StringBuilder.appendToMetaData(value: String?): StringBuilder {
            return if (!value.isNullOrBlank()) {
                val sep = when {
                    isNotEmpty() -> " | "
                    else -> ""
                }
                append(sep)
                append(value)
            } else this
        }
    }
}
