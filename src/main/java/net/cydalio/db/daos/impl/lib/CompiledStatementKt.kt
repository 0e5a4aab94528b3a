/*
 * Adds a count reader to compiled statements. It realizes the first row, closes the statement, and
 * throws a NullPointerException through !! when no value comes back.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.engine.CompiledStatement
import com.landerel.falkon.engine.Source
import com.landerel.falkon.mapper.ReadOnlyColumn
import com.landerel.falkon.mapper.Realizer
import com.landerel.falkon.mapper.lib.extractFirstModelAndClose

fun CompiledStatement<Source>.extractCountAndClose(
        countRealizer: Realizer<Long>,
        columnNameExtractor: (ReadOnlyColumn<*>) -> String = { it.name }): Long {

    return extractFirstModelAndClose(
            countRealizer, columnNameExtractor)!!
}
