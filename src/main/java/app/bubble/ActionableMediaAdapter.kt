/*
 * Builds the list row for an actionable media bubble on top of BubbleAdapter2, passing every
 * constructor argument to it unchanged. Only view creation differs: createView inflates the
 * incoming media thumbnail layout and puts a foreground drawable over its photo container.
 */
package app.bubble

import adapter.ItemInfo
import android.content.Context
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.ui.viewext.ViewUtils
import app.ui.views.ActionModeSelector
import com.mikepenz.iconics.typeface.IIcon
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.models.lib.FatBubble

class ActionableMediaAdapter(context: Context,
                             itemInfo: ItemInfo<FatBubble>,
                             actionIcon: IIcon,
                             actionIconColor: Int,
                             actionIconBackground: Drawable?,
                             thumbnailColorFilter: ColorFilter?,
                             projectId: UUID,
                             currentUserId: Long,
                             imageLoader: ImageLoader,
                             filesCacher: FilesCacher,
                             actionModeManager: ActionModeSelector<in UUID>,
                             callback: BubbleAdapter2.BubbleCallback) : BubbleAdapter2(context,
        itemInfo, actionIcon, actionIconColor, actionIconBackground,
        thumbnailColorFilter, projectId, currentUserId, imageLoader, filesCacher, actionModeManager, callback) {
    override fun createView(parent: ViewGroup): View {
        val itemView = ViewUtils.inflateLayout(R.layout.bubble_actionable_media_thumb_incoming, parent, false)
        // The layout must contain photo_container as a FrameLayout, because the typed lookup casts
        // to that class and the foreground property is set on it next.
        val photoContainer = ViewUtils.findTypedView<FrameLayout>(itemView, R.id.photo_container)
        // A foreground is drawn over the container's children, so this frames the thumbnail
        // without replacing it; ContextCompat resolves the drawable against the parent's context
        // and theme.
        photoContainer.foreground = ContextCompat.getDrawable(parent.context, R.drawable.fw_bubble_fg_text_less_incoming)
        return itemView
    }
}
