package app.compose.helpers

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope

// Falls back to false when there is no value or the saver produces nothing
internal fun <T : Saver<Original, Saveable>, Original, Saveable : Any> saveValue(
    value: Original?,
    saver: T,
    scope: SaverScope,
): Any? {
    // A null value and a saver that returns null both yield false, so the caller never gets null
    // back.
    return with(saver) { value?.let { scope.save(it) } } ?: false
}
