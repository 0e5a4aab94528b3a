/*
 * Common base for the tables shown. It keeps the TableName key next to the mapper's table name,
 * and it builds one DAO per table from this table and the shared SqlBuilders.
 */
package net.cydalio.db.tables

import com.landerel.falkon.dao.Dao
import com.landerel.falkon.mapper.BaseEnhancedTable
import com.landerel.falkon.mapper.TableConfiguration
import net.cydalio.db.SqlBuilders

abstract class BaseTable<T, ID>(
        name: String,
        val tableName: TableName,
        configuration: TableConfiguration,
        sqlBuilders: SqlBuilders)

    : BaseEnhancedTable<T, ID, Dao<T, in ID>>(
        name, configuration, sqlBuilders.createTableSqlBuilder) {

    val dao: Dao<T, ID> = createDao(this, sqlBuilders)
}
