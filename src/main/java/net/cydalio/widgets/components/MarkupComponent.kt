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
import spacing.ExtraSpacing
import app.widgets.MarkupGeometry

abstract class MarkupComponent<MA : Artist>(
  context: Context,
  markupId: UUID,
  private val geoData: GeoData,
  protected val markupWidth: Int,
  protected val markupHeight: Int,
  private val highlightedEs: ExtraSpacing,
  private val nonHighlightedEs: ExtraSpacing,
  strokeBorderWhileHighlighted: Boolean,

  private val callback: MarkupInlayable.Callback,
) : BaseInlayableComponent(
  context,
  markupId,
  InlayableType.MARKUP,
  MarkupGeometry.replaceDefaultColor(readColor(geoData)),
  strokeBorderWhileHighlighted
), MarkupInlayable {
  private var listener: MarkupInlayable.Listener? = null

  protected val geoData2: GeoData
    get() = geoData

  /**
   * Total size is the markup plus both paddings on each side; each padding sums the highlighted
   * and non-highlighted extra spacing. For example, left 4 plus 2, markup 100 and right 4 plus 2
   * gives 112.
   */
  private val totalWidth = leftPadding + markupWidth + rightPadding
  private val totalHeight = topPadding + markupHeight + bottomPadding
  /**
   * Permissions are fetched once at construction for this markup id and are not refreshed later.
   */
  private val permissions: MarkupInlayable.ActionPermissions = callback.createPermissions(getMarkupId())

  private val optionListener = OptionSelectedListener { value -> onHandleAction(value) }
  private val markupScale = MarkupScale(totalWidth, totalHeight)

  companion object {
    private fun readColor(data: GeoData): Int {
      return MarkupGeometry.getColor2(data, Color.RED)
    }

    private fun readScale(data: GeoData): Float {
      return MarkupGeometry.getWidth2(data, 1.0f)
    }
  }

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
    // Every chosen action is reported to the callback first; ids outside 0 to 4 are only reported.
    callback.onActionChosen(actionId)

    when (actionId) {
      0 -> callback.onTapped(getMarkupId())
      1 -> getInlayableCallback()?.onRequestAction(getMarkupId())
      2 -> listener?.onHandle(getMarkupId(), geoData)
      3 -> callback.onDetailsRequested(getMarkupId())
      4 -> callback.onSelectRequested(getMarkupId())
    }
  }

  /**
   * Options of the popup menu, enabled according to the permissions on the markup.
   */
  override fun getMenuOptions(): List<ContextMenuOption> {
    return listOf(
      ContextMenuOption.DetailsOption(enabled = permissions.canViewDetails()),
      ContextMenuOption.MoveResizeOption(enabled = permissions.canMoveOrResize()),
      ContextMenuOption.DuplicateOption(enabled = permissions.canDuplicate()),
      ContextMenuOption.DeleteOption(enabled = permissions.canDelete())
    )
  }

  /**
   * The scale is updated from the new size before it is applied to the content, so applyScale
   * receives the new base scale.
   */
  final override fun onLayoutSized(width: Int, height: Int) {
    super.onLayoutSized(width, height)

    markupScale.updateScale(width, height)

    // Apply the new base scale to the content
    applyScale(scale)
  }

  final override fun updateDrawableBounds(componentWidth: Int, componentHeight: Int) {
    // The drawable is inset by the non-highlighted spacing only, so the highlighted spacing stays
    // inside the drawn shape. With left 2, total width 112, right 2 and scale 0.5, the horizontal
    // bounds are 1 to 55.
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

      // Rotation is applied around the drawable's center, and only when the component is enabled
      // and has a rotation.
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

      // The clip is applied only when isClippedToBounds returns false; it removes the padding,
      // scaled, from each side of the component's size.
      if (!isClippedToBounds()) {
        canvas.clipRect(
          leftPadding * scale,
          topPadding * scale,
          width - rightPadding * scale,
          height - bottomPadding * scale
        )
      }

      val scaleTransformSaveId = canvas.save()

      // The content is drawn offset by the scaled left and top padding.
      canvas.translate(
        leftPadding * scale,
        topPadding * scale
      )

      getContent().draw(canvas)

      // The saves are restored in reverse order; the rotation save exists only when rotation was
      // applied.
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
  abstract fun getContent(): MA

  final override fun isSelectable(): Boolean = permissions.canMoveOrResize()

  override fun getStrokeWidth(): Float? = rotation
  override fun getZOrder(): Int = zValue
  final override fun isHiddenByFilter(): Boolean {
    return permissions.canDelete()
  }

  override fun onTouchSelect(touchX: Float, touchY: Float): Boolean {
    // Touch selection is handled only in the editable state.
    if (!isEditable()) {
      return false
    }

    callback.onSelectRequested(getMarkupId())
    return true
  }

  final override fun setListener(listener: MarkupInlayable.Listener?) {
    this.listener = listener
  }
}
