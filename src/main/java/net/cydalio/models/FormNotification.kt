/*
 * Describes a notification raised for a form within a project, implementing NotificationModel with
 * hand-written value equality over all six properties, so instances can be compared or used as
 * hash keys.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

class FormNotification(
        override val id: UUID,
        override val projectId: UUID,
        val formId: UUID,
        val notificationTag: UUID,
        override val notificationText: String,
        val createdAt: DateTime) : NotificationModel {

    /**
     * Equal only when every field matches; Joda DateTime equality also compares chronology, so the
     * same instant in another zone makes createdAt differ.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is FormNotification) return false

        if (id != o.id) return false
        if (projectId != o.projectId) return false
        if (formId != o.formId) return false
        if (notificationTag != o.notificationTag) return false
        if (notificationText != o.notificationText) return false
        return if (createdAt != o.createdAt) false else true

    }

    /**
     * Mixes the fields in the same order as equals with the 31 multiplier, so equal objects hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + projectId.hashCode()
        result = 31 * result + formId.hashCode()
        result = 31 * result + notificationTag.hashCode()
        result = 31 * result + notificationText.hashCode()
        result = 31 * result + createdAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "FormNotification(id=$id, projectId=$projectId, formId=$formId, notificationTag=$notificationTag, notificationText=$notificationText, createdAt=$createdAt)"
    }
}
