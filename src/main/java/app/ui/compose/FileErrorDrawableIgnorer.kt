/*
 * Returns no drawable for any error code, so the error state draws nothing.
 */
package app.ui.compose

import android.graphics.drawable.Drawable
import net.cydalio.app.ui.lib.FileFetchErrorCode

internal object FileErrorDrawableIgnorer: (FileFetchErrorCode) -> Drawable? {
    override fun invoke(errorCode: FileFetchErrorCode): Drawable? = null
}
