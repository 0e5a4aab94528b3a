/*
 * Maps every FileFetchErrorCode to the same default profile drawable, so each fetch error is shown
 * the same way; the code is never inspected.
 */
package app.projects.ui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import net.cydalio.app.R
import net.cydalio.app.ui.lib.FileFetchErrorCode

internal class DefaultProfileDrawableErrorMapper(
    private val context: Context
) : (FileFetchErrorCode) -> Drawable? {

    override fun invoke(errorCode: FileFetchErrorCode): Drawable? {
        // The nullable return type matches ContextCompat.getDrawable's nullable result.
        return ContextCompat.getDrawable(
            context,
            R.drawable.default_user_profile_photo
        )
    }
}
