/*
 * Writes a boolean as a single byte and an int set as an int array, and each reader reverses its
 * writer.
 */
package net.cydalio.widgets.lib

import android.os.Parcel

/**
 * Any non-zero byte reads back as true.
 */
fun Parcel.readBoolean() = readByte() != 0.toByte()

/**
 * A null array reads back as an empty set.
 */
fun Parcel.readIntSet(): Set<Int> = createIntArray()?.toSet() ?: emptySet()

fun Parcel.writeBoolean(value: Boolean) = writeByte(
    when (value) {
        true -> 1.toByte()
        false -> 0.toByte()
    }
)

fun Parcel.writeIntSet(intSet: Set<Int>) = writeIntArray(intSet.toIntArray())
