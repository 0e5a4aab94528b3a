/*
 * Exposes pending-deletion file records through FilesToBeDeletedDao by forwarding each call to
 * FilesToBeDeletedTable. Class delegation to the same table supplies any Dao members not
 * overridden here. Plain inserts are blocked so that writes go through insertOrReplace, and
 * records can also be looked up by creation time.
 */
package net.cydalio.db.daos.impl

import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FilesToBeDeletedDao
import net.cydalio.db.tables.FilesToBeDeletedTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.FileToBeDeleted
import org.joda.time.DateTime

class FileToBeDeletedDaoImpl(
  private val filesToBeDeletedTable: FilesToBeDeletedTable
) : FilesToBeDeletedDao, Dao<FileToBeDeleted, FileToBeDeleted.Id> by filesToBeDeletedTable {
  /**
   * The time filter is left entirely to findByCreatedAt, so the matching rule is whatever that
   * table query applies.
   */
  override fun findAllBy(createdAt: DateTime): List<FileToBeDeleted> =
    filesToBeDeletedTable.findByCreatedAt(createdAt)

  override val tableName: TableName
    get() = filesToBeDeletedTable.tableName

  override fun findById(id: FileToBeDeleted.Id): FileToBeDeleted? = filesToBeDeletedTable.findById(id)

  @Deprecated(
    message = "Usage of this method might lead to primary key collision",
    replaceWith = ReplaceWith("insertOrReplace(models)"),
    level = DeprecationLevel.ERROR
  )
  /**
   * The ERROR-level deprecation makes direct calls on this type fail to compile. A call that still
   * arrives, for example through the Dao interface type, throws instead of inserting.
   */
  override fun insert(models: List<FileToBeDeleted>): Nothing {
    throw RuntimeException("Method NOT supported. Use insertOrReplace(models)")
  }

  @Deprecated(
    message = "Usage of this method might lead to primary key collision",
    replaceWith = ReplaceWith("insertOrReplace(model)"),
    level = DeprecationLevel.ERROR
  )
  override fun insert(model: FileToBeDeleted): Nothing {
    throw RuntimeException("Method NOT supported. Use insertOrReplace(model)")
  }

  /**
   * This is the only write path for new records here, which avoids the primary key collision that
   * the deprecated insert warns about.
   */
  override fun insertOrReplace(models: List<FileToBeDeleted>) {
    filesToBeDeletedTable.insertOrReplace(models)
  }

  @Suppress("DEPRECATION_ERROR")
  override fun update(models: List<FileToBeDeleted>) {
    filesToBeDeletedTable.update(models)
  }

  override fun delete(models: List<FileToBeDeleted>) {
    filesToBeDeletedTable.delete(models)
  }

  override fun deleteById(ids: List<FileToBeDeleted.Id>) {
    filesToBeDeletedTable.deleteById(ids)
  }
}
