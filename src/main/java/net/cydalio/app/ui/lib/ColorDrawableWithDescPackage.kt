/*
 * Bundles an item info, a description text color and a callback into one value. Equality and
 * hashing are defined over all three fields, the same way a data class would define them.
 */
package net.cydalio.app.ui.lib

import adapter.ItemInfo
import app.fields.ColorDrawableFactoryWithDescription

/**
 * A small wrapper class for ViewModel -> View that combines all the data in one package.
 */
internal class ColorDrawableWithDescPackage(
        val itemInfo: ItemInfo<ColorDrawableFactoryWithDescription>,
        val descriptionTextColor: Int,
        val callback: Callback
) {

    /**
     * Callback that receives a [ColorDrawableFactoryWithDescription].
     */
    interface Callback {
        fun onFactoryReady(colorDrawableFactoryWithDescription: ColorDrawableFactoryWithDescription)
    }

    override fun toString(): String {
        return "ColorDrawableWithDescItemInfoPackage(itemInfo=$itemInfo, descriptionTextColor=$descriptionTextColor, callback=$callback)"
    }


    /**
     * Combines the three field hashes with the usual multiplier of 31, over the same fields equals
     * compares, so equal packages hash alike.
     */
    override fun hashCode(): Int {
        var result = itemInfo.hashCode()
        result = 31 * result + descriptionTextColor.hashCode()
        result = 31 * result + callback.hashCode()
        return result
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ColorDrawableWithDescPackage) return false

        if (itemInfo != other.itemInfo) return false
        if (descriptionTextColor != other.descriptionTextColor) return false
        // The callback is compared with its own equals. Two packages holding different callback
        // instances are unequal unless the callback class overrides equals.
        if (callback != other.callback) return false

        return true
    }


}
