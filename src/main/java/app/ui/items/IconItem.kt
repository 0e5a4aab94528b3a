/*
 * Declares an item that shows an icon and can be activated.
 */
package app.ui.items

import com.mikepenz.iconics.typeface.IIcon

interface IconItem {
    fun activate()

    val icon: IIcon
}
