/*
 * Realizes each row as the bare value of one read-only column, passing null through unchanged.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.ReadOnlyColumn
import com.landerel.falkon.mapper.Realizer

internal class SingleColumnRealizer<out C: Any?>(private val column: ReadOnlyColumn<out C>)
    : Realizer<C> {

    override fun realize(value: Realizer.Value): C = value.of(column)
}
