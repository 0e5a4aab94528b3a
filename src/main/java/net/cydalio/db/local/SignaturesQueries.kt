/*
 * Declares the read and write operations for Signatures rows: a lookup by id, two kinds of insert,
 * an update of every column, and deletions by project, by id set or of everything. Because it
 * extends Transacter, callers can group several of these writes in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface SignaturesQueries : Transacter {
    /**
     * Returns a Query rather than a row, so nothing runs until the caller executes it, for example
     * with executeAsOneOrNull.
     */
    fun selectById(id: UUID): Query<Signatures>

    /**
     * Parameters follow the property order of Signatures, so a row's fields can be passed across
     * in sequence.
     */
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
        file_url: String?,
        signing_as: String?,
        signer_designation: String?,
        signature_string: String?
    )

    /**
     * Takes the same parameters in the same order as insert.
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
        file_url: String?,
        signing_as: String?,
        signer_designation: String?,
        signature_string: String?
    )

    /**
     * Unlike insert, id comes last, after signature_string, so a positional call copied from
     * insert must be reordered.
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
        file_url: String?,
        signing_as: String?,
        signer_designation: String?,
        signature_string: String?,
        id: UUID
    )

    fun deleteByProjectId(project_id: UUID)

    /**
     * Takes the whole id collection in one call, so callers need not loop over single deletions.
     */
    fun deleteByIds(id: Collection<UUID>)

    /**
     * Takes no filter, unlike deleteByProjectId and deleteByIds.
     */
    fun deleteAll()
}
