/*
 * Draws a directional pad as a filled circle with four white arrow icons and turns touches into
 * direction events for a listener. onSizeChanged splits the view into a 3×3 grid and places each
 * icon in an edge-middle cell. Those icon bounds serve both as drawing areas and as hit areas in
 * handleTouch. Until a size change has set the bounds, hit tests and icon placement do not reflect
 * the view's size.
 */
package net.cydalio.widgets.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.ui.viewext.ColorUtils
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import kotlin.math.min
import net.cydalio.customViews.R
import net.cydalio.themes.R as ThemesR

/** Class to display a DPad (directional buttons). */
class DPadView @JvmOverloads constructor(context: Context,
                                         attrs: AttributeSet? = null,
                                         defStyleAttr: Int = 0)
  : View(context, attrs, defStyleAttr) {

  interface DirectionListener {
    fun onDirection(event: Event)
  }

  enum class Event {
    UP, DOWN, LEFT, RIGHT, NONE
  }

  /**
   * Fill paint for the background circle; its color is set from the theme in init.
   */
  private val paint = Paint()

  private val leftIcon = createIcon(context, CommunityMaterial.Icon2.cmd_menu_left)
  private val rightIcon = createIcon(context, CommunityMaterial.Icon2.cmd_menu_right)
  private val upIcon = createIcon(context, CommunityMaterial.Icon2.cmd_menu_up)
  private val downIcon = createIcon(context, CommunityMaterial.Icon2.cmd_menu_down)

  /**
   * Null means touches are still consumed but not reported.
   */
  private var eventListener: DirectionListener? = null

  init {
    paint.apply {
      isAntiAlias = true
      color = ColorUtils.getColor(context, ThemesR.color.fw_version_bg_color)
    }
    setBackgroundColor(Color.TRANSPARENT)
  }

  fun setEventListener(listener: DirectionListener?) {
    eventListener = listener
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // Centered circle whose radius is half the shorter side, so it fits inside non-square views.
    canvas.drawCircle(width / 2f, height / 2f, min(width, height) / 2f, paint)

    downIcon.draw(canvas)
    upIcon.draw(canvas)
    leftIcon.draw(canvas)
    rightIcon.draw(canvas)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // One third of each dimension, rounded down by integer division. With w = h = 300: up is
    // (100,0,200,100), down (100,200,200,300), left (0,100,100,200), right (200,100,300,200). The
    // center cell and the corners belong to no icon.
    val width = w / 3
    val height = h / 3
    this.downIcon.bounds = Rect(width, h - height, w - width, this.height)
    this.upIcon.bounds = Rect(width, 0, w - width, height)
    this.leftIcon.bounds = Rect(0, height, width, h - height)
    this.rightIcon.bounds = Rect(w - width, height, this.width, h - height)
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    when (event.actionMasked) {
      // Lifting or cancelling the gesture always reports NONE, so the listener can treat
      // directions as held until then.
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        eventListener?.onDirection(Event.NONE)
      }
      else -> handleTouch(event)
    }

    // Returning true keeps the view receiving the rest of the gesture, including moves and the
    // final up.
    return true
  }

  /**
   * Runs on every non-ending action, including each move, so a direction is re-reported repeatedly
   * while the finger stays on it. NONE is reported when the finger is in the center or a corner.
   */
  private fun handleTouch(event: MotionEvent) {
    val eventType: Event = when {
      // Rect.contains includes the left and top edges but excludes the right and bottom. For
      // example, a touch at (150, 250) in a 300×300 view gives DOWN.
      downIcon.bounds.contains(event.x.toInt(), event.y.toInt()) -> Event.DOWN
      upIcon.bounds.contains(event.x.toInt(), event.y.toInt()) -> Event.UP
      leftIcon.bounds.contains(event.x.toInt(), event.y.toInt()) -> Event.LEFT
      rightIcon.bounds.contains(event.x.toInt(), event.y.toInt()) -> Event.RIGHT
      else -> Event.NONE
    }

    eventListener?.onDirection(eventType)
  }

  companion object {
    fun createIcon(context: Context, icon: IIcon): Drawable {
      // White icon sized from a dimension resource, used by all four arrows.
      return IconicsDrawable(context, icon).color(Color.WHITE)
        .sizeRes(R.dimen.cv_default_icon_drawable_size)
        .respectFontBounds(true)
    }
  }
}
