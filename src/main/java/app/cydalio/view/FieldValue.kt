/*
 * Wraps a field's value in a closed set of typed variants, so a `when` can tell string, text and
 * name entries apart even though all three hold a String.
 */
package app.cydalio.view

import net.cydalio.models.CheckboxState
import org.joda.time.DateTime
import org.joda.time.LocalDate

sealed class FieldValue<T>(val value: T) {
    class StringValue(value: String) : FieldValue<String>(value)
    class CheckboxValue(value: CheckboxState) : FieldValue<CheckboxState>(value)
    class DateTimeValue(value: DateTime) : FieldValue<DateTime>(value)
    class LocalDateValue(value: LocalDate) : FieldValue<LocalDate>(value)
    class TextValue(value: String) : FieldValue<String>(value)
    class NumberValue(value: Long) : FieldValue<Long>(value)
    class NameValue(value: String) : FieldValue<String>(value)
}
