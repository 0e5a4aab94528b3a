/*
 * Builds the list adapter for a task detail screen by registering one delegate per item kind:
 * section headers, mini map, related items, date headers, log entries, check items, and incoming
 * and outgoing text, photo, 360 photo, attachment and video bubbles. Every delegate receives this
 * adapter as its listener, and each event is forwarded to the single TaskDetailListener, sometimes
 * under a different method name. The whole row list is replaced through setItems. The spacing and
 * selection callbacks decide each position by matching the item's view type against the stored
 * ItemInfo objects, so setItems must run before any position is queried. Role changes reach only
 * the delegates collected in itemRenderers.
 */
package app.attach

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.adapter.DelegateAdapter
import app.bubble.ActionableMediaThumbBubble
import app.bubble.AttachmentAdapter2
import app.bubble.BaseTextBubble
import app.bubble.BasePhotoThumbBubble
import app.bubble.BubbleAdapter2
import app.bubble.DateHeaderAdapter
import app.bubble.ActionableMediaAdapter
import app.bubble.IncomingAttachmentBubble
import app.bubble.IncomingPhotoThumbBubble
import app.bubble.IncomingTextBubble
import app.bubble.LogBubbleAdapter
import app.bubble.OutgoingAttachmentBubble
import app.bubble.OutgoingPhotoThumbBubble
import app.bubble.OutgoingTextBubble
import app.bubble.TaskCheckItemAdapter
import app.fields.MiniMap
import app.fields.PinLink
import app.thumbnails.MiniMapAdapter
import app.thumbnails.ProjectRoleListener
import app.thumbnails.RelatedItemToTaskAdapter
import app.thumbnails.SimpleTextAdapter
import app.ui.viewext.ColorUtils
import app.ui.viewext.ThemeColors
import app.ui.views.ActionModeSelector
import adapter.AdapterItem
import adapter.ItemInfo
import adapter.isSameViewTypeAndClass
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.SpacingItemDecoration
import net.cydalio.models.Bubble
import net.cydalio.models.ProjectUser
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatTaskCheckItem
import net.cydalio.themes.R as ThemesR
import java.util.LinkedList
import java.util.UUID

/**
 * Each ItemInfo parameter is handed to its delegate in init, and most are also kept as fields so
 * later position checks can recognise which delegate owns a row.
 */
