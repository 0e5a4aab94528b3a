/*
 * Declares the operations on template check items, which belong to a template checklist and a
 * project. Reads return either full Template_check_items rows or, for the name query, only
 * strings, and writes pass each column separately. Transacter lets callers wrap several of these
 * calls in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface TemplateCheckItemsQueries : Transacter {
    fun deleteAll()
    fun deleteByProjectId(project_id: UUID)
    fun selectById(id: UUID): Query<Template_check_items>
    /**
     * Returns a Query of String rather than full rows.
     */
    fun selectActiveTemplateCheckItemNamesOrderedByDateIn(template_checklist_id: UUID): Query<String>
    fun deleteByIds(id: Collection<UUID>)
    fun insert(
        id: UUID,
        name: String,
        creator_user_id: Long,
        last_editor_user_id: Long,
        project_id: UUID,
        template_checklist_id: UUID,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?
    )

    fun insertOrReplace(
        id: UUID,
        name: String,
        creator_user_id: Long,
        last_editor_user_id: Long,
        project_id: UUID,
        template_checklist_id: UUID,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?
    )

    fun selectActiveTemplateCheckItemsIn(template_checklist_id: UUID): Query<Template_check_items>
    /**
     * Takes the same columns as insert but moves id to the end; keep that order when calling
     * positionally.
     */
    fun update(
        name: String,
        creator_user_id: Long,
        last_editor_user_id: Long,
        project_id: UUID,
        template_checklist_id: UUID,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        id: UUID
    )

}
