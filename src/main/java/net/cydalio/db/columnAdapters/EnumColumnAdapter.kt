package net.cydalio.db.columnAdapters

import com.squareup.sqldelight.ColumnAdapter

/** A generic column adapter for storing and retrieving enumerations */
class EnumColumnAdapter<T : Enum<T>>(private val clazz: Class<T>) : ColumnAdapter<T, String> {

    companion object {}

    /**
     * Throws IllegalArgumentException if the stored text matches no constant, so renaming a
     * constant breaks existing rows.
     */
    override fun decode(databaseValue: String): T = java.lang.Enum.valueOf(clazz, databaseValue)

    override fun encode(value: T): String = value.name
}
