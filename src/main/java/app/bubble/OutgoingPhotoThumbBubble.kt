/*
 * Provides the outgoing photo thumbnail view for BasePhotoThumbBubble, which receives all
 * constructor arguments unchanged. The override inflates the outgoing layout and places a
 * foreground drawable over the photo container. IncomingPhotoThumbBubble follows the same steps
 * with the incoming layout and drawable.
 */
package app.bubble

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.ui.views.ActionModeSelector
import app.ui.viewext.ViewUtils
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.models.lib.FatBubble

class OutgoingPhotoThumbBubble(
    context: Context,
    itemInfo: ItemInfo<FatBubble>,
    projectId: UUID,
    currentUserId: Long,
    imageLoader: ImageLoader,
    filesCacher: FilesCacher,
    actionModeManager: ActionModeSelector<UUID>,
    callback: BasePhotoThumbBubble.PhotoThumbCallback
) : BasePhotoThumbBubble(
    context,
    itemInfo,
    projectId,
    currentUserId,
    imageLoader,
    filesCacher,
    actionModeManager,
    callback
) {
    /**
     * attachToRoot is false because RecyclerView adds item views to the parent itself.
     */
    override fun createPhotoThumbView(parent: ViewGroup): View {
        return ViewUtils
            .inflateLayout(
                R.layout.bubble_photo_thumb_outgoing,
                parent,
                attachToRoot = false
            ).apply {
                // FrameLayout draws its foreground over its children, so this drawable sits on top
                // of the photo. It is resolved with parent.context, so theme attributes come from
                // the parent, and a null result leaves the container with no foreground.
                ViewUtils.findViewTyped<FrameLayout>(this, R.id.photo_container).foreground = ContextCompat
                    .getDrawable(
                        parent
                            .context,
                        R.drawable.fw_bubble_fg_text_less_outgoing
                    )
            }
    }
}
