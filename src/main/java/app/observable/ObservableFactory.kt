/*
 * Wraps construction of an ObservableProperty that runs a callback after every assignment.
 */
package app.observable

object ObservableFactory {
    fun <T> create(initialValue: T, onSet: () -> Unit): ObservableProperty<T> {
        return ObservableProperty(initialValue, onSet)
    }
}
