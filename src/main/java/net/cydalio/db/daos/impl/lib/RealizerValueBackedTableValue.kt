/*
 * Adapts a Realizer.Value to Table.Value so that a table's create can read its own columns from a
 * realizer's current row.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.ReadOnlyColumn
import com.landerel.falkon.mapper.Realizer
import com.landerel.falkon.mapper.Table

internal class RealizerValueBackedTableValue<T> (
        private val value: Realizer.Value
): Table.Value<T> {
    @Suppress("UNCHECKED_CAST")
    override fun <C> of(column: Column<T, C>): C = value.of(column as ReadOnlyColumn<C>)
}
