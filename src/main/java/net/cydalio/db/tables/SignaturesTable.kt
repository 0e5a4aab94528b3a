/*
 * Maps Signature models to and from the generated signature queries behind the shared Table
 * interface. Lookups return null when no row matches, and deletes go by id list or by project.
 * Insert, insertOrReplace and update each write all given models inside one transaction. Insert
 * also logs the model whose insert fails.
 */
package net.cydalio.db.tables

import net.cydalio.db.local.SignaturesQueries
import net.cydalio.db.tables.dbModelMappers.SignaturesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Signature
import java.util.UUID

class SignaturesTable(
  private val delegate: SignaturesQueries
) : Table<Signature, UUID> {
  override fun getTableName() = TableName.SIGNATURES

  override fun findById(id: UUID): Signature? {
    return delegate.selectById(id).executeAsOneOrNull()?.let { SignaturesDbModelMapper.mapToModel(it) }
  }

  /**
   * Removes every signature row for the project in one query, outside any transaction.
   */
  fun deleteAllSignaturesIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  /**
   * Reduces the models to ids, so both delete paths run deleteByIds.
   */
  override fun delete(models: List<Signature>) {
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    delegate.deleteByIds(ids)
  }

  override fun insert(models: List<Signature>): Unit =
    delegate.transaction {
      models.forEach { model ->
        try {
          delegate.insert(
            projectID = model.projectId,
            creatorUserId = model.creatorUserId,
            lastEditorUserId = model.lastEditorUserId,
            createdAt = model.createdAt,
            updatedAt = model.updatedAt,
            deviceCreatedAt = model.deviceCreatedAt,
            deviceUpdatedAt = model.deviceUpdatedAt,
            deletedAt = model.deletedAt,
            id = model.id,
            fileUrl = model.fileUrl,
            signingAs = model.signingAs,
            signerDesignation = model.signerDesignation,
            signatureString = model.signatureString
          )
        } catch (t: Throwable) {
          Lumber.e(t, "SignaturesTable#insert $model")
          throw t
        }
      }
    }

  /**
   * Unlike insert, this method does not log a failing row; the exception just propagates out of
   * the transaction.
   */
  override fun insertOrReplace(models: List<Signature>): Unit =
    delegate.transaction {
      models.forEach { model ->
        delegate.insertOrReplace(
          projectID = model.projectId,
          creatorUserId = model.creatorUserId,
          lastEditorUserId = model.lastEditorUserId,
          createdAt = model.createdAt,
          updatedAt = model.updatedAt,
          deviceCreatedAt = model.deviceCreatedAt,
          deviceUpdatedAt = model.deviceUpdatedAt,
          deletedAt = model.deletedAt,
          id = model.id,
          fileUrl = model.fileUrl,
          signingAs = model.signingAs,
          signerDesignation = model.signerDesignation,
          signatureString = model.signatureString
        )
      }
    }

  /**
   * Every column except id is passed as a value, with id last to select the row. All models are
   * written in one transaction.
   */
  override fun update(models: List<Signature>) {
    delegate.transaction {
      models.forEach { model ->
        delegate.update(
          projectID = model.projectId,
          creatorUserId = model.creatorUserId,
          lastEditorUserId = model.lastEditorUserId,
          createdAt = model.createdAt,
          updatedAt = model.updatedAt,
          deviceCreatedAt = model.deviceCreatedAt,
          deviceUpdatedAt = model.deviceUpdatedAt,
          deletedAt = model.deletedAt,
          fileUrl = model.fileUrl,
          signingAs = model.signingAs,
          signerDesignation = model.signerDesignation,
          signatureString = model.signatureString,
          id = model.id
        )
      }
    }
  }
}
