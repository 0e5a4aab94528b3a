/*
 * Performs the two task location actions: each hands a TaskOperations call to the single-request
 * runner and then pops the screen. addLocationToTask assigns an existing location, and
 * createLocationForTask makes a new location from a name and assigns it. Both pass the current
 * user, the curation store, the project-user and task-user DAOs and the app context.
 */
package app.locations

import access.TaskOperations
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.models.Task
import net.cydalio.models.lib.FatLocation

class LocationActionsPresenter(
  private val subscriberForUi: SingleRequestRunner,
  private val appComponent: AppComponent,
  private val currentUserId: Long,
  private val popController: () -> Boolean
) :
  LocationTaskActions {
  override fun addLocationToTask(fatLocation: FatLocation, task: Task) {
    subscriberForUi.executeSingle {
      TaskOperations.changeLocation(
        fatLocation,
        task,
        currentUserId,
        appComponent.curationStore,
        appComponent.daos.getProjectUserDao(),
        appComponent.daos.getTaskUserDao(),
        appComponent.appContext
      )
    }
    // The pop comes after executeSingle returns, and the Boolean from popController is ignored.
    popController()
  }

  override fun createLocationForTask(name: String, task: Task) {
    subscriberForUi.executeSingle {
      TaskOperations.changeToNewLocation(
        name,
        task,
        currentUserId,
        appComponent.curationStore,
        appComponent.daos.getProjectUserDao(),
        appComponent.daos.getTaskUserDao(),
        appComponent.daos.getLocationDao(),
        appComponent.appContext
      )
    }
    popController()
  }

}