internal class TaskDetailAdapter(
        context: Context,
        projectId: UUID,
        sectionHeaderItemInfo: ItemInfo<String>,
        actionModeManager: ActionModeSelector<UUID>,
        miniMapItemInfo: ItemInfo<MiniMap>,
        relatedItemToTaskType: ItemInfo<PinLink>,
        taskCheckItemItemInfo: ItemInfo<FatTaskCheckItem>,
        bubbleDateItemInfo: ItemInfo<String>,
        bubbleLogItemInfo: ItemInfo<FatBubble>,
        bubbleIncomingTextItemInfo: ItemInfo<FatBubble>,
        bubbleOutgoingTextItemInfo: ItemInfo<FatBubble>,
        bubbleIncomingPhotoItemInfo: ItemInfo<FatBubble>,
        bubbleOutgoingPhotoItemInfo: ItemInfo<FatBubble>,
        bubbleIncomingPhotoSphereThumbItemInfo: ItemInfo<FatBubble>,
        bubbleOutgoingPhotoSphereThumbItemInfo: ItemInfo<FatBubble>,
        bubbleIncomingAttachmentItemInfo: ItemInfo<FatBubble>,
        bubbleOutgoingAttachmentItemInfo: ItemInfo<FatBubble>,
        bubbleIncomingVideoThumbItemInfo: ItemInfo<FatBubble>,
        bubbleOutgoingVideoThumbItemInfo: ItemInfo<FatBubble>,
        currentUserId: Long,
        imageLoader: ImageLoader,
        filesCacher: FilesCacher,
        callback: TaskDetailAdapter.TaskDetailListener) : DelegateAdapter(context),
        SpacingItemDecoration.SpacingCallback,
        MiniMapAdapter.MiniMapClickListener,
        RelatedItemToTaskAdapter.RelatedItemCallback,
        TaskCheckItemAdapter.TaskCheckItemListener,
        BaseTextBubble.TextCallback,
        BasePhotoThumbBubble.PhotoThumbCallback,
        AttachmentAdapter2.AttachmentCallback,
        BubbleAdapter2.BubbleCallback {

    // Starts empty and is swapped out whole by setItems. All position checks index into it
    // directly, so a position outside its range throws.
    private var items: List<AdapterItem<*>> = emptyList()
    private val sectionHeaderInfo = sectionHeaderItemInfo
    private val miniMapInfo = miniMapItemInfo
    private val relatedItemToTaskTypeInfo = relatedItemToTaskType
    private val taskCheckItemInfo = taskCheckItemItemInfo
    private val bubbleDateInfo = bubbleDateItemInfo
    private val incomingTextInfo = bubbleIncomingTextItemInfo
    private val outgoingTextInfo = bubbleOutgoingTextItemInfo
    private val incomingPhotoInfo = bubbleIncomingPhotoItemInfo
    private val outgoingPhotoInfo = bubbleOutgoingPhotoItemInfo
    private val incomingPhotoSphereThumbInfo = bubbleIncomingPhotoSphereThumbItemInfo
    private val outgoingPhotoSphereThumbInfo = bubbleOutgoingPhotoSphereThumbItemInfo
    private val incomingAttachmentInfo = bubbleIncomingAttachmentItemInfo
    private val outgoingAttachmentInfo = bubbleOutgoingAttachmentItemInfo
    private val incomingVideoThumbInfo = bubbleIncomingVideoThumbItemInfo
    private val outgoingVideoThumbInfo = bubbleOutgoingVideoThumbItemInfo
    private val currentUserId = currentUserId
    private val callback = callback

    /** references to adapters that use a ProjectRoleListener interface  */
    private val itemRenderers: List<ProjectRoleListener<*, *>>

    /* files and media items */
    private val iconColor = ColorUtils.getThemeColor(context, ThemesR.color.fw_icon_color_on_dark_bg)
    // Draws translucent black (alpha 100 of 255) over the thumbnail with SRC_ATOP. Only the two
    // video delegates get this filter, while the 360 photo delegates get a null filter and a
    // background drawable instead.
    private val darkBgColorFilter =
            PorterDuffColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP)
    // Tints the 360 icon on sphere thumbnails, while iconColor tints the play icon on video
    // thumbnails.
    private val thumbIconColor = ThemeColors.primaryIconColor(context)

    /* not all our thumbnail Bubbles have a background, return a drawable which can be null */
    private val sphereThumbActionBackground: Drawable? =
            ContextCompat.getDrawable(context, R.drawable.fw_spherical_photo_thumb_action_icon_bg)

    // This block reads iconColor, darkBgColorFilter, thumbIconColor and
    // sphereThumbActionBackground. Kotlin runs property initializers and init blocks in
    // declaration order, so those fields must stay declared above it.
    init {
        addDelegate(SimpleTextAdapter(sectionHeaderItemInfo, R.layout.task_fragment_section_header_view, R.id.section_header_title))
        // Collects only the delegates that react to role changes: check items plus the ten bubble
        // delegates. Header, mini map, related item, date and log delegates are left out.
        val adapters = LinkedList<ProjectRoleListener<*, *>>()
        // Passing this makes mini map taps return through onMiniMapClicked, which relays them to
        // the listener.
        addDelegate(MiniMapAdapter(context, miniMapItemInfo, projectId, imageLoader, filesCacher, this))
        addDelegate(RelatedItemToTaskAdapter(context, relatedItemToTaskType, true, callback = this))
        addDelegate(DateHeaderAdapter(bubbleDateItemInfo))
        addDelegate(LogBubbleAdapter(context, bubbleLogItemInfo, currentUserId))

        val checkItemAdapter = TaskCheckItemAdapter(context, taskCheckItemItemInfo,
                currentUserId, actionModeManager, this)
        addDelegate(checkItemAdapter)
        adapters.add(checkItemAdapter)

        val textAdapter = IncomingTextBubble(context, bubbleIncomingTextItemInfo,
                currentUserId, imageLoader, filesCacher, actionModeManager, this)
        addDelegate(textAdapter)
        adapters.add(textAdapter)

        val outgoingTextAdapter = OutgoingTextBubble(context, bubbleOutgoingTextItemInfo,
                currentUserId, imageLoader, filesCacher, actionModeManager, this)
        addDelegate(outgoingTextAdapter)
        adapters.add(outgoingTextAdapter)

        val incomingPhotoAdapter = IncomingPhotoThumbBubble(context, bubbleIncomingPhotoItemInfo,
                projectId, currentUserId, imageLoader, filesCacher, actionModeManager, this)
        addDelegate(incomingPhotoAdapter)
        adapters.add(incomingPhotoAdapter)

        val outgoingPhotoAdapter = OutgoingPhotoThumbBubble(context, bubbleOutgoingPhotoItemInfo,
                projectId, currentUserId, imageLoader, filesCacher, actionModeManager, this)
        addDelegate(outgoingPhotoAdapter)
        adapters.add(outgoingPhotoAdapter)

        // The incoming 360 thumbnail uses ActionableMediaAdapter, while the outgoing one below
        // uses ActionableMediaThumbBubble. Both take the 360 icon, the background drawable and no
        // colour filter.
        val incomingSphereThumbAdapter = ActionableMediaAdapter(context,
                bubbleIncomingPhotoSphereThumbItemInfo, CydalioIcons.Icon.fwi_360,
                thumbIconColor, sphereThumbActionBackground, null, projectId,
                currentUserId, imageLoader, filesCacher, actionModeManager, this)
        addDelegate(incomingSphereThumbAdapter)
        adapters.add(incomingSphereThumbAdapter)

        val outgoingSphereThumbAdapter = ActionableMediaThumbBubble(context,
                bubbleOutgoingPhotoSphereThumbItemInfo, CydalioIcons.Icon.fwi_360,
                thumbIconColor, sphereThumbActionBackground, null, projectId,
                currentUserId, imageLoader, filesCacher, actionModeManager, this)
        addDelegate(outgoingSphereThumbAdapter)
        adapters.add(outgoingSphereThumbAdapter)


        // Attachment bubbles
        val inAttachmentAdapter = IncomingAttachmentBubble(context,
                bubbleIncomingAttachmentItemInfo, currentUserId, imageLoader, filesCacher,
                actionModeManager, this)
        addDelegate(inAttachmentAdapter)
        adapters.add(inAttachmentAdapter)
        val outAttachmentAdapter = OutgoingAttachmentBubble(context,
                bubbleOutgoingAttachmentItemInfo, currentUserId, imageLoader, filesCacher,
                actionModeManager, this)
        addDelegate(outAttachmentAdapter)
        adapters.add(outAttachmentAdapter)

        // Video thumbnails use the play icon with no background drawable and the darkening filter.
        val incomingVideoThumbAdapter = ActionableMediaAdapter(context,
                bubbleIncomingVideoThumbItemInfo, GoogleMaterial.Icon.gmd_play_arrow,
                iconColor, null, darkBgColorFilter,
                projectId, currentUserId, imageLoader, filesCacher, actionModeManager, this)
        addDelegate(incomingVideoThumbAdapter)
        adapters.add(incomingVideoThumbAdapter)

        val outgoingVideoThumbAdapter = ActionableMediaThumbBubble(context,
                bubbleOutgoingVideoThumbItemInfo, GoogleMaterial.Icon.gmd_play_arrow,
                iconColor, null, darkBgColorFilter,
                projectId, currentUserId, imageLoader, filesCacher, actionModeManager, this)
        addDelegate(outgoingVideoThumbAdapter)
        adapters.add(outgoingVideoThumbAdapter)
        // Assigned once here because the field is a val without an initializer.
        itemRenderers = adapters
    }

    // Triggers a full rebind through notifyDataSetChanged, so no per-row animations run and every
    // decoration query is evaluated again.
    fun setItems(adapterItems: List<AdapterItem<*>>) {
        items = adapterItems
        notifyDataSetChanged()
    }

    // Only the current user's role matters here, so entries for other users are ignored. The role
    // is pushed to each of the eleven collected renderers in registration order.
    fun applyProjectUserRole(projectUser: ProjectUser) {
        if (projectUser.userId == currentUserId) {
            val role = projectUser.role
            for (renderer in itemRenderers) {
                renderer.onRoleChanged(role)
            }
        }
    }

    // A null bubble is dropped silently, so the listener only ever receives a non-null Bubble.
    override fun onBubbleClick(bubble: Bubble?) {
        bubble?.let { callback.onBubbleClick(it) }
    }

    override fun deleteTaskCheckItem(taskCheckItem: TaskCheckItem) {
        callback.onCheckItemClick(taskCheckItem)
    }

    override fun onTaskCheckItemClick(taskCheckItem: TaskCheckItem) {
        callback.onCheckItemToggle(taskCheckItem)
    }

    override fun onBubbleEdit(bubble: Bubble) {
        callback.onBubbleLongClick(bubble)
    }

    // Only the two actionable media delegates call this. PHOTO_SPHERE and VIDEO are routed to
    // different listener methods, and any other kind throws IllegalStateException.
    override fun onClick(bubble: Bubble) {
        when (bubble.kind) {
            Bubble.Kind.PHOTO_SPHERE -> callback.onPhotoSphereClick(bubble)
            Bubble.Kind.VIDEO -> callback.onVideoPlay(bubble)
            else -> throw IllegalStateException("Unknown actionable media type: " + bubble.kind)
        }
    }

    // onBubbleDelete also ends up here, so both delete paths reach onBubbleAction.
    override fun onDelete(bubble: Bubble) {
        callback.onBubbleAction(bubble)
    }

    override fun onOpen(bubble: Bubble) {
        callback.onBubbleRetry(bubble)
    }

    override fun editTaskCheckItem(taskCheckItem: TaskCheckItem) {
        callback.onCheckItemAction(taskCheckItem)
    }

    override fun onRelatedItemClicked(relatedItem: PinLink) {
        callback.onRelatedItemClick(relatedItem)
    }

    override fun onRemoveRelatedItem(relatedItem: PinLink) {
        callback.onRelatedItemLongClick(relatedItem)
    }

    override fun onMiniMapClicked(miniMap: MiniMap) {
        callback.onMiniMapClicked(miniMap)
    }

    // Returns true only for the final position: with 5 items, only position 4. Callers use it to
    // avoid reading position + 1 past the end.
    override fun isBubble(position: Int): Boolean {
        return itemCount - 1 == position
    }

    // Compares both view type and class against the check item ItemInfo.
    fun isCheckItem(position: Int): Boolean {
        return taskCheckItemInfo.isSameViewTypeAndClass(items[position])
    }

    // True for the first item in a run of consecutive check items. For [header, check, check] it
    // gives position 1 true and position 2 false. The position == 0 test keeps the lookup away
    // from index -1.
    override fun isFirstPosition(position: Int): Boolean {
        return isCheckItem(position) && (position == 0 || !isCheckItem(position - 1))
    }

    // True for the last item in a run of check items. For [check, check, header] it gives position
    // 1 true and position 0 false. At the final position isBubble short-circuits before position +
    // 1 is read.
    override fun isLastPosition(position: Int): Boolean {
        return isCheckItem(position) && (isBubble(position) || !isCheckItem(position + 1))
    }

    // Applies the same last-of-run rule as isLastPosition, but to related items through
    // isSectionEnd.
    override fun canRemoveAt(position: Int): Boolean {
        return isSectionEnd(position) && (isBubble(position) || !isSectionEnd(position + 1))
    }

    // Check items take the same spacing as related items: a run's first one is spaced.
    override fun isSectionStart(position: Int): Boolean = isCheckItem(position)

    // Only the first check item of a run is spaced.
    override fun isSpaced(position: Int): Boolean = isFirstPosition(position)

    override fun isSelectable(position: Int): Boolean = canSelect(position)

    // Shares the onDelete path, so the listener cannot tell which delegate callback fired.
    override fun onBubbleDelete(bubble: Bubble) = onDelete(bubble)

    // True at any related item position, not only at the end of a run.
    override fun isSectionEnd(position: Int): Boolean {
        return relatedItemToTaskTypeInfo.isSameViewTypeAndClass(items.get(position))
    }

    // True at date header positions.
    override fun isFirstItem(position: Int): Boolean {
        return bubbleDateInfo.isSameViewTypeAndClass(items.get(position))
    }

    // True at mini map positions.
    override fun isHeader(position: Int): Boolean {
        return miniMapInfo.isSameViewTypeAndClass(items.get(position))
    }

    // True at section header positions.
    override fun isFooter(position: Int): Boolean {
        return sectionHeaderInfo.isSameViewTypeAndClass(items.get(position))
    }

    // True for the ten bubble view types, incoming and outgoing. Log bubbles, date headers and all
    // other rows return false.
    override fun isGroupEnd(position: Int): Boolean {
        return when (getItemAt(position).getViewType()) {
            incomingTextInfo.getViewType(),
            outgoingTextInfo.getViewType(),
            incomingPhotoInfo.getViewType(),
            outgoingPhotoInfo.getViewType(),
            incomingPhotoSphereThumbInfo.getViewType(),
            outgoingPhotoSphereThumbInfo.getViewType(),
            incomingAttachmentInfo.getViewType(),
            outgoingAttachmentInfo.getViewType(),
            incomingVideoThumbInfo.getViewType(),
            outgoingVideoThumbInfo.getViewType() -> true
            else -> false
        }
    }

    // True for the first related item of a run, mirroring isFirstPosition for check items.
    override fun isHomogeneousItem(position: Int): Boolean {
        return isSectionEnd(position) && (position == 0 || !isSectionEnd(position - 1))
    }

    // A row is selectable at position 0 or when it does not continue a same-user run of bubbles.
    // For bubbles by users 7, 7, 9 the results are true, false, true.
    override fun canSelect(position: Int): Boolean {
        return position == 0 || !isSameType(position, position - 1)
    }

    // Supplies the base adapter with rows from the list set by setItems.
    override fun getFallbackItem(position: Int): AdapterItem<*> {
        return items[position]
    }

    override fun getFallbackItemCount(): Int {
        return items.size
    }

    // Both rows must be one of the ten bubble types and carry the same userId. For example, a text
    // bubble and a photo bubble from the same user match, but a bubble next to a date header never
    // does.
    override fun isSameType(position1: Int, position2: Int): Boolean {
        return isGroupEnd(position1) && isGroupEnd(position2) &&
                userIdIfFatBubble(getItemAt(position1)) == userIdIfFatBubble(getItemAt(position2))
    }

    companion object {
        /**
         * Returns the bubble author's id, or -1 for any payload that is not a FatBubble.
         */
        private fun userIdIfFatBubble(adapterItem: AdapterItem<*>): Long {
            val item = adapterItem.getItem()
            return if (item is FatBubble) item.bubble.userId else -1
        }
    }

    // Extends MiniMapClickListener so onMiniMapClicked can be passed straight through.
    interface TaskDetailListener : MiniMapAdapter.MiniMapClickListener {

        fun onBubbleClick(bubble: Bubble)

        /**
         * Reached from deleteTaskCheckItem.
         */
        fun onCheckItemClick(taskCheckItem: TaskCheckItem)

        /**
         * Reached from onTaskCheckItemClick.
         */
        fun onCheckItemToggle(taskCheckItem: TaskCheckItem)

        /**
         * Called when a video thumb is tapped.
         */

        fun onVideoPlay(bubble: Bubble)

        /**
         * Reached from onBubbleEdit.
         */
        fun onBubbleLongClick(bubble: Bubble)

        fun onRelatedItemClick(relatedItem: PinLink)

        fun onRelatedItemLongClick(relatedItem: PinLink)

        /**
         * Reached from both onDelete and onBubbleDelete.
         */
        fun onBubbleAction(bubble: Bubble)
        /**
         * Reached from editTaskCheckItem.
         */
        fun onCheckItemAction(taskCheckItem: TaskCheckItem)
        /**
         * Reached from onOpen.
         */
        fun onBubbleRetry(bubble: Bubble)
        fun onPhotoSphereClick(bubble: Bubble)
    }
}
