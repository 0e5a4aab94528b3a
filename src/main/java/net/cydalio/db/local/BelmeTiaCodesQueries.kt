/*
 * Declares the queries for a table that links an external QR-code string to one entity, given as
 * an entity type and an entity UUID, inside a project, along with creator, editor and timestamp
 * columns. Reads return SQLDelight Query objects over the row type. Writes take every column as a
 * separate argument. Because the interface extends Transacter, callers can group several of these
 * calls inside one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface BelmeTiaCodesQueries : Transacter {
    /**
     * The external code, entity type and entity id together act as the lookup key here.
     * deleteByKey takes the same triple, and so do the last three arguments of update.
     */
    fun selectByKey(external_qr_code_id: kotlin.String, entity_type: net.cydalio.models.BelmeTia.EntityType, entity_id: java.util.UUID): Query<Hilti_qr_codes>

    fun selectByProjectID(project_id: java.util.UUID): Query<Hilti_qr_codes>

    fun selectByTaskIDAndProjectID(entity_id: java.util.UUID, project_id: java.util.UUID): Query<Hilti_qr_codes>

    fun findByProjectIdAndExternalQrCode(project_id: java.util.UUID, external_qr_code_id: kotlin.String): Query<Hilti_qr_codes>

    fun selectByExternalQRCode(external_qr_code_id: kotlin.String): Query<Hilti_qr_codes>

    fun insertOrReplace(
        id: java.util.UUID,
        external_qr_code_id: kotlin.String,
        entity_type: net.cydalio.models.BelmeTia.EntityType,
        entity_id: java.util.UUID,
        project_id: java.util.UUID,
        creator_user_id: kotlin.Long,
        last_editor_user_id: kotlin.Long,
        created_at: org.joda.time.DateTime?,
        deleted_at: org.joda.time.DateTime?,
        device_created_at: org.joda.time.DateTime,
        device_updated_at: org.joda.time.DateTime,
        updated_at: org.joda.time.DateTime?
    )

    /**
     * Takes exactly the same arguments in the same order as insertOrReplace, so a caller can
     * switch between the two without reordering anything.
     */
    fun insert(
        id: java.util.UUID,
        external_qr_code_id: kotlin.String,
        entity_type: net.cydalio.models.BelmeTia.EntityType,
        entity_id: java.util.UUID,
        project_id: java.util.UUID,
        creator_user_id: kotlin.Long,
        last_editor_user_id: kotlin.Long,
        created_at: org.joda.time.DateTime?,
        deleted_at: org.joda.time.DateTime?,
        device_created_at: org.joda.time.DateTime,
        device_updated_at: org.joda.time.DateTime,
        updated_at: org.joda.time.DateTime?
    )

    /**
     * Unlike the inserts, update takes id first and the key triple last. Arguments are positional
     * and several share a type (four UUIDs, two Longs), so a swapped pair still compiles.
     */
    fun update(
        id: java.util.UUID,
        project_id: java.util.UUID,
        creator_user_id: kotlin.Long,
        last_editor_user_id: kotlin.Long,
        created_at: org.joda.time.DateTime?,
        deleted_at: org.joda.time.DateTime?,
        device_created_at: org.joda.time.DateTime,
        device_updated_at: org.joda.time.DateTime,
        updated_at: org.joda.time.DateTime?,
        external_qr_code_id: kotlin.String,
        entity_type: net.cydalio.models.BelmeTia.EntityType,
        entity_id: java.util.UUID
    )

    fun deleteAll()

    fun deleteByKey(external_qr_code_id: kotlin.String, entity_type: net.cydalio.models.BelmeTia.EntityType, entity_id: java.util.UUID)

    fun deleteByProjectId(project_id: java.util.UUID)
}
