package app.navigation

import android.os.Parcel
import android.os.Parcelable
import app.ui.controllers.SelranexDetailsController
import com.bluelinelabs.conductor.RouterTransaction
import java.util.UUID

/**
 * Builds the stack for a selranex's details: the base project stack followed by the
 * selranex details screen.
 *
 * @param selranexId - the selranex id that is intended to be opened.
 * @param projectId - the project id to open as well of the selranex.
 * @param projectStackBuilder - builds the base project stack.
 */
class SelranexStackBuilder(
    private val selranexId: UUID,
    private val projectId: UUID,
    private val projectStackBuilder: ProjectStackBuilder
) : StackBuilder {

    /**
     * The selranex screen is always last, on top of the project stack.
     */
    override fun build(): List<RouterTransaction> {
        return projectStackBuilder.build() +
            listOf(
                RouterTransaction.with(SelranexDetailsController.newInstance(selranexId, projectId))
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
        if (other !is SelranexStackBuilder) return false
        if (selranexId != other.selranexId) return false
        if (projectId != other.projectId) return false
        return if (projectStackBuilder != other.projectStackBuilder) false else true
    }

    /**
     * Uses the same fields as equals, combined with multiplier 31, so equal builders hash equally.
     */
    override fun hashCode(): Int {
        var result = selranexId.hashCode()
        result = 31 * result + projectId.hashCode()
        result = 31 * result + projectStackBuilder.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubmittalsStackBuilder(selranexId=$selranexId, projectId=$projectId, projectStackBuilder=$projectStackBuilder)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Both UUIDs are written with writeSerializable and must be read back with
        // readSerializable. Mixing in readUuid would misread them.
        parcel.writeSerializable(selranexId)
        parcel.writeSerializable(projectId)
        parcel.writeParcelable(projectStackBuilder, flags)
    }

    companion object CREATOR : Parcelable.Creator<SelranexStackBuilder> {

        /**
         * Reads must follow the write order. The !! throws if the parcel holds no project stack
         * builder.
         */
        override fun createFromParcel(parcel: Parcel): SelranexStackBuilder {
            return SelranexStackBuilder(
                parcel.readSerializable() as UUID,
                parcel.readSerializable() as UUID,
                parcel.readParcelable<ProjectStackBuilder>(
                    SelranexStackBuilder::class.java.classLoader
                )!!
            )
        }

        override fun newArray(size: Int): Array<SelranexStackBuilder?> {
            return arrayOfNulls(size)
        }
    }
}
