/*
 * Shows content inside a zoom-pan layout and keeps scrolling and child placement inside a content
 * rectangle derived from an original size and a restriction type. setOriginalSize either fits the
 * original aspect ratio into the view or applies fixed multipliers. updateContentSize then stores
 * the result, notifies the size listener and requests layout. At any scale the content is centered
 * in the scaled area, every child is laid out on it, and the four scroll limits are derived from
 * it and then passed through a replaceable ScrollLimitPlugin. onSizeChanged and setRestrictionType
 * both rerun setOriginalSize with the stored original size.
 */
package net.cydalio.widgets.layouts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.JvmOverloads
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min
import net.cydalio.widgets.lib.CacheLocals as MutableDimension2D
import net.cydalio.widgets.lib.SizeProvider
import app.ui.viewext.ThemeColors

open class RestrictiveZoomPanLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : ZoomPanLayout(context, attrs) {

  /**
   * Receives the content size at scale 1 each time it changes.
   */
  interface SizeChangeListener {
    fun onContentSizeChanged(width: Float, height: Float)
  }

  /**
   * Each method gets the limit the layout computed, plus the content edge, the scale, the current
   * viewport and the unscaled content size, and returns the limit to use.
   */
  interface ScrollLimitPlugin {
    fun computeRightLimit(
      computedScrollLimit: Int,
      contentRightEdge: Int,
      forScale: Float,
      viewportRect: Rect,
      restrictedContentDimensions: SizeProvider
    ): Int

    fun computeTopLimit(
      computedScrollLimit: Int,
      contentTopEdge: Int,
      forScale: Float,
      viewportRect: Rect,
      restrictedContentDimensions: SizeProvider
    ): Int

    fun computeBottomLimit(
      computedScrollLimit: Int,
      contentBottomEdge: Int,
      forScale: Float,
      viewportRect: Rect,
      restrictedContentDimensions: SizeProvider
    ): Int

    fun computeLeftLimit(
      computedScrollLimit: Int,
      contentLeftEdge: Int,
      forScale: Float,
      viewportRect: Rect,
      restrictedContentDimensions: SizeProvider
    ): Int
  }

  /**
   * UseRatio scales the original size by fixed multipliers; UnrestrictedType fits the original
   * aspect ratio into the view.
   */
  sealed class RestrictionType {
    data class UseRatio(
      val originalWidthMultiplier: Float,
      val originalHeightMultiplier: Float
    ) : RestrictionType()

    object UnrestrictedType : RestrictionType()
  }

  private val contentBounds = Rect()
  /**
   * When true, drawOverlay fills everything outside the content rectangle with the theme
   * background color.
   */
  protected var drawBackgroundOutsideChildren = false
  private var sizeChangeListener: SizeChangeListener? = null
  private var hierarchyChangeListener: ViewGroup.OnHierarchyChangeListener? = null
  /**
   * Unscaled content size produced by setOriginalSize; the scroll and edge math reads it.
   */
  private val contentSize: MutableDimension2D =
    MutableDimension2D(0, 0)
  /**
   * Last original size passed in, kept so that a resize or a restriction change can recompute the
   * content.
   */
  private val originalSize: MutableDimension2D =
    MutableDimension2D(0, 0)
  private var restrictionType: RestrictionType =
    RestrictionType.UnrestrictedType
  /**
   * Reused by getViewportRect so that scroll-limit calls do not allocate.
   */
  private val viewportRect = Rect()
  private val backgroundColor = ThemeColors.backgroundColor(context)

  /**
   * Ratio from original units to view pixels. It is set only in the unrestricted branch with a
   * positive ratio; the other branches keep the previous value.
   */
  var sheetViewDimenToViewportScale: Float =
    1f
    private set

  private var scrollPlugin: ScrollLimitPlugin = DEFAULT_SCROLL_PLUGIN

  init {
    // Registered through super so that the override below cannot replace the forwarder; outside
    // listeners are stored and called by the forwarder instead.
    super.setOnHierarchyChangeListener(HierarchyChangeForwarder())
  }

  /**
   * Viewport in scrolled coordinates; for example, scroll (30, 40) on a 200 by 100 view gives 30,
   * 40, 230, 140.
   */
  private fun getViewportRect(): Rect {
    val x = scrollX
    val y = scrollY
    viewportRect.set(x, y, width + x, height + y)
    return viewportRect
  }

