/*
 * Lists what the presenter can ask of the locations screen: a permission state, a message, the
 * location items, and whether creating locations is allowed.
 */
package app.locations

import adapter.AdapterItem
import app.markup2.PermissionGuard
import app.presenter.View2
import net.cydalio.models.lib.FatLocation

interface LocationsView: View2 {

  fun showPermission(permission: PermissionGuard.PermissionCheck?)

  fun showMessage(message: String)

  fun showLocations(adapterItems: List<AdapterItem<FatLocation>>)

  fun setCanCreateLocations(canCreateLocations: Boolean)
}
