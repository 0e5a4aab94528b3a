/*
 * Builds Bubble models from two row shapes: plain Bubbles rows, and rows of the active
 * fat-bubbles-for-task query that also carry user name, email and photo columns. Both paths fill
 * the same eighteen Bubble properties column for column. The second path then wraps its Bubble in
 * a FatBubble together with those user fields.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Bubbles
import net.cydalio.db.local.SelectActiveFatBubblesForTask
import net.cydalio.models.Bubble
import net.cydalio.models.lib.FatBubble

object BubblesDbModelMapper : DbModelMapper<Bubble, Bubbles> {

    override fun Bubbles.mapToModel() =
        Bubble(
                id = id,
                content = content,
                kind = kind,
                thumbUrl = thumb_url,
                originalFileUrl = original_file_url,
                fullFileUrl = full_file_url,
                flattenedFileUrl = flattened_file_url,
                latitude = latitude,
                longitude = longitude,
                projectId = project_id,
                taskId = task_id,
                userId = user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at,
                attachmentId = attachment_id,)

    fun SelectActiveFatBubblesForTask.mapToFatBubble(): FatBubble {

        // This repeats the field copy in mapToModel on Bubbles, because the query row is a
        // different type and cannot reuse that function. Both copies must be kept in step when
        // Bubble gains or loses a property.
        val bubble =
            Bubble(id = id,
                content = content,
                kind = kind,
                thumbUrl = thumb_url,
                originalFileUrl = original_file_url,
                fullFileUrl = full_file_url,
                flattenedFileUrl = flattened_file_url,
                latitude = latitude,
                longitude = longitude,
                projectId = project_id,
                taskId = task_id,
                userId = user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                deletedAt = deleted_at,
                attachmentId = attachment_id,)

        // first_name, last_name, email and photo_url are copied as-is from the same query row that
        // supplied the bubble.
        return FatBubble(
            bubble = bubble,
            userFirstName = first_name,
            userLastName = last_name,
            userEmail = email,
            userPhotoUrl = photo_url,)
    }
}
