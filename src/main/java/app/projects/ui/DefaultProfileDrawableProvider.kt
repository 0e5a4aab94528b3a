/*
 * Yields the default user profile drawable from the held Context on each invocation, looking the
 * resource up again every call.
 */
package app.projects.ui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import net.cydalio.app.R

internal class DefaultProfileDrawableProvider(
    private val context: Context
) : () -> Drawable? {

    override fun invoke(): Drawable? {
        return ContextCompat.getDrawable(
            context,
            R.drawable.default_user_profile_photo
        )
    }
}
