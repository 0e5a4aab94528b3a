/*
 * Pages through media items, giving each page its own Conductor router whose root controller is
 * chosen by the item's model type and kind. Bubbles, attachments and RFI attachments each have a
 * builder that picks a markup controller when showMarkupsIfPossible is set and the kind allows it,
 * and a plain display controller otherwise. controllersByRouter records which media id each router
 * shows, so that after setItems getItemPosition can move a page to its item's new index or drop
 * it. showPosition should run whenever a page becomes current: it first resets the neighbouring
 * pages and then gives the app bar to the current one.
 */
package app.report

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.viewpager.RouterPagerAdapter
import app.gardebex.ToolbarConsumer
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.controllers.authenticated.MediaDisplayController
import net.cydalio.app.ui.controllers.authenticated.PhotoMarkupController
import net.cydalio.app.ui.controllers.unauthenticated.AppToolbarController
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.app.ui.models.fromAttachment
import net.cydalio.app.ui.models.fromBubble
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import net.cydalio.models.Bubble
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.RfiAttachment
import net.cydalio.models.lib.FatMedia
import net.cydalio.models.lib.PhotoInfo
import java.util.UUID

class MediaPagerAdapter(
    host: Controller,
    private val viewPagerOffScreenPageLimit: Int,
    private val showMarkupsIfPossible: Boolean = true
) : RouterPagerAdapter(host) {

    /**
     * Filled in configureRouter and read in getItemPosition; it is keyed by router because the
     * pager passes routers back as page objects.
     */
    private val controllersByRouter = HashMap<Router, UUID>()

    private var items = listOf<FatMedia<RemoteAndDeviceCreatable<UUID>>>()

    init {
        // Keeps saved state for at most one page that is no longer attached, which limits memory
        // when paging through many media items.
        setMaxPagesToStateSave(1)
    }

    private fun createAttachmentController(media: Attachment, origin: FatMedia.MediaOrigin?): Controller {
        // Built up front because both display branches below use it; the markup branch uses a
        // PhotoInfo instead.
        val markupInfo = FileInfoImpl.fromAttachment(
            attachment = media,
            timestamp = media.createdAt
        )
        return when (media.kind) {
            Attachment.Kind.PHOTO -> {
                if (showMarkupsIfPossible) {
                    // The origin picks the PhotoInfo variant, and a null or other origin falls
                    // back to a plain attachment. For example, an attachment that came from a
                    // multi-hyperlink keeps that link's id.
                    val photoInfo = when (origin) {
                        is FatMedia.MediaOrigin.FromFormSectionRecordInputValue ->
                            PhotoInfo.FromFormSectionRecordInputValue(origin.fsrivId, media)
                        is FatMedia.MediaOrigin.FromMultiHyperlink ->
                            PhotoInfo.FromMultiHyperlink(origin.multiHyperlinkId, media)
                        else -> PhotoInfo.FromAttachment(media)
                    }
                    PhotoMarkupController.newInstance(
                        projectId = media.projectId,
                        photoInfo = photoInfo
                    )
                } else {
                    MediaDisplayController.newSimplePhotoInstance(
                        projectId = media.projectId,
                        fileInfo = markupInfo,
                        cacheDirectory = CacheDirectory.TEMP
                    )
                }
            }
            // Photo spheres and videos always get the display controller, whatever
            // showMarkupsIfPossible says.
            Attachment.Kind.PHOTO_SPHERE, Attachment.Kind.VIDEO -> {
                MediaDisplayController.newInstance(
                    projectId = media.projectId,
                    fileInfo = markupInfo,
                    cacheDirectory = CacheDirectory.TEMP
                )
            }
            else -> throw UnsupportedOperationException("Not a media attachment (${media}.id)")
        }
    }

    private fun createBubbleController(media: Bubble): Controller {
        return when (media.kind) {
            // All three photo-like bubble kinds can show markups; annotated drawings are handled
            // the same way as photos.
            Bubble.Kind.PHOTO,
            Bubble.Kind.PHOTO_WITH_ANNOTATIONS,
            Bubble.Kind.DRAWING_WITH_ANNOTATIONS -> {
                when (showMarkupsIfPossible) {
                    true -> PhotoMarkupController.newInstance(
                        projectId = media.projectId,
                        photoInfo = PhotoInfo.FromBubble(media)
                    )
                    false -> {
                        MediaDisplayController.newSimplePhotoInstance(
                            projectId = media.projectId,
                            fileInfo = FileInfoImpl.fromBubble(
                                bubble = media,
                                timestamp = media.deviceCreatedAt
                            ),
                            cacheDirectory = CacheDirectory.TEMP
                        )
                    }
                }
            }
            Bubble.Kind.VIDEO,
            Bubble.Kind.PHOTO_SPHERE ->
                MediaDisplayController.newInstance(
                    projectId = media.projectId,
                    fileInfo = FileInfoImpl.fromBubble(
                        bubble = media,
                        timestamp = media.deviceCreatedAt
                    ),
                    cacheDirectory = CacheDirectory.TEMP
                )
            else -> throw UnsupportedOperationException("Not a media bubble (${media}.id)")
        }
    }

    private fun createRfiController(media: RfiAttachment): Controller {
        // When markups are on, every RFI attachment goes to the markup controller whatever its
        // kind; the kind only matters in the display branch.
        return when (showMarkupsIfPossible) {
            true -> PhotoMarkupController.newInstance(
                projectId = media.projectId,
                photoInfo = PhotoInfo.FromRfiAttachment(media)
            )
            false -> {
                // Without a file URL there is nothing to display
                val url = media.fileUrl
                    ?:
                        throw UnsupportedOperationException("Media item has no url: $media")

                MediaDisplayController.newSimplePhotoInstance(
                    projectId = media.projectId,
                    fileInfo = FileInfoImpl(
                        modelId = media.id,
                        fileName = media.name,
                        thumbUrl = media.thumbUrl,
                        fullUrl = url,
                        type = when (media.kind) {
                            // Only these three kinds count as photos in the display branch; every
                            // other kind is shown with an UNKNOWN file type.
                            RfiAttachment.Kind.NEW_PHOTO,
                            RfiAttachment.Kind.EXISTING_PHOTO,
                            RfiAttachment.Kind.CROPPED_PLAN ->
                                FileInfo.Type.PHOTO
                            else ->
                                FileInfo.Type.UNKNOWN
                        },
                        source = FileInfo.Source.RFI_ATTACHMENT,
                        timestamp = media.deviceCreatedAt,
                        linkedAttachmentId = media.attachmentId,
                        flattenedUrl = media.flattenedFileUrl,
                        creatorUserId = media.creatorUserId
                    ),
                    cacheDirectory = CacheDirectory.TEMP
                )
            }
        }
    }

    private fun createController(position: Int): Controller {
        if (position < 0 || position >= items.size) {
            Lumber.logger.error("Index out of bounds: Index: $position, Size: ${items.size}")
            // Out-of-range positions get a fallback controller instead of a crash
            return AppToolbarController()
        }

        val media = items[position]
        val data = media.media
        val origin = media.origin

        // Dispatch is by model class; the attachment builder is the only one that uses the origin.
        return when (data) {
            is Bubble -> createBubbleController(data)
            is Attachment -> createAttachmentController(data, origin)
            is RfiAttachment -> createRfiController(data)
            else -> throw UnsupportedOperationException("Model is not a media item: $data")
        }
    }

    private fun preloadNeighbors(position: Int) {
        // The window covers the pages the ViewPager keeps alive on each side, clamped to the list.
        // For example, position 5 with a limit of 2 and 10 items gives 3..7, and position 0 gives
        // 0..2. With an empty list, lastIndex is -1, so the range is empty.
        val minIndex = (position - viewPagerOffScreenPageLimit).coerceAtLeast(0)
        val maxIndex = (position + viewPagerOffScreenPageLimit).coerceAtMost(items.lastIndex)
        for (i in minIndex..maxIndex) {
            // A page with no router yet is skipped.
            getRouter(i)?.let {
                val controller = it.backstack.lastOrNull()?.controller
                // Puts every page in the window back into its inactive state. This includes the
                // current page, which showPosition then turns on again.
                when (controller) {
                    is PhotoMarkupController -> {
                        controller.setLoading(false)
                    }
                    is MediaDisplayController -> {
                        controller.setMenuEnabled(false)
                    }
                }
            }
        }
    }

    override fun configureRouter(router: Router, position: Int) {
        // A router that is reused keeps its existing controller; only a new router gets a
        // controller built for this position.
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(createController(position)))
        }
        // The id is recorded on every call, even for a reused router, so the map always reflects
        // what each router currently shows.
        controllersByRouter[router] = items[position].media.id
    }

    fun showPosition(position: Int, appBarWrapper: ToolbarConsumer) {
        // Must run before the current page is activated, because the current page falls inside the
        // window and would otherwise be reset straight after.
        preloadNeighbors(position)
        getRouter(position)?.let {
            val controller = it.backstack.lastOrNull()?.controller
            when (controller) {
                is PhotoMarkupController -> {
                    controller.setAppBar(appBarWrapper)
                    controller.setLoading(true)
                }
                is MediaDisplayController -> {
                    controller.setAppBar(appBarWrapper)
                    controller.setMenuEnabled(true)
                }
            }
        }
    }

    override fun getCount() = items.size

    override fun getItemPosition(`object`: Any): Int {
        // An object with no recorded id is reported as POSITION_NONE, so the pager destroys that
        // page.
        val itemId = controllersByRouter[`object`] ?: return POSITION_NONE

        // Searching by id lets a page follow its item when setItems reorders the list, and returns
        // POSITION_NONE once the item is gone.
        val index = items.indexOfFirst { it.media.id == itemId }
        return when (index) {
            -1 -> POSITION_NONE
            else -> index
        }
    }

    fun setItems(items: List<FatMedia<RemoteAndDeviceCreatable<UUID>>>) {
        this.items = items
        // Makes the pager ask getItemPosition for every live page, which then matches pages to the
        // new list by id.
        notifyDataSetChanged()
    }
}
