/*
 * Holds the display settings for the inlay layers: a set of palette colors, seven show flags and a
 * markup display mode. It is a Parcelable, so it can cross a Parcel and be rebuilt. writeToParcel
 * writes the fields in a fixed order, and CREATOR.createFromParcel reads them back in that same
 * order to call the constructor.
 */
package net.cydalio.widgets.views.sheetView

import android.os.Parcel
import android.os.Parcelable
import net.cydalio.widgets.lib.readBoolean as readBooleanCompat
import net.cydalio.widgets.lib.readIntSet
import net.cydalio.widgets.lib.writeBoolean as writeBooleanCompat
import net.cydalio.widgets.lib.writeIntSet

/**
 * General display states of Inlayables views
 */
data class InlayablesConfig(val markupPaletteColors: Set<Int>,
                            val showPins: Boolean,
                            val showRfiPlans: Boolean,
                            val showPlanHyperlinks: Boolean,
                            val showFormHyperlinks: Boolean,
                            val showAttachmentHyperlinks: Boolean,
                            val showMultiHyperlinks: Boolean,
                            val showAutomaticHyperlinks: Boolean,
                            val markupConfig: SheetDisplayMode) : Parcelable {

    /**
     * True only when all seven show flags are true and markupConfig is SheetDisplayMode.ShowAll.
     * markupPaletteColors plays no part, so an empty color set can still count as fully enabled.
     */
    fun isFullyEnabled(): Boolean {
        return showPins && showRfiPlans && showPlanHyperlinks && showFormHyperlinks && showAttachmentHyperlinks && showMultiHyperlinks && showAutomaticHyperlinks && markupConfig is SheetDisplayMode.ShowAll
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of writes must match the order of reads in createFromParcel exactly. If a field is
     * added, removed or moved here, the same change is needed there, or every later value is read
     * into the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeIntSet(markupPaletteColors)
        dest.writeBooleanCompat(showPins)
        dest.writeBooleanCompat(showRfiPlans)
        dest.writeBooleanCompat(showPlanHyperlinks)
        dest.writeBooleanCompat(showFormHyperlinks)
        dest.writeBooleanCompat(showAttachmentHyperlinks)
        dest.writeBooleanCompat(showMultiHyperlinks)
        dest.writeBooleanCompat(showAutomaticHyperlinks)
        // The display mode goes in as a nested Parcelable, with the same flags, so
        // SheetDisplayMode writes its own content.
        dest.writeParcelable(markupConfig, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<InlayablesConfig> = object : Parcelable.Creator<InlayablesConfig> {
            override fun createFromParcel(source: Parcel): InlayablesConfig {
                // The reads follow the write order above: the color set first, then the seven
                // flags, then the display mode.
                val markupPaletteColors = source.readIntSet()
                val showPins = source.readBooleanCompat()
                val showRfiPlans = source.readBooleanCompat()
                val showPlanHyperlinks = source.readBooleanCompat()
                val showFormHyperlinks = source.readBooleanCompat()
                val showAttachmentHyperlinks = source.readBooleanCompat()
                val showMultiHyperlinks = source.readBooleanCompat()
                val showAutomaticHyperlinks = source.readBooleanCompat()
                // The class loader of InlayablesConfig is used to find the SheetDisplayMode class.
                // The !! throws a NullPointerException if the parcel holds null at this spot.
                val markupConfig: SheetDisplayMode =  source.readParcelable<SheetDisplayMode>(InlayablesConfig::class.java.classLoader)!!
                return InlayablesConfig(markupPaletteColors, showPins, showRfiPlans, showPlanHyperlinks, showFormHyperlinks, showAttachmentHyperlinks, showMultiHyperlinks, showAutomaticHyperlinks, markupConfig)
            }

            // Used when an array of this type is built from a parcel; every slot starts as null.
            override fun newArray(size: Int): Array<InlayablesConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
