/*
 * An item pairing an icon with an action to perform.
 */
package net.cydalio.app.ui.lib

import com.mikepenz.iconics.typeface.IIcon

interface IconActionItem {
    fun getIcon(): IIcon

    fun performAction()

}
