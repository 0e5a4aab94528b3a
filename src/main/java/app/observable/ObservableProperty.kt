/*
 * Property delegate that keeps a value in memory and runs a no-argument callback after each write;
 * reads never trigger it.
 */
package app.observable

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ObservableProperty<T>(initialValue: T, private val onSet: () -> Unit) : ReadWriteProperty<Any?, T> {

    private var value: T = initialValue

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
        // Runs after the field is updated, so the callback sees the new value; it also fires when
        // the same value is written again.
        onSet()
    }
}
