/*
 * Hands every BimVersion write, delete and lookup straight to a BimVersionsTable with the same
 * arguments, adding no logic of its own. Unlike the hyperlink and BIM DAOs, it builds no
 * QueryData, so it declares no source tables for any read. Its tableName, declared last, is still
 * taken from the table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.BimVersionDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.BimVersionsTable
import net.cydalio.models.BimVersion
import net.cydalio.models.Model

class SqlDelightBimVersionDaoImpl(private val bimVersionTable: BimVersionsTable) : BimVersionDao {

    /**
     * The project-wide delete happens in the table, and its result is returned as this method's
     * own.
     */
    override fun deleteAllBimVersionsIn(projectId: UUID) =
        bimVersionTable.deleteAllBimVersionsIn(projectId)

    override fun insert(models: List<BimVersion>) {
        bimVersionTable.insert(models)
    }

    override fun insert(model: BimVersion) {
        bimVersionTable.insert(model)
    }

    override fun insertOrReplace(models: List<BimVersion>) {
        bimVersionTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: BimVersion) {
        bimVersionTable.insertOrReplace(model)
    }

    override fun update(models: List<BimVersion>) {
        bimVersionTable.update(models)
    }

    override fun update(model: BimVersion) {
        bimVersionTable.update(model)
    }

    override fun delete(models: List<BimVersion>) {
        bimVersionTable.delete(models)
    }

    override fun delete(model: BimVersion) {
        bimVersionTable.delete(model)
    }

    override fun deleteAll() {
        bimVersionTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        bimVersionTable.deleteById(ids)
    }

    override fun deleteById(id: UUID) {
        bimVersionTable.deleteById(id)
    }

    /**
     * The nullable result passes through as the table gives it.
     */
    override fun findById(id: UUID): BimVersion? =
        bimVersionTable.findById(id)
    /**
     * Taken from the table so the name stays tied to the table this DAO writes to.
     */
    override val tableName: TableName
        get() = bimVersionTable.tableName
}
