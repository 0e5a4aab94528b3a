/*
 * Passes every signature read and write straight to the injected SignaturesTable and adds no
 * logic, filtering or error handling of its own. The class serves that table through both the
 * generic Dao contract keyed by UUID and the SignatureDao contract, so callers of either contract
 * see the same rows.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SignatureDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.SignaturesTable
import net.cydalio.models.Signature

class SqlDelightSignatureDaoImpl(
  private val signaturesTable: SignaturesTable
): Dao<Signature, UUID>, SignatureDao {

  /**
   * Deletes by project rather than by signature id; the table decides which rows belong to the
   * project.
   */
  override fun deleteAllSignaturesIn(projectId: UUID) {
    signaturesTable.deleteAllSignaturesIn(projectId)
  }
  /**
   * List overloads hand the whole list to the table in one call instead of looping here, so any
   * batching or transaction handling belongs to the table.
   */
  override fun delete(models: List<Signature>) {
    signaturesTable.delete(models)
  }

  override fun delete(model: Signature) {
    signaturesTable.delete(model)
  }

  override fun deleteAll() {
    signaturesTable.deleteAll()
  }

  override fun deleteById(ids: List<UUID>) {
    signaturesTable.deleteById(ids)
  }

  override fun deleteById(id: UUID) {
    signaturesTable.deleteById(id)
  }

  override fun findById(id: UUID): Signature? {
    return signaturesTable.findById(id)
  }

  /**
   * Taken from the table so any query listing this Dao's name as a source is keyed to the same
   * table that the writes below touch.
   */
  override val tableName: TableName
    get() = signaturesTable.tableName

  override fun insert(models: List<Signature>) {
    signaturesTable.insert(models)
  }

  override fun insert(model: Signature) {
    signaturesTable.insert(model)
  }

  override fun insertOrReplace(models: List<Signature>) {
    signaturesTable.insertOrReplace(models)
  }

  override fun insertOrReplace(model: Signature) {
    signaturesTable.insertOrReplace(model)
  }

  override fun update(models: List<Signature>) {
    signaturesTable.update(models)
  }

  override fun update(model: Signature) {
    signaturesTable.update(model)
  }
}
