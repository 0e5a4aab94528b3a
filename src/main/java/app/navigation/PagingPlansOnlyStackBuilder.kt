/*
 * Builds a navigation back stack that ends on the paging plans screen for one project and
 * floorplan, optionally with a project's own stack beneath it, and carries that recipe across a
 * Parcel. build appends the plans transaction after the nested builder's transactions.
 * writeToParcel and createFromParcel must agree on one field order: project id, floorplan id, team
 * bundle, nested builder.
 */
package app.navigation

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.bluelinelabs.conductor.RouterTransaction
import net.cydalio.app.features.user.project.plans.paging.PagingPlansController
import net.cydalio.app.ui.lib.TeamInfoBundles
import app.cydalio.view.TeamType
import java.util.UUID

data class PagingPlansOnlyStackBuilder(
    private val projectId: UUID,
    private val selectedTeamInfo: TeamType,
    private val initialFloorplanId: UUID,
    private val projectStackBuilder: ProjectStackBuilder?,
) : StackBuilder {

  override fun build(): List<RouterTransaction> {
    // With no nested builder the stack holds only the plans screen. With a ProjectStackBuilder,
    // its two transactions come first, giving three entries with plans on top.
    return (projectStackBuilder?.build() ?: emptyList<RouterTransaction>()) + listOf(
      RouterTransaction.with(
        PagingPlansController.newInstance(
            projectId = projectId,
            teamInfo = selectedTeamInfo,
            initialFloorplanId = initialFloorplanId,
            searchFilterPattern = "",
        )
      ).withFadeTransition()
    )
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(projectId.toString())
    parcel.writeString(initialFloorplanId.toString())
    val bundle = Bundle()
    TeamInfoBundles.writeTeamInfo(bundle, selectedTeamInfo)
    parcel.writeBundle(bundle)
    // A null builder is written as a null marker, so readParcelable later returns null and build
    // falls back to the empty list.
    parcel.writeParcelable(projectStackBuilder, flags)
  }

  companion object CREATOR : Parcelable.Creator<PagingPlansOnlyStackBuilder> {

    override fun createFromParcel(parcel: Parcel): PagingPlansOnlyStackBuilder {
      // Read order follows writeToParcel
      val projectId = UUID.fromString(parcel.readString())
      val initialFloorplanId = UUID.fromString(parcel.readString())
      // Both assertions throw if the bundle is absent or holds no readable team info.
      val selectedTeamInfo =
          TeamInfoBundles.readTeamInfo(parcel.readBundle(TeamInfoBundles::class.java.classLoader)!!)!!
      val projectStackBuilder =
          parcel.readParcelable<ProjectStackBuilder>(ProjectStackBuilder::class.java.classLoader)
      return PagingPlansOnlyStackBuilder(
          projectId,
          selectedTeamInfo,
          initialFloorplanId,
          projectStackBuilder,
      )
    }

    override fun newArray(size: Int): Array<PagingPlansOnlyStackBuilder?> {
      return arrayOfNulls(size)
    }
  }
}
