/*
 * Turns a photo's markups into positioned inlay components for a PhotoMarkupView and answers the
 * action callbacks from those components. setMarkups keeps the list and, once container dimensions
 * are known, builds one chunk per drawable markup and pushes the chunks to the view.
 * setContainerDimensions reruns that build over the kept markups, so either call order ends with
 * chunks shown. Action and permission callbacks look up markup ids in the kept list and pass
 * decisions to PhotoMarkupCallback, using the user and media link set earlier.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import app.cydalio.view.MarkupWithBounds
import net.cydalio.geo.GeoData.Properties.Style
import net.cydalio.models.Bubble
import net.cydalio.models.lib.GeoData
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoInfo
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.widgets.components.MarkupComponentFactory
import net.cydalio.widgets.components.MarkupInlayable
import net.cydalio.widgets.lib.LocatedItem
import net.cydalio.widgets.lib.PaddingCalculator
import net.cydalio.widgets.lib.SizeProvider
import net.cydalio.widgets.views.bubblePhotoView.BubblePhotoMarkupEditor.FixedDescriptionLabels
import net.cydalio.widgets.views.bubblePhotoView.PhotoMarkupView
import net.cydalio.widgets.views.sheetView.MeasurementsConfig
import java.util.LinkedList
import java.util.UUID

class PhotoMarkupPresenter(private val photoInfo: PhotoInfo, private val photoMarkupView: PhotoMarkupView, private val callback: PhotoMarkupCallback) : MarkupInlayable.Callback {

    private val viewContext: Context
        get() = photoMarkupView.context

    /**
     * Null until setContainerDimensions is called; while it is null, setMarkups only stores the
     * list and builds nothing.
     */
    private var containerDimensions: SizeProvider? = null
    /**
     * Null until setMediaLink is called; permission branches that need a specific link type then
     * deny updates.
     */
    private var mediaLink: MediaLink? = null
    /**
     * Scratch rects that every buildMarkupChunk call resets and reuses, so their contents only
     * hold for the chunk being built.
     */
    private val visibleRect = Rect()
    private val markupRect = Rect()
    private var markups: Collection<MarkupWithBounds<MarkupEntity>> = emptyList()
    private var markupChunks: List<LocatedItem<out MarkupInlayable>> = emptyList()
    /**
     * These values feed the permission checks until setCurrentUser replaces them.
     */
    private var currentUserId: Long = -1
    private var currentUserRole = ProjectUserRole.FOLLOWER
    private var currentUserPmRole: ProjectUserPmRole? = ProjectUserPmRole.CONTRIBUTOR

    /**
     * The component receives the result of changeOpacity(255), while padding and description
     * labels are read from the unmodified geoData.
     */
    private fun withFullOpacity(geoData: GeoData): GeoData {
        return geoData.changeOpacity(255)
    }

    /**
     * Returns null for styles outside the six listed, or when the factory yields no component, so
     * such markups are left out of the chunk list.
     */
    private fun buildMarkupChunk(markupWithBounds: MarkupWithBounds<MarkupEntity>, defaultContainerDimensions: SizeProvider): LocatedItem<MarkupInlayable>? {
        val markup = markupWithBounds.markup
        val geoData = markup.geoData

        // Bounds are rounded up, so a width of 100.2 becomes 101.
        val width = Math.ceil(markupWithBounds.width.toDouble()).toInt()
        val height = Math.ceil(markupWithBounds.height.toDouble()).toInt()

        visibleRect.setEmpty()
        markupRect.setEmpty()
        PaddingCalculator.calculatePadding(viewContext, geoData, visibleRect, markupRect)
        val style = geoData.properties.style
        if (listOf(Style.ARROW, Style.DRAWING, Style.MEASUREMENT, Style.RECTANGLE, Style.PTS_RECTANGLE, Style.TEXT).contains(style)) {
            val component = MarkupComponentFactory.createMarkup(
                    viewContext,
                    markup.id,
                    withFullOpacity(geoData),
                    width, height,
                    visibleRect,
                    markupRect,
                    3.33f, 1f,
                    3.33f, 1f,
                    0f, 2.5f,
                    MeasurementsConfig(lineMeasurer = FixedDescriptionLabels(geoData.properties.description)),
                    this)

            if (component != null) {
                // Each side's padding is the visible inset plus the markup inset. For example,
                // width 101 with left 4+6=10 and right 4+6=10 gives chunkWidth 121, and the x
                // offset is stored as the fraction 10/121, about 0.083, not in pixels.
                val left = visibleRect.left + (markupRect.left)
                val top = visibleRect.top + (markupRect.top)
                val right = visibleRect.right + markupRect.right
                val bottom = visibleRect.bottom + markupRect.bottom
                val chunkWidth = width + left + right
                val chunkHeight = height + top + bottom

                val viewTopLeftPoint = Point(markupWithBounds.left.toInt(), markupWithBounds.top.toInt())
                val markupOffsetInChunk = PointF(left.toFloat() / chunkWidth, top.toFloat() / chunkHeight)
                return ComponentPlacement(chunkWidth, chunkHeight, viewTopLeftPoint, markupOffsetInChunk, null, defaultContainerDimensions, false, false, component)
            }
        }
        return null
    }

    interface PhotoMarkupCallback {
        fun viewMarkupDetails(markupEntity: MarkupEntity)

        fun openMarkupEditor(markupEntity: MarkupEntity)

        fun openMarkup(markupEntity: MarkupEntity)

        fun canEditMarkupAsHyperlink(creatorUserId: Long, currentUserId: Long, currentUserRole: ProjectUserRole): Boolean

        fun canAttachToForm(creatorUserId: Long, currentUserId: Long, formId: UUID, currentUserRole: ProjectUserRole): Boolean

        fun canAttachToRfi(creatorUserId: Long, currentUserId: Long, rfiId: UUID, currentUserPmRole: ProjectUserPmRole?): Boolean

        fun canAttachToBubble(currentUserId: Long, currentUserRole: ProjectUserRole, bubble: Bubble): Boolean

        fun onMarkupActionTriggered()
    }

    /**
     * A linear search that returns the first markup with the id, or null when none matches; every
     * id-based callback below relies on it.
     */
    fun findMarkupById(id: UUID): MarkupEntity? {
        return markups.find { it.markup.id == id }?.markup
    }

    /**
     * Pushes the last built list, which stays empty until chunks have been built at least once.
     */
    fun applyMarkupChunks() {
        photoMarkupView.markupChunks = markupChunks
    }

    fun setCurrentUser(userId: Long, role: ProjectUserRole, pmRole: ProjectUserPmRole?) {
        this.currentUserId = userId
        this.currentUserRole = role
        this.currentUserPmRole = pmRole
    }

    fun setContainerDimensions(dimensions: SizeProvider) {
        this.containerDimensions = dimensions
        // Rebuilds from the kept markups, so a list set before the dimensions arrive is not lost.
        setMarkups(markups)
    }

    fun setMarkups(markups: Collection<MarkupWithBounds<MarkupEntity>>) {
        this.markups = markups
        val defaultContainerDimensions = this.containerDimensions
        if (defaultContainerDimensions != null) {
            // Markups that yield no chunk are skipped, so the view's list can be shorter than the
            // markup list.
            val markupChunks = LinkedList<LocatedItem<MarkupInlayable>>()
            for (markupWithBounds in markups) {
                val markupChunk = buildMarkupChunk(markupWithBounds, defaultContainerDimensions)
                if (markupChunk != null) {
                    markupChunks.add(markupChunk)
                }
            }
            this.markupChunks = markupChunks
            applyMarkupChunks()
        }
    }

    /**
     * Options 1, 2 and 3 all fire the same callback, and any other value is ignored.
     */
    override fun onOptionSelected(option: Int) {
        when (option) {
            1, 2, 3 -> callback.onMarkupActionTriggered()
        }
    }

    override fun onViewDetails(markupId: UUID) {
        findMarkupById(markupId)?.let {
            callback.viewMarkupDetails(it)
        }
    }

    fun setMediaLink(mediaLink: MediaLink) {
        this.mediaLink = mediaLink
    }

    /**
     * Forwards the found markup to callback.openMarkup; an unknown id does nothing.
     */
    override fun onDelete(markupId: UUID) {
        findMarkupById(markupId)?.let {
            callback.openMarkup(it)
        }
    }

    /**
     * The first permission is always true and the other three always match each other. Because
     * this is a when expression without else, adding a PhotoInfo subtype needs a new branch here.
     */
    override fun permissionsFor(markupId: UUID) = when (photoInfo) {
        is PhotoInfo.FromMultiHyperlink -> {
            // Requires a known markup, a plan link and hyperlink edit rights.
            val shouldShowUpdate = findMarkupById(markupId) != null && mediaLink is MediaLink.ToPlan && callback.canEditMarkupAsHyperlink(photoInfo.creatorUserId, currentUserId, currentUserRole)
            MarkupInlayable.ActionPermissions(true, shouldShowUpdate, shouldShowUpdate, shouldShowUpdate)
        }

        is PhotoInfo.FromAttachment -> {
            // A form link checks form rights and an RFI link checks PM-role rights; any other
            // link, or a null one, denies.
            val shouldShowUpdate = findMarkupById(markupId) != null
                    && when (val linkTo = mediaLink) {
                is MediaLink.ToForm -> callback.canAttachToForm(photoInfo.creatorUserId, currentUserId, linkTo.formId, currentUserRole)
                is MediaLink.ToRfi -> callback.canAttachToRfi(photoInfo.creatorUserId, currentUserId, linkTo.rfiId, currentUserPmRole)
                else -> false
            }
            MarkupInlayable.ActionPermissions(true, shouldShowUpdate, shouldShowUpdate, shouldShowUpdate)
        }

        is PhotoInfo.FromFormSectionRecordInputValue -> {
            // The cast repeats the is-check because mediaLink is a mutable property and cannot be
            // smart cast.
            val shouldShowUpdate = findMarkupById(markupId) != null  && (mediaLink is MediaLink.ToForm) && callback.canAttachToForm(photoInfo.creatorUserId, currentUserId, (mediaLink as MediaLink.ToForm).formId, currentUserRole)
            MarkupInlayable.ActionPermissions(true, shouldShowUpdate, shouldShowUpdate, shouldShowUpdate)
        }

        is PhotoInfo.FromBubble -> {
            // Unlike the other branches, this one does not require the markup id to be found.
            val permRes = callback.canAttachToBubble(currentUserId, currentUserRole, photoInfo.bubble)
            MarkupInlayable.ActionPermissions(true, permRes, permRes, permRes)
        }

        is PhotoInfo.FromRfiAttachment -> {
            // Takes the RFI id from the attachment itself, so mediaLink is not consulted.
            val shouldShowUpdate = findMarkupById(markupId) != null && callback.canAttachToRfi(photoInfo.creatorUserId, currentUserId, photoInfo.rfiAttachment.rfiId, currentUserPmRole)
            MarkupInlayable.ActionPermissions(true, shouldShowUpdate, shouldShowUpdate, shouldShowUpdate)
        }

    }

    /**
     * Forwards the found markup to openMarkupEditor; an unknown id does nothing.
     */
    override fun onDuplicate(markupId: UUID) {
        findMarkupById(markupId)?.let {
            callback.openMarkupEditor(it)
        }
    }

    companion object
}