  private fun updateContentSize(width: Int, height: Int) {
    // Only a real change notifies the listener and requests layout, so repeated calls with the
    // same size do nothing.
    if (contentSize.width != width || contentSize.height != height) {
      contentSize.setSize(width = width, height = height)

      this.sizeChangeListener?.onContentSizeChanged(
        scaledContentWidth(1.0f),
        scaledContentHeight(1.0f)
      )
      // Skips the request when a layout is already pending.
      if (!isLayoutRequested) {
        requestLayout()
      }
    }
  }

  /**
   * Clips out the content rectangle at the current scale and fills the rest, so only the area
   * around the content gets the background.
   */
  override fun drawOverlay(canvas: Canvas) {
    if (drawBackgroundOutsideChildren) {
      this.contentBounds.set(
        getContentLeft(currentScale),
        getContentTop(currentScale),
        getContentRight(currentScale),
        getContentBottom(currentScale)
      )
      val count = canvas.save()
      // clipOutRect exists from API 26; older versions use the deprecated DIFFERENCE region op to
      // clip out the same rectangle.
      if (Build.VERSION.SDK_INT < 26) {
        @Suppress("DEPRECATION")
        canvas.clipRect(contentBounds, Region.Op.DIFFERENCE)
      } else {
        canvas.clipOutRect(contentBounds)
      }
      canvas.drawColor(backgroundColor)
      canvas.restoreToCount(count)
    }
  }

  /**
   * When the scaled content is at least as tall as the view, the limit puts the content bottom at
   * the view's bottom edge; for example, a content bottom of 900 in a 600-pixel-high view gives
   * 300. Otherwise the limit equals the minimum, which pins vertical scrolling.
   */
  override fun getMaxScrollY(scale: Float): Int {
    val height = height
    val contentBottom = getContentBottom(scale)
    return scrollPlugin.computeBottomLimit(
      if (scaledContentHeight(scale) - height >= 0f) {
        contentBottom - height
      } else {
        getMinScrollY(scale)
      },
      contentBottom,
      scale,
      getViewportRect(),
      contentSize
    )
  }

  /**
   * Same rule horizontally: scrolling stops where the content's right edge meets the view's right
   * edge, or is pinned to the minimum when the content is narrower than the view.
   */
  override fun getMaxScrollX(scale: Float): Int {
    val width = width
    val contentRight = getContentRight(scale)
    return scrollPlugin.computeRightLimit(
      if (scaledContentWidth(scale) - width >= 0f) {
        contentRight - width
      } else {
        getMinScrollX(scale)
      },
      contentRight,
      scale,
      getViewportRect(),
      contentSize
    )
  }

  /**
   * When the content is narrower than the view, the minimum centers the scaled area; for example,
   * a scaled width of 400 in a 600-pixel-wide view gives (400 - 600) / 2 = -100.
   */
  override fun getMinScrollX(scale: Float): Int {
    val width = width
    val contentLeft = getContentLeft(scale)
    return scrollPlugin.computeLeftLimit(
      if (scaledContentWidth(scale) - width >= 0f) {
        contentLeft
      } else {
        //We want to center the shorter measurement, such that the content IS centered horizontally.
        //We just have to be sure that very tall images still make it into the viewport
        (Math.round(getScaledWidth(scale)) - width) / 2
      },
      contentLeft,
      scale,
      getViewportRect(),
      contentSize
    )
  }

  /**
   * Vertical counterpart of getMinScrollX: the content top, or a centering offset when the content
   * is shorter than the view.
   */
  override fun getMinScrollY(scale: Float): Int {
    val height = height
    val contentTop = getContentTop(scale)
    return scrollPlugin.computeTopLimit(
      if (scaledContentHeight(scale) - height >= 0f) {
        contentTop
      } else {
        //We want to center the shorter measurement, such that the content IS centered vertically.
        //We just have to be sure that very wide images still make it into the viewport
        (Math.round(getScaledHeight(scale)) - height) / 2
      },
      contentTop,
      scale,
      getViewportRect(),
      contentSize
    )
  }

