/*
 * Declares the operations on the local RFI activity log table as an interface extending
 * Transacter, so callers can group these calls in its transactions.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

import net.cydalio.models.RfiActivityLog

import org.joda.time.DateTime

interface RfiActivityLogsQueries: Transacter {
    fun deleteAll()
    /**
     * Takes a collection so one call can delete several rows by id.
     */
    fun deleteByIds(id: Collection<java.util.UUID>)
    fun insert(id: java.util.UUID, rfi_id: java.util.UUID, action: RfiActivityLog.Action, from_user_id: Long, to_user_id: Long?, message: String?, created_at: DateTime, updated_at: DateTime)
    fun insertOrReplace(id: java.util.UUID, rfi_id: java.util.UUID, action: RfiActivityLog.Action, from_user_id: Long, to_user_id: Long?, message: String?, created_at: DateTime, updated_at: DateTime)
    fun selectById(id: java.util.UUID): Query<Rfi_activity_logs>
    /**
     * Unlike insert and insertOrReplace, update takes id as its last argument rather than its
     * first.
     */
    fun update(rfi_id: java.util.UUID, action: RfiActivityLog.Action, from_user_id: Long, to_user_id: Long?, message: String?, created_at: DateTime, updated_at: DateTime, id: java.util.UUID)
}
