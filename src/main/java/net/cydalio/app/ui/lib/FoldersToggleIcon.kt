/*
 * Shows the folder collapse/expand toggle using one two-level drawable. setCollapsed switches the
 * level. Once applyToMenu has attached the drawable, later setCollapsed calls update the menu icon
 * in place because it is the same instance.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import android.graphics.drawable.LevelListDrawable
import android.view.Menu
import app.prefs.IconDrawables
import net.cydalio.app.R

/** Helper class that displays the appropriate collapse/expand icons. */
class FoldersToggleIcon(context: Context, areAllFoldersCollapsed: Boolean) {

    private val icon: LevelListDrawable
    private var collapsedLevel: Int = 0
    /**
     * This gives level 1 beside collapsed level 0, so the two ranges never overlap.
     */
    private val expandedLevel: Int = collapsedLevel + 1

    init {
        icon = LevelListDrawable()
        // When collapsed, the icon shows the expand action, and when expanded it shows collapse.
        icon.addLevel(collapsedLevel, collapsedLevel, IconDrawables.expandIcon(context))
        icon.addLevel(expandedLevel, expandedLevel, IconDrawables.collapseIcon(context))
        setCollapsed(areAllFoldersCollapsed)
    }

    fun applyToMenu(menu: Menu) {
        // If the menu lacks this item, findItem returns null and setIcon throws.
        menu.findItem(R.id.action_folders_state_toggler).setIcon(icon)
    }

    fun setCollapsed(areAllFoldersCollapsed: Boolean) {
        icon.level = if (areAllFoldersCollapsed) collapsedLevel else expandedLevel
    }
}
