/*
 * Moshi model for a named template checklist, identified by UUID and tied to a project, that
 * carries its template check items inline.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json
import net.cydalio.models.TemplateCheckItem
import org.joda.time.DateTime
import java.util.UUID

/**
 * The four created and updated timestamps are non-null, while both user ids and deleted_at are
 * nullable, so a null there is accepted when parsing.
 */
data class TemplateChecklistWithItems(

        @Json(name = "id")
        val id: UUID,

        @Json(name = "name")
        val name: String,

        @Json(name = "template_check_items")
        val items: List<TemplateCheckItem>,

        @Json(name = "project_id")
        val projectId: UUID,

        @Json(name = "creator_user_id")
        val creatorUserId: Long?,

        @Json(name = "last_editor_user_id")
        val lastEditorUserId: Long?,

        @Json(name = "created_at")
        val createdAt: DateTime,

        @Json(name = "updated_at")
        val updatedAt: DateTime,

        @Json(name = "device_created_at")
        val deviceCreatedAt: DateTime,

        @Json(name = "device_updated_at")
        val deviceUpdatedAt: DateTime,

        @Json(name = "deleted_at")
        val deletedAt: DateTime?)
