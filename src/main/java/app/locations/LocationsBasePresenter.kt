/*
 * Declares what a locations presenter adds to BasePresenter. It exposes the current task, tells
 * the current and the linked locations apart, toggles a location's link, and filters list items by
 * regex patterns.
 */
package app.locations

import adapter.AdapterItem
import app.presenter.BasePresenter
import net.cydalio.models.Task
import net.cydalio.models.lib.FatLocation
import java.util.regex.Pattern

abstract class LocationsBasePresenter(view: LocationsView): BasePresenter<LocationsView>(view){
  abstract fun getCurrentTask(): Task?
  abstract fun isCurrentLocation(fatLocation: FatLocation): Boolean
  abstract fun isLinkedLocation(fatLocation: FatLocation): Boolean
  abstract fun toggleLocation(fatLocation: FatLocation)
  abstract fun filterItems(filteredItems: List<AdapterItem<*>>, filterPatterns: List<Pattern>): List<AdapterItem<*>>
}
