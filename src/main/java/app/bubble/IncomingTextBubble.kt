/*
 * Supplies the incoming text layout and text colors to BaseTextBubble and passes every constructor
 * argument through unchanged. Unlike the fixed white used by OutgoingTextBubble, the colors here
 * come from the app theme.
 */
package app.bubble

import adapter.ItemInfo
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import app.ui.views.ActionModeSelector
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.models.lib.FatBubble

class IncomingTextBubble(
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
     * Computed once per adapter from the constructor context, so a theme change made after
     * construction is not picked up until a new adapter is built.
     */
    override val textColors: ColorStateList = ThemeColors.instance.primaryColorStateList(context)

    /**
     * Returns an unattached view, because RecyclerView attaches item views itself.
     */
    override fun createTextView(parent: ViewGroup): View {
        return ViewUtils.inflateLayout(
            R.layout.bubble_text_incoming,
            parent,
            attachToRoot = false
        )
    }
}
