/*
 * Query helpers: an aliaser that prefixes a column with its table name, and two ways to add
 * substring LIKE tests over several columns.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.dao.where.lenient.AdderOrEnder
import com.landerel.falkon.dao.where.lenient.CompoundConnectorAdder
import com.landerel.falkon.dao.where.lenient.InnerAdder
import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.ReadOnlyColumnOfTable

/**
 * A column name in table notes becomes notes_name, so same-named columns from joined tables get
 * distinct aliases.
 */
internal val UNIQUE_IN_DB_ALIASER: (ReadOnlyColumnOfTable<*, *>) -> String = { column ->
    column.table.name + "_" + column.name
}

/**
 * The tests sit in an or group, so a row matches when any of the columns contains pattern.
 */
internal fun <T : AdderOrEnder<T>> CompoundConnectorAdder<T>.matchesPatternOnColumns(
        pattern: String, vararg columns: Column<*, *>): T {

    return or { columns.forEach { column -> like(column, "%$pattern%") } }
}

/**
 * Each test is added directly to the enclosing group, so that group's connector decides how the
 * tests combine.
 */
internal fun InnerAdder.matchesPatternOnColumns(
        pattern: String, vararg columns: Column<*, *>) {

    /*
     * `%` and `_` in the pattern are not escaped, so they keep
     * their special meaning in `like`
     */
    columns.forEach { column -> like(column, "%$pattern%") }
}
