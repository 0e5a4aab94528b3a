package net.cydalio.db.columnAdapters

import com.squareup.sqldelight.ColumnAdapter
import kotlin.reflect.KClass
import net.cydalio.db.lib.ModelAdapter

/**
 * Column adapter that stores a model as a string, delegating the serialisation and deserialisation work to the
 * given ModelAdapter.
 */
class ModelColumnAdapter<T : Any>(
    private val clazz: KClass<T>,
    private val modelAdapter: ModelAdapter<T>
) : ColumnAdapter<T, String> {
    /**
     * The class is passed along so the ModelAdapter knows which type to rebuild from the string.
     */
    override fun decode(databaseValue: String): T = modelAdapter.fromString(databaseValue, clazz)

    override fun encode(value: T): String = modelAdapter.toString(value, clazz)
}
