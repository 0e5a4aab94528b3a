package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.ReadOnlyColumn

/**
 * Creates a column that specifies whether value can be null or not while realizing
 * using the given target [column]
 */
fun <C> col(column: Column<*, C>, valueCanBeNull: Boolean): ReadOnlyColumn<C>
        = ColumnBackedReadOnlyColumnOfTable(column,  valueCanBeNull)
