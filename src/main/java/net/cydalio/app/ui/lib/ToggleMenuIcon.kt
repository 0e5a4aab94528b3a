/*
 * Keeps two drawables as levels 0 and 1 of a single LevelListDrawable and sets that drawable as a
 * menu item's icon. Because the menu holds the same instance, changing the level updates the icon
 * without reapplying it. toggle switches levels and calls the subclass's onLevelChanged. Setting
 * the initial level does not notify.
 */
package net.cydalio.app.ui.lib

import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.view.Menu

abstract class ToggleMenuIcon(
        option1Drawable: Drawable,
        option2Drawable: Drawable,
        private val menuId: Int,
        showOption1Drawable: Boolean
) {

    private val option1Level = 0
    private val option2Level = 1

    private val levelDrawable: LevelListDrawable = LevelListDrawable()

    private var currentLevel: Int = 0

    protected val isOption1Selected: Boolean
        get() = currentLevel == option1Level

    protected abstract fun onLevelChanged()

    /**
     * The initial level is set without notifying, so the abstract onLevelChanged is never called
     * during construction, before a subclass has initialized.
     */
    init {
        // Add each level
        levelDrawable.addLevel(option1Level, option1Level, option1Drawable)
        levelDrawable.addLevel(option2Level, option2Level, option2Drawable)
        applyInitialLevel(showOption1Drawable)
    }

    private fun setLevel(level: Int, informAboutUpdate: Boolean) {
        currentLevel = level
        levelDrawable.level = currentLevel
        if (informAboutUpdate) {
            onLevelChanged()
        }
    }

    private fun setLevelAndNotify(level: Int) {
        setLevel(level, true)
    }

    fun applyToMenu(menu: Menu) {
        menu.findItem(menuId).icon = levelDrawable
    }

    /**
     * Lets subclasses reset the shown option without triggering onLevelChanged.
     */
    protected fun applyInitialLevel(showOption1Drawable: Boolean) {
        setLevel(if (showOption1Drawable) option1Level else option2Level, false)
    }

    /**
     * For example, from level 0 this moves to level 1 and then notifies the subclass.
     */
    fun toggle() {
        setLevelAndNotify(if (isOption1Selected) option2Level else option1Level)
    }
}
