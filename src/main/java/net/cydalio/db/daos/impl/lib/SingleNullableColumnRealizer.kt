/*
 * Realizes each row as one column's value wrapped in Optional, so a null column still gives a
 * non-null result.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.ReadOnlyColumn
import com.landerel.falkon.mapper.Realizer

internal class SingleNullableColumnRealizer<out C: Any?>(
        private val column: ReadOnlyColumn<out C>): Realizer<SingleNullableColumnRealizer.Optional<C>> {

    override fun realize(value: Realizer.Value) = Optional(value = value.of(column))

    class Optional<out T>(val value: T)
}
