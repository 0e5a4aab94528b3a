/*
 * Describes the back stack leading into one project, with the projects list at the bottom and the
 * project screen from ProjectController.createAccessibilityChecker on top, both using fade
 * transitions. Its fields travel through a Parcel in a fixed order that createFromParcel reads
 * back by position.
 */
package app.navigation

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.bluelinelabs.conductor.RouterTransaction
import app.dashboard.ProjectController
import net.cydalio.app.ui.lib.Group
import app.projects.ui.ProjectsController
import java.util.UUID

data class ProjectStackBuilder(
    private val projectId: UUID,
    private val projectName: String,
    private val defaultGroup: Group,
    private val initiallyShouldOpenDrawer: Boolean,
    private val initialControllerArgs: Bundle? = null,
) : StackBuilder {

  override fun build(): List<RouterTransaction> {
    return listOf(
      RouterTransaction.with(ProjectsController.Factory.newInstance()).withFadeTransition(),
      RouterTransaction.with(
        ProjectController.createAccessibilityChecker(
            projectId,
            projectName,
            defaultGroup,
            initiallyShouldOpenDrawer,
            initialControllerArgs = initialControllerArgs,
        )
      ).withFadeTransition(),
    )
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(projectId.toString())
    parcel.writeString(projectName)
    parcel.writeSerializable(defaultGroup)
    // The flag is stored as 1 or 0 and read back as == 1, so any other stored value becomes false.
    parcel.writeInt(if (initiallyShouldOpenDrawer) 1 else 0)
    // writeBundle accepts null and readBundle then returns null, so absent controller arguments
    // stay absent after a round trip.
    parcel.writeBundle(initialControllerArgs)
  }

  companion object CREATOR : Parcelable.Creator<ProjectStackBuilder> {

    override fun createFromParcel(parcel: Parcel): ProjectStackBuilder {
      return ProjectStackBuilder(
          UUID.fromString(parcel.readString()),
          parcel.readString()!!,
          parcel.readSerializable() as Group,
          parcel.readInt() == 1,
          parcel.readBundle(ProjectStackBuilder::class.java.classLoader),
      )
    }

    override fun newArray(size: Int): Array<ProjectStackBuilder?> {
      return arrayOfNulls(size)
    }
  }
}
