/*
 * Stores nullable Joda DateTime values in a LONG column as epoch milliseconds, with null written
 * for a null value and returned for a null column.
 */
package net.cydalio.db.converters

import com.landerel.falkon.engine.Type
import com.landerel.falkon.mapper.Converter
import com.landerel.falkon.mapper.DataConsumer
import com.landerel.falkon.mapper.DataProducer
import org.joda.time.DateTime

class NullableDateTimeConverter() : Converter<DateTime?> {

    private val dbType = Type.LONG

    override fun getDbType(): Type {
        return dbType
    }

    override fun to(value: DateTime?, dataConsumer: DataConsumer) {
        dataConsumer.put(value?.millis)
    }

    override fun from(dataProducer: DataProducer): DateTime? {
        // DateTime(long) uses the default time zone, so the stored instant comes back unchanged
        // but its original zone does not.
        return if (dataProducer.isNull) null else DateTime(dataProducer.long)
    }

}
