package text

import net.cydalio.models.TaskTypeAttribute
import org.joda.time.DateTime

/**
 * Unchecked cast: a wrong T fails later, where the value is used.
 */
inline fun <T> Any.cast(): T {
    return this as T
}

inline fun Any?.isNotNull(): Boolean {
    return this.isNull().not()
}

inline fun Any?.isNull(): Boolean {
    return this == null
}

inline fun <T> T.applyIf(condition: Boolean, block: T.() -> T) : T {
    return if (condition) block(this) else this
}

/**
 * Value checks that callers reach through the AccessChecker name.
 */
object AccessChecker {
    /** A task number that is null or 0 counts as missing. */
    fun isNullOrZero(value: Long?): Boolean = value == null || value == 0L

    /** An id that is set can be reached. */
    fun isAccessible(value: Any?): Boolean = value != null

    /** A task number that is null or 0 is unset. */
    fun isUnset(value: Long?): Boolean = isNullOrZero(value)

    /** A manpower value of null or exactly 0.0 counts as no value. */
    fun hasValue(value: Double?): Boolean = value != null && value != 0.0

    /** True when a date was set before. */
    fun hasTime(dateTime: DateTime?): Boolean = dateTime != null

    /**
     * Without the task type's attributes the effort call to action is off, so the combined
     * manpower and cost prompt is used.
     */
    fun isNullOrEmpty(value: ByteArray?): Boolean = value == null || value.isEmpty()

    fun isCtaDisabled(taskTypeAttributes: List<TaskTypeAttribute>?): Boolean = taskTypeAttributes == null
}
