/*
 * Mutable 2D float offset that can travel in a Parcel as two floats, x then y.
 */
package app.sheetview

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class Offset2(public var x: Float, public var y: Float) : Parcelable {
    companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<Offset2> = object : Parcelable.Creator<Offset2> {
            override fun createFromParcel(parcel: Parcel): Offset2 = Offset2(
                    parcel.readFloat().toFloat(),
                    parcel.readFloat().toFloat())

            override fun newArray(size: Int): Array<Offset2?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order must match createFromParcel, which reads x first and then y.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(x)
        parcel.writeFloat(y)
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Offset2) return false

        // compareTo makes NaN equal to NaN and tells 0.0f from -0.0f, which matches the
        // Float.hashCode used below.
        if (!(x.compareTo(other.x) == 0)) return false
        if (!(y.compareTo(other.y) == 0)) return false
        return true
    }

    /**
     * Unlike equals, == treats 0.0f and -0.0f as the same and NaN as never the same, so isSameAs
     * and equals can disagree.
     */
    public fun isSameAs(offset: Offset2): Boolean = when {
        this.x == offset.x && this.y == offset.y -> true
        else -> false
    }

    public override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        return result
    }

    public override fun toString(): String = "Offset(x=$x, y=$y)"

}
