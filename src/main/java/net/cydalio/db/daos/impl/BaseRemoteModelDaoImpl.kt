/*
 * Shared base for DAOs of remote models that are keyed by UUID and linked to a local model id.
 * Subclasses provide the table, the local-id column and a prebuilt query. The Falkon DAO and the
 * table name are both read from that table. Queries go through the protected Query.compile
 * extension, which uses the engine of the table's configuration. Results are then read and the
 * statement is closed.
 */
package net.cydalio.db.daos.impl

import com.landerel.falkon.dao.query.Query
import com.landerel.falkon.engine.CompiledStatement
import com.landerel.falkon.engine.Source
import com.landerel.falkon.engine.bindAll
import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.lib.extractFirstModelAndClose

import java.util.UUID

import net.cydalio.db.daos.impl.lib.SimpleCountRealizer
import net.cydalio.db.daos.impl.lib.extractCountAndClose
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.db.tables.BaseTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.remoteModels.RemoteModel

internal abstract class BaseRemoteModelDaoImpl<R, LID> : BaseDaoImpl<R, UUID>(), RemoteModelDao<R, LID>
        where R : RemoteModel<LID> {

    /**
     * The single source for both tableName and falkonDao.
     */
    protected abstract val remoteTable: BaseTable<R, UUID>
    /**
     * Column that holds the local model's id, and the one used for the existence check.
     */
    protected abstract val localModelIdCol: Column<R, LID>
    /**
     * Decides which row findTopPersistedApiCall returns. Its filter and order are set by the
     * subclass.
     */
    protected abstract val queryForTopApiCall: Query

    final override val tableName: TableName get() = remoteTable.tableName
    /**
     * Derived from the remote table on every access, so it always matches the table the name
     * describes.
     */
    final override val falkonDao: com.landerel.falkon.dao.Dao<R, UUID> get() = remoteTable.dao

    final override fun arePersistedApiCallsAvailableForLocalModelWithId(id: LID): Boolean {
        val realizer = SimpleCountRealizer
        // COUNT(*) is aliased to the realizer's column name so extractCountAndClose can read it
        // back. Any count above zero means true.
        return falkonDao
                .queryBuilder()
                .select("COUNT(*)", realizer.column.name)
                .where().eq(localModelIdCol, id)
                .compile()
                .extractCountAndClose(realizer) > 0L
    }

    final override fun findTopPersistedApiCall(): R? {
        // Maps the first row, if any, to a model of remoteTable, matching columns by name. Returns
        // null when the query yields no row.
        return queryForTopApiCall.compile().extractFirstModelAndClose(remoteTable) { it.name }
    }

    /**
     * Compiles the query's SQL with its table names and binds all its arguments, giving a
     * statement the caller must close.
     */
    protected fun Query.compile(): CompiledStatement<Source> {
        return falkonDao
                .table
                .configuration
                .engine
                .compileQuery(tableNames, sql)
                .bindAll(arguments)
    }
}
