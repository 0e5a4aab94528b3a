/*
 * Draws a hyperlink chip over the state background: a square icon on the left, and on the right
 * the description, clipped to 16 characters, over a translucent white backdrop. The icon, label
 * and permissions are built once at construction, and the permissions drive both the context menu
 * and selectability. updateDrawableBounds must run before draw2, because it sizes the icon and
 * sets the label's text size and baseline. The companion's measureWidth applies the same clipping
 * and text-size rules, so callers can size the component before it exists. Menu option codes and
 * taps are routed to the callback.
 */
package net.cydalio.widgets.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.withClip
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.IconicsDrawable
import java.util.UUID
import kotlin.math.ceil
import net.cydalio.customViews.R
import net.cydalio.widgets.drawables.WrapperDrawable
import net.cydalio.widgets.lib.ContextMenuOption
import net.cydalio.widgets.lib.InlayableType
import net.cydalio.widgets.lib.OptionSelectedListener
import net.cydalio.widgets.lib.SharedDrawingObjects

class HyperlinkUiComponent(
    context: Context,
    hyperlinkId: UUID,
    description: String?,
    type: Type,
    private val callback: HyperlinkCallback
) : BaseInlayableComponent(
    context,
    hyperlinkId,
    type.toInlayableType(),
    defaultColor,
    true
) {

    enum class Type {
        PLAN, FORM, ATTACHMENT, RFI
    }

    /**
     * Each flag enables one menu option. canMove also decides isSelectable, and canDelete decides
     * allowsDeleteChange.
     */
    class HyperlinkPermissions(val canViewDetails: Boolean, val canMove: Boolean, val canDuplicate: Boolean, val canDelete: Boolean)

    interface HyperlinkCallback {

        fun getIcon(): IIcon
        fun onViewDetails2(id: UUID)
        fun onOpen3(id: UUID)
        fun onMove(id: UUID)
        fun onLongPress(id: UUID)
        fun getPermissions2(hyperlinkId: UUID): HyperlinkPermissions
    }

    /**
     * The icon getter is only invoked for the RFI type, once, while the icon is built.
     */
    private val icon = HyperlinkIcon(context, type, callback::getIcon)
    private val label = HyperlinkTextLabel(description)
    /**
     * Read once, so permission changes after construction do not reach the menu or selection.
     */
    private val permissions = callback.getPermissions2(markupId)


    /**
     * Option codes 0 open, 1 move, 3 move and 4 view details. Option 1 goes through
     * inlayableCallback and does nothing when that is null. Other codes, delete included, are not
     * handled here.
     */
    private fun handleEvent(type: Int) {
        when (type) {
            0 -> callback.onOpen3(markupId)
            1 -> getInlayableCallback()?.onInlayableSelected(markupId)
            3 -> callback.onMove(markupId)
            4 -> callback.onViewDetails2(markupId)
        }
    }

    override fun getPopupListener(): OptionSelectedListener = OptionSelectedListener(::handleEvent)

    /**
     * Four options in a fixed order: details, move, duplicate and delete, each enabled by its own
     * permission flag.
     */
    override fun getMenuOptions(): List<ContextMenuOption> {
        return listOf(ContextMenuOption.DetailsOption(
                isEnabled = permissions.canViewDetails
        ),
                ContextMenuOption.MoveOption(isEnabled = permissions.canMove),
                ContextMenuOption.DuplicateOption(isEnabled = permissions.canDuplicate),
                ContextMenuOption.DeleteOption(
                        isEnabled = permissions.canDelete
                ))
    }

    /**
     * The icon is a square whose side is the component height, and the label's text size and
     * baseline use that same height.
     */
    override fun updateDrawableBounds(componentWidth: Int, componentHeight: Int) {
        super.updateDrawableBounds(componentWidth, componentHeight)
        icon.setSize(componentHeight)
        label.layout(componentHeight)
    }

    override fun draw2(canvas: Canvas) {
        // first draw background
        stateDrawable.draw(canvas)

        // now draw icon on left, clip drawing to a square area on left
        canvas.withClip(0, 0, height, height) { icon.draw(this) }

        // now draw text on right, clip drawing to the area on right
        canvas.withClip(height, 0, width, height) {
            // Shifts the origin so the label draws from x = 0. For example, with height 40 and
            // width 200 the label occupies x 40 to 200, and drawColor fills only that clipped
            // band.
            translate(height.toFloat(), 0f)
            label.draw(this)
        }
    }

    override val isSelectable: Boolean get() = permissions.canMove

    override fun allowsDeleteChange(): Boolean {
        return permissions.canDelete
    }

    /**
     * Editable components open details, and others report a long press; true marks the tap as
     * consumed.
     */
    override fun onTouchSelect(touchX: Float, touchY: Float): Boolean {
        if (isFocused) {
            // a component has focus, ignore taps on other components
            return false
        }

        if (isSelectable2) {
            // we already used this tap for selection purposes
            return false
        }

        if (isEditable) {
            callback.onViewDetails2(markupId)
        } else {
            callback.onLongPress(markupId)
        }
        return true
    }

    /**
     * PLAN and RFI drawables are wrapped with 60% and 90% insets, while FORM and ATTACHMENT load
     * directly with the black fallback.
     */
    private class HyperlinkIcon(context: Context, type: Type, getRfiIcon: () -> IIcon) {
        private val drawable = when (type) {
            Type.PLAN -> WrapperDrawable(
                    context,
                    loadDrawable(context, R.drawable.hyperlink_to_plan),
                    WrapperDrawable.Builder(context)
                            .setInsetWidthPercentage(60f)
                            .setInsetHeightPercentage(60f)
                            .build()
            )
            Type.FORM -> loadDrawable(context, R.drawable.ic_form_attachment)
            Type.ATTACHMENT -> loadDrawable(context, R.drawable.ic_hyperlink_attachment)
            Type.RFI -> WrapperDrawable(
                    context,
                    IconicsDrawable(context, getRfiIcon()),
                    WrapperDrawable.Builder(context)
                            .setInsetWidthPercentage(90f)
                            .setInsetHeightPercentage(90f)
                            .build()
            )

        }

        fun setSize(iconDimension: Int) {
            drawable.setBounds(0, 0, iconDimension, iconDimension)
        }

        fun draw(canvas: Canvas) {
            drawable.draw(canvas)
        }
    }

    private class HyperlinkTextLabel(description: String?) {
        private val paint: Paint = Paint()
        private val text: String = clipDescription(description)
        /**
         * Stays 0 until layout computes it from the measured glyph height.
         */
        private var baseline: Float = 0f

        init {
            paint.color = defaultColor
            // A placeholder size; layout replaces it with a size derived from the height.
            paint.textSize = 0f
            paint.isAntiAlias = true
            paint.textAlign = Paint.Align.LEFT
        }

        fun draw(canvas: Canvas) {
            // draw a background for the text
            canvas.drawColor(OVERLAY_COLOR)
            // now draw the text
            canvas.drawText(text, 0f, baseline, paint)
        }

        // the 'layout' method must be called once, before calling 'draw'
        fun layout(iconDimension: Int) {
            // computing a desired text size to fit the allotted height
            paint.textSize = computeTextSize(iconDimension)
            // compute baseline of text, using it's own height
            SharedDrawingObjects.getSharedPaint().reset()
            // The label's paint is copied into the shared paint so the measurement uses identical
            // settings without changing the label's own paint.
            SharedDrawingObjects.getSharedPaint().set(paint)
            SharedDrawingObjects.getSharedPaint().getTextBounds("a", 0, 1, SharedDrawingObjects.getSharedRect())
            // Centers the height of "a" vertically. For example, a height of 40 with a glyph
            // height of 9 gives (40 + 9) / 2 = 24.5.
            baseline = ((iconDimension + SharedDrawingObjects.getSharedRect().height()).toFloat() / 2f)
        }

    }

    companion object {
        private val OVERLAY_COLOR = Color.argb(180, 255, 255, 255)
        private const val ELLIPSIS = "\u2026"

        /**
         * For example, with an icon dimension of 40 and a measured text width of 30, the text part
         * is ceil(33.6) = 34, for a total of 74.
         */
        fun measureWidth(iconDimension: Int, description: String?): Int {
            val postClipDescription = clipDescription(description)
            SharedDrawingObjects.getSharedPaint().reset()
            SharedDrawingObjects.getSharedPaint().textSize = computeTextSize(iconDimension)
            SharedDrawingObjects.getSharedPaint().getTextBounds(postClipDescription, 0, postClipDescription.length, SharedDrawingObjects.getSharedRect())
            // Adds a 12% margin to the measured bounds, rounded up to whole pixels.
            val textWidth = ceil(SharedDrawingObjects.getSharedRect().width() * 1.12).toInt()
            // measure width is text width on right of square of size 'height'
            return iconDimension + textWidth
        }

        /**
         * A null description becomes empty, and one of exactly 16 characters stays as it is. A
         * 20-character description becomes its first 16 characters plus the ellipsis, 17
         * characters in all.
         */
        private fun clipDescription(description: String?): String {
            // clip the text at 'maxChars' characters
            val maxChars = 16
            val postClipDescription = description ?: ""
            return when {
                postClipDescription.length <= maxChars -> postClipDescription
                else -> postClipDescription.substring(0, maxChars) + ELLIPSIS
            }
        }

        /**
         * For example, an icon dimension of 40 gives a text size of 16.
         */
        private fun computeTextSize(iconDimension: Int): Float {
            return iconDimension / 2.5f
        }

        /**
         * RFI maps to RFI_PLAN, and every other type maps to its matching hyperlink type.
         */
        private fun Type.toInlayableType(): InlayableType {
            return when (this) {
                Type.PLAN -> InlayableType.PLAN_HYPERLINK
                Type.FORM -> InlayableType.FORM_HYPERLINK
                Type.ATTACHMENT -> InlayableType.ATTACHMENT_HYPERLINK
                Type.RFI -> InlayableType.RFI_PLAN
            }
        }

        /**
         * Kept in the companion because the superclass constructor call cannot use instance
         * members; the label paint reads it too.
         */
        private val defaultColor: Int
            get() = Color.RED

        /**
         * A missing resource yields a black ColorDrawable instead of null.
         */
        private fun loadDrawable(context: Context, drawableId: Int): Drawable {
            return ResourcesCompat.getDrawable(context.resources, drawableId, context.theme) ?: ColorDrawable(Color.BLACK)
        }
    }
}
