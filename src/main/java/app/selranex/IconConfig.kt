package app.selranex

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import app.icons.RfiIconFactory
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.models.Rfi

/**
 * An RFI's list icon: the status-coloured square of [RfiIconFactory] with [icon] drawn white and
 * centred on it; the small form is used in list rows and relation entries.
 */
class IconConfig(context: Context, status: Rfi.Status, icon: IIcon, isSmall: Boolean) : LayerDrawable(
    arrayOf<Drawable>(
        RfiIconFactory.createIcon(context, status, isColorful = true, isHighlightedGeoPinned = false, isForInlayingOnPlan = false)
            .sizeDp(if (isSmall) 24 else 32),
        IconicsDrawable(context, icon).color(Color.WHITE).sizeDp(if (isSmall) 12 else 16)
    )
) {
    init {
        setLayerGravity(1, Gravity.CENTER)
    }
}
