/*
 * Stores a nullable model of type T in a STRING column by delegating to a ModelAdapter: writing
 * passes the value and clazz to adapter.toString, reading passes the stored text and clazz to
 * adapter.fromString, and a null value or null column yields null without the adapter being
 * called.
 */
package net.cydalio.db.converters

import com.landerel.falkon.engine.Type
import com.landerel.falkon.mapper.Converter
import com.landerel.falkon.mapper.DataConsumer
import com.landerel.falkon.mapper.DataProducer
import kotlin.reflect.KClass
import net.cydalio.db.lib.ModelAdapter

class NullableSingleFieldModelConverter<T : Any>(
        private val clazz: KClass<T>,
        private val adapter: ModelAdapter<T>
) : Converter<T?> {

    private val dbType = Type.STRING

    override fun getDbType(): Type {
        return dbType
    }

    override fun to(value: T?, dataConsumer: DataConsumer) {
        dataConsumer.put(if (value == null) {
            null
        } else {
            adapter.toString(value, clazz)
        })
    }

    override fun from(dataProducer: DataProducer): T? {
        return if (dataProducer.isNull) {
            null
        } else {
            adapter.fromString(dataProducer.string, clazz)
        }
    }

}