  /**
   * Every child gets the content rectangle, whatever the child.
   */
  override fun getChildBottom(child: View, scale: Float): Int {
    return getContentBottom(scale)
  }

  override fun getChildLeft(child: View, scale: Float): Int {
    return getContentLeft(scale)
  }

  override fun getChildRight(child: View, scale: Float): Int {
    return getContentRight(scale)
  }

  override fun getChildTop(child: View, scale: Float): Int {
    return getContentTop(scale)
  }

  /**
   * Null params are replaced by zero-size defaults before they reach the superclass.
   */
  override fun addViewInLayout(child: View, index: Int, params: ViewGroup.LayoutParams?): Boolean {
    return super.addViewInLayout(child, index, params ?: generateDefaultLayoutParams())
  }

  override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams = ViewGroup.LayoutParams(0, 0)

  /**
   * Bottom and right round up while top and left round down, so the integer rectangle never falls
   * short of the fractional content.
   */
  protected fun getContentBottom(scale: Float): Int {
    return ceil((getContentTop(scale) + scaledContentHeight(scale)).toDouble()).toInt()
  }

  protected fun getContentLeft(scale: Float): Int {
    // Centers the content in the scaled area; for example, a scaled width of 1000 with a content
    // width of 600 puts the left edge at 200.
    return floor(((getScaledWidth(scale) - scaledContentWidth(scale)) / 2).toDouble()).toInt()
  }

  protected fun getContentRight(scale: Float): Int {
    return ceil((getContentLeft(scale) + scaledContentWidth(scale)).toDouble()).toInt()
  }

  protected fun getContentTop(scale: Float): Int {
    return floor(((getScaledHeight(scale) - scaledContentHeight(scale)) / 2).toDouble()).toInt()
  }

  protected fun scaledContentHeight(scale: Float): Float {
    return scaleBy(contentSize.height.toFloat(), scale)
  }

  protected fun scaledContentWidth(scale: Float): Float {
    return scaleBy(contentSize.width.toFloat(), scale)
  }

  /**
   * Reads the view's width and height, so before layout the unrestricted result is 0 by 0;
   * onSizeChanged reruns it once a size is known.
   */
  fun setOriginalSize(originalWidth: Int, originalHeight: Int) {
    originalSize.setSize(originalWidth, originalHeight)
    val originalRatio: Float
    var restrictedUnRotatedWidth: Int
    var restrictedUnRotatedHeight: Int
    when (val restriction = restrictionType) {
      RestrictionType.UnrestrictedType -> {
        // Float division keeps the fraction; for example, 300 by 400 gives 0.75.
        originalRatio = originalWidth.toFloat() /
            originalHeight.toFloat().coerceAtLeast(0f)
        //Force the ratio into limits
        when {
          originalRatio > 0f -> {
            when {
              // Taller than wide, so the view height is filled first; for example, 300 by 400 in a
              // 1000 by 800 view gives 600 by 800 and a scale of 800 / 400 = 2.
              originalRatio < 1f -> {
                restrictedUnRotatedWidth = Math.round(height * originalRatio)
                restrictedUnRotatedHeight = height

                sheetViewDimenToViewportScale = height / originalHeight.toFloat()

                //Witdth check
                if (restrictedUnRotatedWidth > width) {
                  restrictedUnRotatedHeight = Math.round(width / originalRatio)
                  restrictedUnRotatedWidth = width

                  sheetViewDimenToViewportScale = width / originalWidth.toFloat()
                }
              }
              // Wider than tall, so the view width is filled first, falling back to the height
              // when the derived height overflows.
              originalRatio > 1f -> {
                restrictedUnRotatedWidth = width
                restrictedUnRotatedHeight = Math.round(width / originalRatio)

                sheetViewDimenToViewportScale = width / originalWidth.toFloat()

                //Height check
                if (restrictedUnRotatedHeight > height) {
                  restrictedUnRotatedWidth = Math.round(height * originalRatio)
                  restrictedUnRotatedHeight = height

                  sheetViewDimenToViewportScale = height / originalHeight.toFloat()
                }
              }
              else -> {
                // A square original becomes the largest square that fits.
                // sheetViewDimenToViewportScale follows the smaller view side here.
                restrictedUnRotatedWidth = min(width, height)
                restrictedUnRotatedHeight = restrictedUnRotatedWidth

                sheetViewDimenToViewportScale = restrictedUnRotatedWidth / originalWidth.toFloat()
              }
            }
          }
          else -> {
            // A zero or negative ratio, or NaN from a 0 by 0 original, gives empty content and
            // leaves the scale untouched.
            restrictedUnRotatedWidth = 0
            restrictedUnRotatedHeight = 0
          }
        }
      }
      is RestrictionType.UseRatio -> {
        // The multipliers apply to the original size directly and ignore the view; for example, a
        // width of 2000 with 0.5 gives 1000.
        restrictedUnRotatedWidth =
          Math.round(originalWidth * restriction.originalWidthMultiplier)
        restrictedUnRotatedHeight =
          Math.round(originalHeight * restriction.originalHeightMultiplier)
      }
    }

    updateContentSize(restrictedUnRotatedWidth, restrictedUnRotatedHeight)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // Recomputes the content for the new view size from the stored original size.
    setOriginalSize(originalSize.width, originalSize.height)
  }

