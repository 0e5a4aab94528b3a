/*
 * Declares the read and write operations for Spec_sections rows, plus an existence check and a
 * filtered listing. Reads come back as Query objects that run only when the caller executes them,
 * and writes take every column as a separate argument. Through Transacter, several inserts,
 * updates or deletions can be wrapped in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface SpecSectionsQueries : Transacter {
    fun selectById(id: UUID): Query<Spec_sections>

    /**
     * Yields a single Boolean query keyed on a file URL string rather than on a UUID, so a caller
     * can test for a match without loading rows.
     */
    fun selectExistsActiveSpecSections(current_version_file_url: String): Query<Boolean>

    /**
     * Every filter except the active flag and limit is nullable. The flag is a Long, not a
     * Boolean, so callers pass a number for it, and limit must always be given.
     */
    fun selectSpecSections(
        project_id: UUID?,
        creator_user_id: Long?,
        only_include_active_spec_sections: Long,
        specific_spec_section_id: UUID?,
        updated_at: DateTime?,
        device_updated_at: DateTime?,
        limit: Long
    ): Query<Spec_sections>

    /**
     * Unlike Signatures.insert, id is the first parameter here, and every timestamp except
     * deleted_at is non-null.
     */
    fun insert(
        id: UUID,
        project_id: UUID,
        section_number: String,
        conflict: Boolean,
        processing: Boolean,
        current_version_title: String,
        current_version_description: String,
        current_version_file_url: String,
        current_version_thumb_url: String?,
        deleted_at: DateTime?,
        current_version_id: UUID,
        creator_user_id: Long,
        last_editor_user_id: Long,
        created_at: DateTime,
        updated_at: DateTime,
        device_created_at: DateTime,
        device_updated_at: DateTime
    )

    /**
     * Takes the same parameters in the same order as insert.
     */
    fun insertOrReplace(
        id: UUID,
        project_id: UUID,
        section_number: String,
        conflict: Boolean,
        processing: Boolean,
        current_version_title: String,
        current_version_description: String,
        current_version_file_url: String,
        current_version_thumb_url: String?,
        deleted_at: DateTime?,
        current_version_id: UUID,
        creator_user_id: Long,
        last_editor_user_id: Long,
        created_at: DateTime,
        updated_at: DateTime,
        device_created_at: DateTime,
        device_updated_at: DateTime
    )

    fun deleteByProjectId(project_id: UUID)

    /**
     * Takes a whole collection of ids in one call rather than one id at a time.
     */
    fun deleteByIds(id: Collection<UUID>)

    /**
     * id moves from first place in insert to last place here, after device_updated_at, while the
     * other columns keep insert's order.
     */
    fun update(
        project_id: UUID,
        section_number: String,
        conflict: Boolean,
        processing: Boolean,
        current_version_title: String,
        current_version_description: String,
        current_version_file_url: String,
        current_version_thumb_url: String?,
        deleted_at: DateTime?,
        current_version_id: UUID,
        creator_user_id: Long,
        last_editor_user_id: Long,
        created_at: DateTime,
        updated_at: DateTime,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        id: UUID
    )

    /**
     * Takes no filter, unlike deleteByProjectId and deleteByIds.
     */
    fun deleteAll()
}
