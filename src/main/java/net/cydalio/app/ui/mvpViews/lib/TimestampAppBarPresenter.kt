/*
 * Drives a toolbar whose title is a formatted timestamp. setupAppBar stores the ToolbarConsumer,
 * applies a white colorizer, inflates an info and share menu, and writes the title. Every toolbar
 * change goes through that consumer, so calls before setupAppBar have no visible effect. Menu taps
 * reach the AppBarCallback through ThrottledAction wrappers. toggleAppBar alternates between the
 * fade-out and fade-in toolbar actions.
 */
package net.cydalio.app.ui.mvpViews.lib

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.MenuItem
import app.gardebex.ToolbarConsumer
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.themes.R as ThemesR
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import throttle.ThrottledAction

/** Manages an app bar that shows a timestamp as its title, with info and share actions. */
class TimestampAppBarPresenter(
  private val context: Context,
  private val appBarIconManager: ToolbarActions,
  private var timestamp: DateTime?,
  private val dateFormatter: DateTimeFormatter,
  private val timeFormatter: DateTimeFormatter,
  private val callback: AppBarCallback
) {
  /**
   * Null until setupAppBar runs; each helper skips its work while it is null.
   */
  private var appBarWrapper: ToolbarConsumer? = null
  /**
   * False means the bar is treated as shown, so the first toggle hides it and the second shows it
   * again.
   */
  private var toggled: Boolean = false

  private fun hideAppBar() {
    appBarWrapper?.withToolbar(HideToolbarAction)
  }

  private fun showAppBar() {
    appBarWrapper?.withToolbar(ShowToolbarAction)
  }

  private fun setAppBarActions(
    infoDrawableId: Drawable,
    infoCallback: () -> Unit,
    shareDrawableId: Drawable,
    shareCallback: () -> Unit
  ) {
    // Inflates R.menu.photo and binds icons and clicks in one pass. It is reached only through
    // buildMenuActions from setupAppBar.
    appBarWrapper?.withToolbar { appBar ->
      appBar.inflateMenu(R.menu.photo)
      appBar.menu.findItem(R.id.action_navigate).setIcon(infoDrawableId)
      appBar.menu.findItem(R.id.action_share).setIcon(shareDrawableId)
      appBar.setOnMenuItemClickListener { item -> onMenuItemSelected(infoCallback, shareCallback, item) }
    }
  }

  /**
   * Returns true for the info and share items to consume the tap. For any other item it returns
   * false.
   */
  private fun onMenuItemSelected(infoCallback: () -> Unit, shareCallback: () -> Unit, item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.action_navigate -> {
        infoCallback()
        true
      }
      R.id.action_share -> {
        shareCallback()
        true
      }
      else -> false
    }
  }

  private fun buildMenuActions() {
    // Each tap reaches the callback only through this wrapper's fire method.
    val shareCallback = ThrottledAction {
      callback.onShareClick()
    }
    val infoCallback = ThrottledAction {
      callback.onInfoClick()
    }
    val infoDrawable = IconicsDrawable(context, GoogleMaterial.Icon.gmd_info_outline)
      .colorRes(ThemesR.color.fw_icon_color_on_dark_bg)
      .actionBar().respectFontBounds(true)

    val shareDrawable = IconicsDrawable(context, GoogleMaterial.Icon.gmd_share)
      .colorRes(ThemesR.color.fw_icon_color_on_dark_bg)
      .actionBar().respectFontBounds(true)

    setAppBarActions(infoDrawable, { infoCallback.fire() }, shareDrawable, { shareCallback.fire() })
  }

  /**
   * Builds the title from the date and time strings through the fw_two_strings format.
   */
  private fun updateTitle() {
    appBarWrapper?.withToolbar { appBar ->
      appBar.title = appBar.context.getString(
        R.string.fw_two_strings,
        dateFormatter.print(timestamp),
        timeFormatter.print(timestamp)
      )
    }
  }

  fun toggleAppBar() {
    if (toggled) {
      showAppBar()
    } else {
      hideAppBar()
    }
    // Flips the flag after acting, so the flag's current value always picks the next action.
    toggled = !toggled
  }

  fun setupAppBar(appBarWrapper: ToolbarConsumer) {
    this.appBarWrapper = appBarWrapper

    // Colors the toolbar white before the menu is inflated and the title set.
    appBarWrapper.withToolbar(appBarIconManager.makeColorizer(Color.WHITE))
    buildMenuActions()
    updateTitle()
  }

  fun setTimestamp(timestamp: DateTime?): Unit {
    this.timestamp = timestamp
    // Redraws the title immediately. Before setupAppBar, the new value is only stored and used at
    // setup.
    updateTitle()
  }

  interface AppBarCallback {
    fun onInfoClick()
    fun onShareClick()
  }

  companion object
}
