/*
 * Supplies the outgoing attachment layout to AttachmentAdapter2 and passes every constructor
 * argument through unchanged. All binding and callback handling stays in the base class, and
 * IncomingAttachmentBubble differs only in the layout it inflates.
 */
package app.bubble

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ui.views.ActionModeSelector
import app.ui.viewext.ViewUtils
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.models.lib.FatBubble

class OutgoingAttachmentBubble(
    context: Context,
    itemInfo: ItemInfo<FatBubble>,
    currentUserId: Long,
    imageLoader: ImageLoader,
    filesCacher: FilesCacher,
    actionModeManager: ActionModeSelector<UUID>,
    callback: AttachmentAdapter2.AttachmentCallback
) : AttachmentAdapter2(
    context,
    itemInfo,
    currentUserId,
    imageLoader,
    filesCacher,
    actionModeManager,
    callback
) {
    /**
     * Each call inflates a fresh, unattached view, because RecyclerView attaches item views
     * itself.
     */
    override fun createView(parent: ViewGroup): View {
        return ViewUtils.inflateLayout(
            R.layout.bubble_attachment_outgoing,
            parent,
            attachToRoot = false
        )
    }
}
