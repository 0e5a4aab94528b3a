/*
 * Stores nullable java.util.UUID values in a STRING column as their text form, with null written
 * for a null value and returned for a null column.
 */
package net.cydalio.db.converters

import com.landerel.falkon.engine.Type
import com.landerel.falkon.mapper.Converter
import com.landerel.falkon.mapper.DataConsumer
import com.landerel.falkon.mapper.DataProducer
import java.util.UUID

class NullableUuidConverter : Converter<UUID?> {
    private val dbType = Type.STRING

    override fun getDbType(): Type = dbType

    override fun to(value: UUID?, dataConsumer: DataConsumer) {
        dataConsumer.put(value?.toString())
    }

    override fun from(dataProducer: DataProducer): UUID? =
            if (dataProducer.isNull) null else UUID.fromString(dataProducer.string)
}
