/*
 * Builds the item view for an actionable media thumbnail bubble. Every constructor argument is
 * passed unchanged to BubbleAdapter2. The only override here is createView, which inflates the
 * outgoing actionable layout and places a foreground drawable over its photo container. Binding,
 * icons, selection and callbacks are left to the base class.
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
import app.ui.views.ActionModeSelector
import app.ui.viewext.ViewUtils
import com.mikepenz.iconics.typeface.IIcon
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.models.lib.FatBubble

class ActionableMediaThumbBubble(
    context: Context,
    itemInfo: ItemInfo<FatBubble>,
    actionIcon: IIcon,
    actionIconColor: Int,
    actionIconBackground: Drawable?,
    thumbnailColorFilter: ColorFilter?,
    projectId: UUID,
    currentUserId: Long,
    imageLoader: ImageLoader,
    filesCacher: FilesCacher,
    actionModeManager: ActionModeSelector<UUID>,
    callback: BubbleAdapter2.BubbleCallback
) : BubbleAdapter2(
    context,
    itemInfo,
    actionIcon,
    actionIconColor,
    actionIconBackground,
    thumbnailColorFilter,
    projectId,
    currentUserId,
    imageLoader,
    filesCacher,
    actionModeManager,
    callback
) {
    /**
     * attachToRoot is false because RecyclerView adds item views to the parent itself, and an
     * adapter must not attach them when it creates them.
     */
    override fun createView(parent: ViewGroup): View {
        return ViewUtils
            .inflateLayout(
                R.layout.bubble_actionable_media_thumb_outgoing,
                parent,
                attachToRoot = false
            ).apply {
                // FrameLayout draws its foreground above its children, so this drawable covers the
                // photo. The drawable is resolved with parent.context, so theme attributes come
                // from the parent, and a null result leaves no foreground.
                ViewUtils.findViewTyped<FrameLayout>(this, R.id.photo_container).foreground = ContextCompat
                    .getDrawable(
                        parent
                            .context,
                        R.drawable.fw_bubble_fg_text_less_outgoing
                    )
            }
    }
}
