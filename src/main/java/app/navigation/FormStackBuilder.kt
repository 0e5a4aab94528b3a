/*
 * Builds a form screen stack on top of a required project stack and persists it through a Parcel.
 * The project stack is mandatory here, and every string field is asserted non-null when read back.
 * A parcel with missing values therefore fails during creation instead of yielding defaults.
 */
package app.navigation

import android.os.Parcel
import android.os.Parcelable
import com.bluelinelabs.conductor.RouterTransaction
import java.util.UUID
import app.form3.FormController

class FormStackBuilder(
  private val projectId: UUID,
  private val formId: UUID,
  private val formName: String,
  private val formSequenceNumber: Long?,
  private val formTemplateName: String,
  private val projectStackBuilder: ProjectStackBuilder
) : StackBuilder, Parcelable {
  override fun build(): List<RouterTransaction> {
    // The project stack's transactions come first, so the form checker screen is always the top of
    // the returned list; its two boolean arguments are fixed at true and false.
    return projectStackBuilder.build() + listOf(
        RouterTransaction.with(
            FormController.createAccessibilityChecker(projectId, formId, formName, formSequenceNumber, formTemplateName, true, false)
        )
            .withFadeTransition()
    )
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(projectId.toString())
    parcel.writeString(formId.toString())
    parcel.writeString(formName)
    // Long.MIN_VALUE is written for a null sequence number and mapped back to null on read, so
    // that exact value cannot survive a round trip.
    parcel.writeLong(formSequenceNumber ?: Long.MIN_VALUE)
    parcel.writeString(formTemplateName)
    parcel.writeParcelable(projectStackBuilder, flags)
  }

  companion object {
    @JvmField
    val CREATOR = FormStackBuilderCreator()
  }

  class FormStackBuilderCreator : Parcelable.Creator<FormStackBuilder> {
    override fun createFromParcel(parcel: Parcel): FormStackBuilder {
      val projectId = UUID.fromString(parcel.readString())
      val formId = UUID.fromString(parcel.readString())
      val formName = parcel.readString()!!
      val formSequenceNumberRaw = parcel.readLong()
      val formSequenceNumber = if (formSequenceNumberRaw == Long.MIN_VALUE) null else formSequenceNumberRaw
      val formTemplateName = parcel.readString()!!
      val projectStackBuilder: ProjectStackBuilder =
        parcel.readParcelable(ProjectStackBuilder::class.java.classLoader)!!
      return FormStackBuilder(
          projectId,
          formId,
          formName,
          formSequenceNumber,
          formTemplateName,
          projectStackBuilder
      )
    }

    override fun newArray(size: Int): Array<FormStackBuilder?> {
      return arrayOfNulls(size)
    }
  }
}
