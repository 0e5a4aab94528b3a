/*
 * Builds the navigation stack for a fillable form: the project stack comes first if one is
 * present, and a FillableFormController accessibility checker screen is appended on top. Parcel
 * writing and reading walk the seven fields in constructor order. The nested project stack is
 * carried as its own Parcelable, and the nullable sequence number is encoded through a sentinel.
 */
package app.navigation

import android.os.Parcel
import android.os.Parcelable
import com.bluelinelabs.conductor.RouterTransaction
import java.util.UUID
import app.form3.FillableFormController
import app.ui.FeatureFlags
import net.cydalio.widgets.lib.readBoolean
import net.cydalio.widgets.lib.writeBoolean

class FillableFormStackBuilder(
  private val projectId: UUID,
  private val formId: UUID,
  private val formName: String,
  private val formSequenceNumber: Long?,
  private val formTemplateName: String,
  private val projectStackBuilder: ProjectStackBuilder?,
  private val isFillableForm: Boolean,
) : StackBuilder, Parcelable {
  override fun build(): List<RouterTransaction> {
    // With no project stack the result is just the form screen. With a project stack of n
    // transactions the result has n + 1, with the form last.
    val stack = projectStackBuilder?.build() ?: emptyList()
    return stack + listOf(
        RouterTransaction.with(
            FillableFormController.createAccessibilityChecker(
                projectId,
                formId,
                formName,
                formSequenceNumber,
                formTemplateName,
                true,
                false,
                isFillableForm
            )
        )
            .withFadeTransition()
    )
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(projectId.toString())
    parcel.writeString(formId.toString())
    parcel.writeString(formName)
    // A Parcel long has no null, so null is written as Long.MIN_VALUE; a real sequence number
    // equal to Long.MIN_VALUE therefore reads back as null.
    parcel.writeLong(formSequenceNumber ?: Long.MIN_VALUE)
    parcel.writeString(formTemplateName)
    parcel.writeParcelable(projectStackBuilder, flags)
    parcel.writeBoolean(isFillableForm)
  }

  companion object {
    @JvmField
    val CREATOR = FillableFormStackBuilderCreator()
  }

  class FillableFormStackBuilderCreator : Parcelable.Creator<FillableFormStackBuilder> {
    override fun createFromParcel(parcel: Parcel): FillableFormStackBuilder {
      // UUID.fromString throws on a null or malformed string, so both ids must have been written
      // as valid UUID strings.
      val projectId = UUID.fromString(parcel.readString())
      val formId = UUID.fromString(parcel.readString())
      // A missing name is restored as an empty string rather than failing.
      val formName = parcel.readString() ?: ""
      val formSequenceNumberRaw = parcel.readLong()
      val formSequenceNumber = if (formSequenceNumberRaw == Long.MIN_VALUE) null else formSequenceNumberRaw
      val formTemplateName = parcel.readString() ?: ""
      val projectStackBuilder: ProjectStackBuilder? =
        if (FeatureFlags.isAtLeastApi33) {
          parcel.readParcelable(
            ProjectStackBuilder::class.java.classLoader,
            ProjectStackBuilder::class.java
          )
        } else {
          parcel.readParcelable<ProjectStackBuilder>(ProjectStackBuilder::class.java.classLoader)
        }
      // This is read last because it was written last; reordering either side shifts every later
      // field.
      val isFillableForm = parcel.readBoolean()
      return FillableFormStackBuilder(
        projectId,
        formId,
        formName,
        formSequenceNumber,
        formTemplateName,
        projectStackBuilder,
        isFillableForm
      )
    }

    override fun newArray(size: Int): Array<FillableFormStackBuilder?> = arrayOfNulls(size)
  }
}
