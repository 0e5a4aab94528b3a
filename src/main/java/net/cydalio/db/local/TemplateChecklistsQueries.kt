/*
 * Declares the operations on template checklists within a project: reads return Query objects of
 * Template_checklists, and writes take every column as an argument. Transacter allows several
 * writes to be grouped in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface TemplateChecklistsQueries : Transacter {
    fun deleteAll()
    fun deleteByProjectId(project_id: UUID)
    /**
     * Here id and name come after deleted_at, unlike the Teams and check item inserts, which start
     * with id.
     */
    fun insertOrReplace(
        project_id: UUID,
        creator_user_id: Long,
        last_editor_user_id: Long,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        id: UUID,
        name: String
    )
    fun selectById(id: UUID): Query<Template_checklists>
    fun insert(
        project_id: UUID,
        creator_user_id: Long,
        last_editor_user_id: Long,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        id: UUID,
        name: String
    )
    fun deleteByIds(id: Collection<UUID>)
    fun selectActiveTemplateChecklistsIn(project_id: UUID): Query<Template_checklists>
    /**
     * Compared with insert, name and id trade places at the end; their types differ, so a mixed-up
     * positional call fails to compile.
     */
    fun update(
        project_id: UUID,
        creator_user_id: Long,
        last_editor_user_id: Long,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        name: String,
        id: UUID
    )

}
