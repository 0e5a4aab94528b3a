package app.navigation

import android.os.Parcel
import android.os.Parcelable
import app.ui.controllers.SubmittalDetailsController
import com.bluelinelabs.conductor.RouterTransaction
import java.util.UUID

/**
 * Builds the stack for a submittal's details: the base project stack followed by the
 * submittal details screen.
 *
 * @param submittalId - the submittal id that is intended to be opened.
 * @param projectId - the project id to open as well of the submittal.
 * @param projectStackBuilder - builds the base project stack.
 */
class SubmittalStackBuilder(
    private val submittalId: UUID,
    private val projectId: UUID,
    private val projectStackBuilder: ProjectStackBuilder
) : StackBuilder {

    /**
     * The submittal screen is always last, on top of the project stack.
     */
    override fun build(): List<RouterTransaction> {
        return projectStackBuilder.build() +
            listOf(
                RouterTransaction.with(SubmittalDetailsController.newInstance(submittalId, projectId))
                    .withFadeTransition()
            )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality covers all three fields, including the nested builder. It depends on
     * ProjectStackBuilder's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubmittalStackBuilder) return false
        if (submittalId != other.submittalId) return false
        if (projectId != other.projectId) return false
        return if (projectStackBuilder != other.projectStackBuilder) false else true
    }

    /**
     * Uses the same fields as equals, combined with multiplier 31, so equal builders hash equally.
     */
    override fun hashCode(): Int {
        var result = submittalId.hashCode()
        result = 31 * result + projectId.hashCode()
        result = 31 * result + projectStackBuilder.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubmittalsStackBuilder(selranexId=$submittalId, projectId=$projectId, projectStackBuilder=$projectStackBuilder)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Both UUIDs are written with writeSerializable and must be read back with
        // readSerializable. Mixing in readUuid would misread them.
        parcel.writeSerializable(submittalId)
        parcel.writeSerializable(projectId)
        parcel.writeParcelable(projectStackBuilder, flags)
    }

    companion object CREATOR : Parcelable.Creator<SubmittalStackBuilder> {

        /**
         * Reads must follow the write order. The !! throws if the parcel holds no project stack
         * builder.
         */
        override fun createFromParcel(parcel: Parcel): SubmittalStackBuilder {
            return SubmittalStackBuilder(
                parcel.readSerializable() as UUID,
                parcel.readSerializable() as UUID,
                parcel.readParcelable<ProjectStackBuilder>(
                    SubmittalStackBuilder::class.java.classLoader
                )!!
            )
        }

        override fun newArray(size: Int): Array<SubmittalStackBuilder?> {
            return arrayOfNulls(size)
        }
    }
}
