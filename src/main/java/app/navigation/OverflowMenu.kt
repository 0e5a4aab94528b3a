/*
 * Manages an action-bar overflow control whose popup lists icon entries, such as the support
 * entry. Entries are added to an OverflowAdapter reached through menuContentLazy.
 * addOverflowMenuItem hosts that adapter in an OverflowView, set as the action view of a new menu
 * item, and records the view so the adapter's dismiss request can close its popup.
 */
package app.navigation

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import app.filter.list.FilterableEntry
import app.filter.list.FilterableEntry.OnEntryClickListener
import app.filter.list.IconEntry
import app.report.OverflowAdapter
import app.ui.viewext.ThemeColors
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.OverflowViewHolder
import net.cydalio.widgets.views.OverflowView
import text.LazyFactory

class OverflowMenu(
  private val context: Context,
  private val appComponent: AppComponent,
  private val callback: OverflowCallback,
) {
  /**
   * The adapter's listener reads overflowView at call time, so a dismiss request before
   * addOverflowMenuItem has run finds null and does nothing.
   */
  private val menuContentLazy = LazyFactory.create {
    OverflowAdapter(context, appComponent.imageLoader, appComponent.filesCacher, object : OverflowAdapter.Listener {
      override fun onDismissRequested() {
        overflowView?.dismissPopup()
      }
    })
  }

  /**
   * Each access goes through menuContentLazy.value, so addItem and addOverflowMenuItem use the
   * adapter held by that factory.
   */
  private val menuContent: OverflowAdapter
    get() = menuContentLazy.value

  private var overflowView: OverflowView? = null

  interface OverflowCallback {
    fun onSupportRequested()
  }

  /**
   * Each entry takes its label from the string resource and is tinted with the theme's primary
   * icon color, both resolved against the context when the item is added.
   */
  private fun addItem(
      stringRes: Int,
      icon: IIcon,
      importance: Int,
      useRoundedView: Boolean,
      onClickListener: OnEntryClickListener,
  ) {
    menuContent.addEntry(
        IconEntry(
            context.getString(stringRes),
            icon,
            ThemeColors.instance.primaryIconColor(context),
            importance,
            useRoundedView,
            onClickListener
        )
    )
  }

  /**
   * The default importance of 0 is passed straight to the entry, and the support entry does not
   * use the rounded view.
   */
  fun addSupportItem(importance: Int = 0) {
    addItem(
        R.string.fw_support,
        GoogleMaterial.Icon.gmd_help_outline,
        importance,
        false,
        object : OnEntryClickListener {
          override fun onClick(entry: FilterableEntry): Boolean {
            // The file store is notified before the callback runs, and the click then returns true
            // to the adapter.
            appComponent.fileStore.onSupportSelected()
            callback.onSupportRequested()
            return true
          }
        })
  }

  fun addOverflowMenuItem(menu: Menu) {
    val overflowMenuItem = menu.add(
      Menu.NONE,
      Menu.NONE,
      98303,
      context.getString(R.string.fw_overflow)
    )
    val overflowHolder = OverflowViewHolder()
    // SHOW_AS_ACTION_ALWAYS keeps the item in the bar, where its custom action view is shown.
    overflowMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    overflowMenuItem.actionView = overflowHolder.createView(context)
    overflowHolder.overflowView.setAdapter(menuContent)
    overflowHolder.overflowView.setImageDrawable(
      IconicsDrawable(context, GoogleMaterial.Icon.gmd_more_vert)
        .actionBar()
        .color(ThemeColors.instance.primaryIconColor(context))
        .respectFontBounds(true)
    )
    // Calling this again overwrites the field, so later dismiss requests reach only the newest
    // view.
    overflowView = overflowHolder.overflowView
  }
}
