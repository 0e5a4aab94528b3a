/*
 * Describes the back stack for a task screen as the project's stack followed by the task
 * controller. The controller is added with a fade transition and opened for an existing task
 * rather than for task creation. The class is Parcelable so it can be saved and rebuilt, and the
 * creator must read the fields in the same order that writeToParcel writes them.
 */
package app.navigation

import android.os.Parcel
import android.os.Parcelable
import app.attach.TaskController
import com.bluelinelabs.conductor.RouterTransaction
import java.util.UUID

data class TaskStackBuilder(
    private val taskId: UUID,
    private val projectId: UUID,
    private val projectStackBuilder: ProjectStackBuilder
) : StackBuilder {
    companion object CREATOR : Parcelable.Creator<TaskStackBuilder> {
        /**
         * Reads taskId, then projectId, then the nested builder, matching writeToParcel, and a
         * missing builder throws at the !!.
         */
        override fun createFromParcel(parcel: Parcel): TaskStackBuilder {
            return TaskStackBuilder(
                taskId = UUID.fromString(parcel.readString()),
                projectId = UUID.fromString(parcel.readString()),
                projectStackBuilder = parcel.readParcelable<ProjectStackBuilder>(ProjectStackBuilder::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<TaskStackBuilder?> = arrayOfNulls(size)
    }

    override fun build(): List<RouterTransaction> {
        return projectStackBuilder.build() + listOf(
            with(
                RouterTransaction.with(
                    TaskController.createAccessibilityController(
                        taskId = taskId,
                        projectId = projectId,
                        isTaskCreation = false
                    )
                )
            ) { withFadeTransition() }
        )
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(taskId.toString())
        writeString(projectId.toString())
        writeParcelable(projectStackBuilder, flags)
    }
}
