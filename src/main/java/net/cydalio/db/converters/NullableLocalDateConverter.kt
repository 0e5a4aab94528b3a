/*
 * Stores nullable Joda LocalDate values as text in a STRING column, using the one injected
 * formatter to print on write and to parse on read, so both directions follow the same pattern;
 * null maps to null both ways.
 */
package net.cydalio.db.converters

import com.landerel.falkon.engine.Type
import com.landerel.falkon.mapper.Converter
import com.landerel.falkon.mapper.DataConsumer
import com.landerel.falkon.mapper.DataProducer
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatter

class NullableLocalDateConverter(private val localDateFormatter: DateTimeFormatter) : Converter<LocalDate?> {

    override fun getDbType() = Type.STRING

    override fun to(value: LocalDate?, dataConsumer: DataConsumer) {
        if (value == null) {
            // The cast gives null the String? type so that the String overload of put is chosen.
            dataConsumer.put(null as String?)
        } else {
            dataConsumer.put(localDateFormatter.print(value))
        }
    }

    override fun from(dataProducer: DataProducer): LocalDate? {
        return if (dataProducer.isNull) {
            null
        } else {
            // parseLocalDate throws IllegalArgumentException when the stored text does not match
            // the formatter's pattern.
            localDateFormatter.parseLocalDate(dataProducer.string)
        }
    }

}
