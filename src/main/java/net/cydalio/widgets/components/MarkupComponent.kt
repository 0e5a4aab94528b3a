/*
 * Draws one markup from its GeoData over the shared state background and routes popup-menu choices
 * to the markup callback. Padding on each side is the sum of both extra spaces, and MarkupScale
 * turns the laid-out size into a base scale and an overflow scale. A resize updates the scale and
 * hands it to applyScale before the background bounds are recomputed; draw2 then stacks outline
 * scale, optional rotation, background, optional clip and padding offset before the subclass
 * content draws.
 */
package net.cydalio.widgets.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import java.util.UUID
import app.measure.Artist
import net.cydalio.geo.GeoData
import net.cydalio.widgets.lib.ContextMenuOption
import net.cydalio.widgets.lib.InlayableType
import net.cydalio.widgets.lib.MarkupScale
import net.cydalio.widgets.lib.OptionSelectedListener
import app.canvas.widgets.ExtraSpaces
import app.widgets.MarkupGeometry

abstract class MarkupComponent<MA : Artist>(
  context: Context,
  markupId: UUID,
  protected val geoData: GeoData,
  protected val markupWidth: Int,
  protected val markupHeight: Int,
  private val highlightedEs: ExtraSpaces,
  private val nonHighlightedEs: ExtraSpaces,
  isEditable: Boolean,

  private val callback: MarkupInlayable.Callback,
) : BaseInlayableComponent(
  context,
  markupId,
  InlayableType.MARKUP,
  MarkupGeometry.replaceDefaultColor(readColor(geoData)),
  isEditable
), MarkupInlayable {
  private var listener: MarkupInlayable.Listener? = null

  protected val data: GeoData
    get() = geoData

  /**
   * E.g. extra spaces of 4 and 6 on each side with markupWidth 100 give totalWidth 4 + 6 + 100 + 4
   * + 6 = 120.
   */
  private val totalWidth = leftPadding + markupWidth + rightPadding
  private val totalHeight = topPadding + markupHeight + bottomPadding
  /**
   * Read once at construction, so menu enabling, isSelectable and isHiddenByFilter keep these
   * values for the component's lifetime.
   */
  private val permissions: MarkupInlayable.ActionPermissions = callback.permissionsFor(markupId)

  private val optionListener = object : OptionSelectedListener {
    override fun onOptionSelected(optionId: Int) = onHandleAction(optionId)
  }
  private val markupScale = MarkupScale(totalWidth, totalHeight)

  companion object {
    private fun readColor(data: GeoData): Int {
      return MarkupGeometry.getColor2(data, Color.RED)
    }

    private fun readScale(data: GeoData): Float {
      return MarkupGeometry.getWidth(data, 1.0f)
    }
  }

  /**
   * zOrder reports this value, the same color read that feeds the base background.
   */
  private val zValue = readColor(geoData)
  private val defaultScale = readScale(geoData)

  // ------------------------------------------------------------------------------------------------

  private val scale: Float
    get() = markupScale.baseScale

  private val bottomPadding: Int
    get() = highlightedEs.bottom + nonHighlightedEs.bottom

  private val leftPadding: Int
    get() = highlightedEs.left + nonHighlightedEs.left

  private val rightPadding: Int
    get() = highlightedEs.right + nonHighlightedEs.right

  private val topPadding: Int
    get() = highlightedEs.top + nonHighlightedEs.top

  private val outlineScale: Float
    get() = markupScale.overflowScale

  // ------------------------------------------------------------------------------------------------

  private val rotation = geoData.properties.rotation

  // ------------------------------------------------------------------------------------------------

  /**
   * Listener that dispatches the option chosen in the popup menu.
   */
  override fun getPopupListener(): OptionSelectedListener = optionListener

  private fun onHandleAction(actionId: Int) {
    callback.onOptionSelected(actionId)

    // callback.onOptionSelected hears every id first; ids 0 to 4 then trigger one further action
    // each, and any other id stops there. Id 1 goes to the Inlayable.Callback and id 2 to the
    // MarkupInlayable.Listener, each skipped when unset.
    when (actionId) {
      0 -> callback.onViewDetails(markupId)
      1 -> getInlayableCallback()?.onInlayableSelected(markupId)
      2 -> listener?.onMarkupAttached(markupId, geoData)
      3 -> callback.onDuplicate(markupId)
      4 -> callback.onDelete(markupId)
    }
  }

  /**
   * Options of the popup menu, enabled according to the permissions on the markup.
   */
  override fun getMenuOptions(): List<ContextMenuOption> {
    // All four options are always returned, disabled ones included, so the list is never empty and
    // the base onTouchDown shows a menu whenever it otherwise may.
    return listOf(
      ContextMenuOption.DetailsOption(isEnabled = permissions.canViewDetails),
      ContextMenuOption.MoveResizeOption(isEnabled = permissions.canMoveOrResize),
      ContextMenuOption.DuplicateOption(isEnabled = permissions.canDuplicate),
      ContextMenuOption.DeleteOption(isEnabled = permissions.canDelete)
    )
  }

  final override fun onLayoutSized(width: Int, height: Int) {
    super.onLayoutSized(width, height)

    // Runs inside setSize before updateDrawableBounds, so the bounds below already use the updated
    // scale.
    markupScale.updateScale(width, height)

    // Apply the new base scale to the content
    applyScale(scale)
  }

  final override fun updateDrawableBounds(componentWidth: Int, componentHeight: Int) {
    // Insets the background from the padded area by the non-highlighted extra spaces, ignoring the
    // passed size; e.g. totalWidth 120, left and right 6, scale 2 give left 12 and right (120 - 6)
    // * 2 = 228.
    stateDrawable.setBounds(
      (nonHighlightedEs.left * scale).toInt(),
      (nonHighlightedEs.top * scale).toInt(),
      ((totalWidth - nonHighlightedEs.right) * scale).toInt(),
      ((totalHeight - nonHighlightedEs.bottom) * scale).toInt()
    )
  }

  /**
   * Applies the given draw scale to the markup's content.
   */
  abstract fun applyScale(drawScale: Float, translateToOrigin: Boolean = true)

  protected open fun isClippedToBounds() = true

  final override fun draw2(canvas: Canvas) {
    // Nothing is drawn while either scale is zero or negative.
    if (scale > 0f && outlineScale > 0f) {
      val outlineScaleSaveIndex = canvas.save()
      canvas.scale(outlineScale, outlineScale)
      val rotation = geoData.properties.rotation

      // Rotation is re-read from the properties on each draw and applied about the background's
      // center only when isEnabled() is true and a rotation is set.
      val rotationSaveIndex = if (isEnabled() && rotation != null) {
        canvas.save().also {
          canvas.rotate(
            rotation,
            stateDrawable.bounds.exactCenterX(),
            stateDrawable.bounds.exactCenterY()
          )
        }
      } else null

      stateDrawable.draw(canvas)
      val restrictOverflowSaveIndex = canvas.save()

      // The clip is applied only when isClippedToBounds returns false, and then limits drawing to
      // the area inside the scaled padding of the current width and height.
      if (!isClippedToBounds()) {
        canvas.clipRect(
          leftPadding * scale,
          topPadding * scale,
          width - rightPadding * scale,
          height - bottomPadding * scale
        )
      }

      val scaleTransformSaveId = canvas.save()

      canvas.translate(
        leftPadding * scale,
        topPadding * scale
      )

      content.draw(canvas)

      // Restores run in reverse order of the saves, unwinding translate, clip, rotation and
      // outline scale.
      canvas.restoreToCount(scaleTransformSaveId)
      canvas.restoreToCount(restrictOverflowSaveIndex)
      if (rotationSaveIndex != null) {
        canvas.restoreToCount(rotationSaveIndex)
      }
      canvas.restoreToCount(outlineScaleSaveIndex)
    }
  }

  /**
   * Artist that draws the markup's content.
   */
  abstract val content: MA

  final override val isSelectable: Boolean get() = permissions.canMoveOrResize

  override val strokeWidth: Float? get() = rotation
  override val zOrder: Int get() = zValue
  final override fun isHiddenByFilter(): Boolean {
    // Reported as hidden by filter exactly when the delete permission is granted.
    return permissions.canDelete
  }

  override fun onTouchSelect(touchX: Float, touchY: Float): Boolean {
    // With the editable flag set, a touch-select deletes through the callback and is consumed;
    // otherwise it is ignored.
    if (!isEditable) {
      return false
    }

    callback.onDelete(markupId)
    return true
  }

  final override fun setListener(listener: MarkupInlayable.Listener?) {
    this.listener = listener
  }
}
