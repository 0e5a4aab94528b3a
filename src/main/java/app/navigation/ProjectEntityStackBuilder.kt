/*
 * Builds a navigation stack with a single projects screen, optionally aimed at a project, an
 * entity and an entity type, and carries those three values across a Parcel. The companion also
 * makes a pending intent that opens the splash screen with an empty builder. A stack built that
 * way opens the projects screen with no target.
 */
package app.navigation

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.os.Parcel
import android.os.Parcelable
import androidx.core.app.TaskStackBuilder
import app.prefs.readUuid
import app.prefs.writeUuid
import app.projects.ui.ProjectsController
import com.bluelinelabs.conductor.RouterTransaction
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.activities.lib.ProjectEntityType
import net.cydalio.app.ui.activities.unauthenticated.SplashScreenActivity
import java.util.UUID

class ProjectEntityStackBuilder(
    private val syncProject: UUID? = null,
    private val syncEntityId: UUID? = null,
    private val syncEntityType: ProjectEntityType? = null
) : StackBuilder {

    override fun build() =
        listOf(
            RouterTransaction.with(
                ProjectsController.Factory.newInstance(syncProject, syncEntityId, syncEntityType)
            ).withFadeTransition()
        )

    override fun describeContents() = 0

    /**
     * The write order must match createFromParcel: project id, entity id, then the enum name. A
     * null type is written as a null string and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeUuid(syncProject)
        parcel.writeUuid(syncEntityId)
        parcel.writeString(syncEntityType?.name)
    }

    companion object CREATOR : Parcelable.Creator<ProjectEntityStackBuilder> {

        @SuppressLint("InlinedApi")
        fun createPendingIntent(appContext: AppContext): PendingIntent? {
            val context = appContext.context
            return TaskStackBuilder.create(context)
                .addNextIntent(
                    SplashScreenActivity.createIntentWithStack(
                        context,
                        ProjectEntityStackBuilder()
                    )
                )
                .getPendingIntent(
                    86353030,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
        }

        /**
         * valueOf throws if the stored name matches no ProjectEntityType constant.
         */
        override fun createFromParcel(parcel: Parcel): ProjectEntityStackBuilder =
            ProjectEntityStackBuilder(
                parcel.readUuid(),
                parcel.readUuid(),
                parcel.readString()?.let { ProjectEntityType.valueOf(it) }
            )

        override fun newArray(size: Int) = arrayOfNulls<ProjectEntityStackBuilder>(size)
    }
}
