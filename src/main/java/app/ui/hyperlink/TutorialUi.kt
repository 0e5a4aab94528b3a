/*
 * Inflates the tutorial screen, keeps its pager and its back, next and done buttons, and ties the
 * page indicator to the pager. Each button becomes a flat mini FAB with a themed icon of one
 * shared size. The icons are set only after all three buttons have been found, because
 * setButtonIcons reads the lateinit properties.
 */
package app.ui.hyperlink

import android.content.Context
import android.view.View
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import com.rd.PageIndicatorView
import app.ui.viewext.ColorUtils
import app.ui.viewext.DimensionUtils
import net.cydalio.app.R
import net.cydalio.app.ui.lib.ViewFactory

class TutorialUi : ViewFactory {
  lateinit var viewPager : ViewPager
    private set
  lateinit var buttonPrev : FloatingActionButton
    private set
  lateinit var buttonNext : FloatingActionButton
    private set
  lateinit var buttonDone : FloatingActionButton
    private set

  private fun createIcon(
      context : Context,
      icon : IIcon,
      resolvedColor : Int,
      sizeInPx : Int) : IconicsDrawable {

    // sizePx fixes the drawable's size, so all three icons come out the same size whatever the
    // button size.
    return IconicsDrawable(context, icon).color(resolvedColor).sizePx(sizeInPx)
        .respectFontBounds(true)
  }

  /**
   * Removes the shadow and shrinks the button to mini size, then returns the same button so it can
   * be assigned in one expression.
   */
  private fun applyFabStyle(fab : FloatingActionButton) : FloatingActionButton {
    ViewCompat.setElevation(fab, 0f)
    fab.size = FloatingActionButton.SIZE_MINI

    return fab
  }

  private fun setButtonIcons(context : Context) {
    val drawableSize =
        DimensionUtils.dimensionSize(context, R.dimen.fw_fab_drawable_size)
    val fabIconColor =
        ColorUtils.getThemeColor(context, net.cydalio.themes.R.color.fw_icon_color_on_dark_bg)


    buttonDone.setImageDrawable(
        createIcon(context, GoogleMaterial.Icon.gmd_check, fabIconColor, drawableSize))

    buttonPrev.setImageDrawable(
        createIcon(context, GoogleMaterial.Icon.gmd_arrow_back, fabIconColor, drawableSize))

    buttonNext.setImageDrawable(
        createIcon(context, GoogleMaterial.Icon.gmd_arrow_forward, fabIconColor, drawableSize))
  }

  override fun createView(context : Context) : View {
    val view = View.inflate(context, R.layout.layout_tutorial, null)

    viewPager = view.findViewById<ViewPager>(R.id.pager_tutorial)
    val indicator = view.findViewById<PageIndicatorView>(R.id.pager_indicator_tutorial)

    // The indicator follows the pager's page changes; it isn't stored, so callers reach only the
    // pager.
    indicator.setViewPager(viewPager)

    buttonPrev = applyFabStyle(view.findViewById<FloatingActionButton>(R.id.button_tutorial_prev))
    buttonNext = applyFabStyle(view.findViewById<FloatingActionButton>(R.id.button_tutorial_next))
    buttonDone = applyFabStyle(view.findViewById<FloatingActionButton>(R.id.button_tutorial_done))

    // Must come after the three assignments above, or reading the lateinit buttons throws.
    setButtonIcons(context)

    return view
  }
}
