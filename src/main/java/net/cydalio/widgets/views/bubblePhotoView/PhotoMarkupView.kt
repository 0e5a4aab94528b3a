package net.cydalio.widgets.views.bubblePhotoView

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.DensityUtils
import java.util.UUID
import net.cydalio.geo.GeoData
import net.cydalio.widgets.components.MarkupInlayable
import net.cydalio.widgets.lib.LocatedItem
import net.cydalio.widgets.lib.SizeProvider
import net.cydalio.widgets.views.ToolbarUi

/**
 * A photo with its markups: a BubblePhotoContent filling the view and a BubblePhotoToolbarView at
 * the bottom right. The toolbar's tool goes to the content, and the content's events go to the
 * callback in container pixels.
 */
class PhotoMarkupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), BubblePhotoContent.Listener, BubblePhotoToolbarView.ToolbarActivityListener {

    interface PhotoMarkupCallback {
        fun onPositionChanged(posX: Int, posY: Int)
        fun onMarkupGeometryChanged(markupId: UUID, newGeometry: GeoData.Geometry)
        fun onContentTapped()
        fun onDuplicateCancelled()
        fun onGeoDataChanged(geoData: GeoData)
        fun onTextLengthChanged(minLength: Int, maxLength: Int)
        fun onInlayTranslated(inlayableId: UUID, translateX: Int, translateY: Int)
    }

    private val content = BubblePhotoContent(context, this)
    private val toolbar = BubblePhotoToolbarView(context)
    private var callback: PhotoMarkupCallback? = null

    init {
        toolbar.toolbarActivityListener = this
        addView(content, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val margin = DensityUtils.dpToPixels(context, ToolbarUi.spacing)
        addView(toolbar, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM or Gravity.END).apply {
            setMargins(margin, margin, margin, margin)
        })
    }

    fun setCallback(callback: PhotoMarkupCallback?) {
        this.callback = callback
    }

    var markupChunks: List<LocatedItem<out MarkupInlayable>> = emptyList()
        set(value) {
            field = value
            content.setMarkupChunks(value)
        }

    var defaultContainerDimensions: SizeProvider
        get() = content.defaultContainerDimensions
        set(value) {
            content.defaultContainerDimensions = value
        }

    /** The photo under the markups; the overlays show once it is set. */
    var bubbleImage: Bitmap? = null
        set(value) {
            field = value
            value?.let(content::setBubbleImage)
        }

    /** The photo with its markups drawn on it, as one new bitmap. */
    val bubbleBitmap: Bitmap
        get() = content.captureBitmap()

    // PhotoDetailView calls showToolbar for a viewer who may not mark the photo up (or whose markups are unavailable)
    // and hideToolbar for one who may: the markup tools show only in the second case.
    fun showToolbar() {
        toolbar.visibility = View.INVISIBLE
    }

    fun hideToolbar() {
        toolbar.visibility = View.VISIBLE
    }

    fun resetToolbar() {
        toolbar.collapseTools()
    }

    /** The next tap on the photo picks a position, reported through onPositionChanged. */
    fun clearContent() {
        content.startChoosingPoint()
    }

    fun restoreContent() {
        content.cancelPointChoice()
    }

    fun commitContent() {
        content.finishDrawing()
    }

    fun setBubbleText(text: String) {
        content.setMarkupText(text)
    }

    override fun onPointChosen(posX: Int, posY: Int) {
        callback?.onPositionChanged(posX, posY)
    }

    override fun onMarkupGeometryChanged(markupId: UUID, newGeometry: GeoData.Geometry) {
        callback?.onMarkupGeometryChanged(markupId, newGeometry)
    }

    override fun onMarkupEditStarted() {
        toolbar.resetToolbar()
    }

    override fun onEditingCancelled() {
        callback?.onContentTapped()
    }

    override fun onPointChoiceCancelled() {
        callback?.onDuplicateCancelled()
    }

    override fun onGeoDataSelected(geoData: GeoData) {
        callback?.onGeoDataChanged(geoData)
    }

    override fun onTextLengthLimits(minValidTextLength: Int, maxValidTextLength: Int) {
        callback?.onTextLengthChanged(minValidTextLength, maxValidTextLength)
    }

    override fun onInlayableMoved(inlayableId: UUID, translateX: Int, translateY: Int) {
        callback?.onInlayTranslated(inlayableId, translateX, translateY)
    }

    override fun onToolSelected(tool: BubblePhotoTool, color: Int) {
        content.setTool(tool, color)
    }

    override fun onReset() {
        content.clearTool()
    }

    override fun onDismiss() {
        content.dismissPointChoice()
    }
}
