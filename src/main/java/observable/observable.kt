package observable

import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

/** A property that runs onChange after every assignment (the presenters push their new items to the view with it). */
fun <T> observable(initialValue: T, onChange: () -> Unit): ReadWriteProperty<Any?, T> =
    Delegates.observable(initialValue) { _, _, _ -> onChange() }
