/*
 * Supplies the outgoing text layout and a fixed white text color to BaseTextBubble and passes
 * every constructor argument through unchanged. IncomingTextBubble differs in its layout and in
 * taking its colors from the theme.
 */
package app.bubble

import adapter.ItemInfo
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import app.ui.views.ActionModeSelector
import app.ui.viewext.ViewUtils
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.models.lib.FatBubble

class OutgoingTextBubble(
    context: Context,
    itemInfo: ItemInfo<FatBubble>,
    currentUserId: Long,
    imageLoader: ImageLoader,
    filesCacher: FilesCacher,
    actionModeManager: ActionModeSelector<UUID>,
    callback: BaseTextBubble.TextCallback
) : BaseTextBubble(
    context,
    itemInfo,
    currentUserId,
    imageLoader,
    filesCacher,
    actionModeManager,
    callback
) {
    /**
     * valueOf yields one color for every state, so pressed, selected or disabled states never
     * change the text color.
     */
    override val textColors = ColorStateList.valueOf(Color.WHITE)

    /**
     * Returns an unattached view, because RecyclerView attaches item views itself.
     */
    override fun createTextView(parent: ViewGroup): View {
        return ViewUtils.inflateLayout(
            R.layout.bubble_text_outgoing,
            parent,
            attachToRoot = false
        )
    }
}
