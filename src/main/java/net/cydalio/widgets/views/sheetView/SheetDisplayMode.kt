/*
 * Describes how the sheet is shown, as a parcelable sealed type: ShowAll is a stateless singleton,
 * and ShowWithColors carries a set of color ints. Neither subclass writes a type marker, so the
 * reading side relies on the class name recorded by Parcel.writeParcelable to pick the right
 * CREATOR.
 */
package net.cydalio.widgets.views.sheetView

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import net.cydalio.widgets.lib.readIntSet
import net.cydalio.widgets.lib.writeIntSet

sealed class SheetDisplayMode : Parcelable {
  /**
   * Writes nothing to the parcel, and its creator returns this same object, so identity is kept
   * after unparceling.
   */
  object ShowAll : SheetDisplayMode() {
    @JvmField
    val CREATOR: Parcelable.Creator<ShowAll?> = object : Parcelable.Creator<ShowAll?> {
      override fun createFromParcel(
        source: Parcel
      ): ShowAll {
        return ShowAll
      }

      override fun newArray(
        size: Int
      ): Array<ShowAll?> {
        return arrayOfNulls(size)
      }
    }
    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(
      dest: Parcel,
      flags: Int
    ) {
    }
  }

  data class ShowWithColors(
    val colors: Set<Int>
  ) : SheetDisplayMode() {
    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(
      dest: Parcel,
      flags: Int
    ) {
      // The CREATOR's readIntSet must read back exactly what writeIntSet writes here.
      dest.writeIntSet(colors)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<ShowWithColors> = object : Parcelable.Creator<ShowWithColors> {
        override fun createFromParcel(
          source: Parcel
        ): ShowWithColors {
          return ShowWithColors(
            source.readIntSet()
          )
        }

        override fun newArray(
          size: Int
        ): Array<ShowWithColors?> {
          return arrayOfNulls(size)
        }
      }
    }
  }
}