  /**
   * Hooks for subclasses; the forwarder calls them before the outside listener.
   */
  protected open fun onRestrictedChildAdded(child: View) {}

  protected open fun onRestrictedChildRemoved(child: View) {}

  /**
   * Only stores the listener; the forwarder stays installed on the superclass and calls it.
   */
  override fun setOnHierarchyChangeListener(listener: OnHierarchyChangeListener?) {
    hierarchyChangeListener = listener
  }

  fun setRestrictedChildrenSizeChangeListener(listener: SizeChangeListener) {
    sizeChangeListener = listener
  }

  /**
   * Null restores the default plugin, which passes every limit through unchanged.
   */
  fun setScrollPlugin(scrollPlugin: ScrollLimitPlugin?) {
    this.scrollPlugin = scrollPlugin ?: DEFAULT_SCROLL_PLUGIN
  }

  /**
   * Recomputes the content immediately and redraws.
   */
  fun setRestrictionType(restrictionType: RestrictionType) {
    this.restrictionType = restrictionType
    setOriginalSize(originalSize.width, originalSize.height)
    invalidate()
  }

  /**
   * Same null-params substitution, for the overload that can skip the layout request.
   */
  override fun addViewInLayout(
    child: View,
    index: Int,
    params: ViewGroup.LayoutParams?,
    preventRequestLayout: Boolean
  ): Boolean {
    return super.addViewInLayout(
      child,
      index,
      params ?: generateDefaultLayoutParams(),
      preventRequestLayout
    )
  }

  private inner class HierarchyChangeForwarder : OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View, child: View) {
      onRestrictedChildAdded(child)
      hierarchyChangeListener?.onChildViewAdded(parent, child)
    }

    override fun onChildViewRemoved(parent: View, child: View) {
      onRestrictedChildRemoved(child)
      hierarchyChangeListener?.onChildViewRemoved(parent, child)
    }
  }

  companion object {
    /**
     * Returns every computed limit unchanged, so the layout behaves as if no plugin were set.
     */
    private val DEFAULT_SCROLL_PLUGIN = object : ScrollLimitPlugin {
      override fun computeRightLimit(
        computedScrollLimit: Int,
        contentRightEdge: Int,
        forScale: Float,
        viewportRect: Rect,
        restrictedContentDimensions: SizeProvider
      ): Int {
        return computedScrollLimit
      }

      override fun computeTopLimit(
        computedScrollLimit: Int,
        contentTopEdge: Int,
        forScale: Float,
        viewportRect: Rect,
        restrictedContentDimensions: SizeProvider
      ): Int {
        return computedScrollLimit
      }

      override fun computeBottomLimit(
        computedScrollLimit: Int,
        contentBottomEdge: Int,
        forScale: Float,
        viewportRect: Rect,
        restrictedContentDimensions: SizeProvider
      ): Int {
        return computedScrollLimit
      }

      override fun computeLeftLimit(
        computedScrollLimit: Int,
        contentLeftEdge: Int,
        forScale: Float,
        viewportRect: Rect,
        restrictedContentDimensions: SizeProvider
      ): Int {
        return computedScrollLimit
      }
    }
  }
}
