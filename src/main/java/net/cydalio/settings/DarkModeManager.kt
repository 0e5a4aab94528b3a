package net.cydalio.settings

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.TypedValue
import net.cydalio.settings.DarkModeManager.DarkMode.*
import net.cydalio.themes.R.attr
import net.cydalio.themes.R.style
import org.joda.time.DateTime

/**
 * Responsible for managing the Dark Mode feature
 */
object DarkModeManager {

    private val darkModeKey = SettingStore.SettingStoreKey.DARK_MODE
    /**
     * Hours 7 through 18 inclusive count as daytime and resolve to OFF; any hour from 19 to 6
     * resolves to ON.
     */
    private val sunsetHours = 7..18

    /**
     * Providing an enum of options for the Dark Mode user setting.
     * An accompanying text label can be retrieved from [DarkModeManager.getDarkModeLabel]
     * for use in the UI.
     */
    enum class DarkMode {
        OFF,
        ON,
        ON_AT_SUNSET,
        USE_SYSTEM_SETTING
    }

    /**
     * Returns true based on the availability of the Dark Mode setting within the OS
     */
    private val isSystemDarkSupported: Boolean
        get() = Build.VERSION.SDK_INT > Build.VERSION_CODES.P

    /**
     * By default, follows the system setting for any new user on devices where the DarkMode
     * user setting is available. All other users default to OFF
     */
    private val defaultMode: DarkMode
        get() = if (isSystemDarkSupported) USE_SYSTEM_SETTING else OFF

    /**
     * Returns a single DarkMode option for determining the appropriate theme to set
     * so that the application UI is correctly themed.
     *
     * @returns A DarkMode resolved so that it is either ON or OFF
     */
    private fun resolveSunsetMode(): DarkMode {
        // Uses the device's default time zone, so the result follows the local clock and can flip
        // when the hour changes while the app is running.
        val currentHourOfDay = DateTime.now().hourOfDay
        return if (currentHourOfDay in sunsetHours) OFF else ON
    }

    /**
     * Returns a single DarkMode option based on the system setting.
     *
     * @param context the current context
     * @returns A DarkMode resolved so that it is either ON or OFF
     */
    private fun getSystemDarkMode(context: Context): DarkMode {
        // Masking keeps only the night bits of uiMode, so UI_MODE_NIGHT_UNDEFINED and
        // UI_MODE_NIGHT_NO both resolve to OFF.
        val darkMode =
            context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return if (darkMode == Configuration.UI_MODE_NIGHT_YES) ON else OFF
    }

    /**
     * Returns a resource id based on a DarkMode setting value.
     *
     * @param context the current context
     * @param darkMode the current DarkMode setting
     * @returns A style id
     */
    private fun getThemeResId(
        context: Context,
        darkMode: DarkMode
    ): Int {
        // The recursive branches always pass ON or OFF, so recursion stops after one extra call.
        return when (darkMode) {
            ON -> style.FwAppTheme_Base_Dark
            OFF -> style.FwAppTheme_Base_Light
            USE_SYSTEM_SETTING -> getThemeResId(
                context,
                getSystemDarkMode(context)
            )
            ON_AT_SUNSET -> getThemeResId(
                context,
                resolveSunsetMode()
            )
        }
    }

    /**
     * Update the user setting for the Dark Mode preference. The option selected by the user
     * will determine how the application UI is displayed.
     *
     * @param context the current context
     * @param darkMode the new DarkMode setting
     */
    fun setDarkMode(context: Context, darkMode: DarkMode) =
        SettingStore.putString(context, darkModeKey, darkMode.name)

    /**
     * Return true when a consumer from [ON_AT_SUNSET] has potentially stale theme data,
     * and, false otherwise
     */
    fun isThemeOutOfSync(context: Context): Boolean {
        // Only ON_AT_SUNSET depends on the clock, so every other mode reports in sync.
        if (getDarkMode(context) != ON_AT_SUNSET) return false

        val themeContainer = TypedValue()
        context.theme.resolveAttribute(attr.fwThemeName, themeContainer, true)
        val currentThemeName = themeContainer.string
        // True when the applied theme reports the dark theme name; any other or missing name
        // counts as light.
        val currentThemeMode =
            currentThemeName == context.getString(net.cydalio.themes.R.string.theme_dark)

        // Out of sync when the applied theme disagrees with what the current hour would choose,
        // e.g. a dark theme still shown at 08:00.
        return currentThemeMode != (resolveSunsetMode() == ON)
    }

    /**
     * Return the current DarkMode setting from [DarkMode]
     *
     * @param context the current context
     * @returns The current DarkMode setting
     */
    fun getDarkMode(context: Context) =
        DarkMode.valueOf(SettingStore.getString(context, darkModeKey) ?: defaultMode.name)

    /**
     * Return a label resource id suitable for use in the UI to identify each of the available
     * Dark Mode options.
     *
     * @param darkMode the Dark Mode setting
     * @returns A string resource type id
     */
    fun getDarkModeLabel(darkMode: DarkMode) = when (darkMode) {
        ON -> R.string.fw_on
        OFF -> R.string.fw_off
        ON_AT_SUNSET -> R.string.fw_turn_on_at_sunset
        USE_SYSTEM_SETTING -> R.string.fw_use_system_setting
    }

    /**
     * Return a list of the currently available DarkMode values. USE_SYSTEM_SETTING
     * will only be available when the OS supports Android Dark Mode (Q and above).
     *
     * @returns A list of [DarkMode]
     */
    fun getAvailableModes(): List<DarkMode> =
        DarkMode.values().filter { it != USE_SYSTEM_SETTING || isSystemDarkSupported }

    /**
     * Return a style resource id that indicates to the application the theme
     * that should be used when rendering the UI.
     *
     * If the user setting is missing, the Dark Mode setting will be added with
     * a default value.
     *
     * Be aware of any possible exceptions that this method might raise given its use of
     * [DarkModeManager.getDarkMode] and its use of [getThemeResId]
     *
     * @param context the current context
     * @returns A style resource id suitable for use in the application theme
     */
    fun resolveThemeResId(
        context: Context
    ): Int {
        // Writing the default on first use fixes the choice, so later reads do not depend on
        // defaultMode again.
        if (!SettingStore.hasSetting(context, darkModeKey)) {
            setDarkMode(context, defaultMode)
        }

        // The store write is applied asynchronously, but SharedPreferences updates its in-memory
        // copy at once, so getDarkMode sees the value just written.
        return getThemeResId(context, getDarkMode(context))
    }

    /**
     * Returns true when resolveThemeResId returns the Dark Theme UI that should
     * be used by an application consumer.
     *
     * @param context the current context
     * @return true when the current consumer is showing the dark theme, false otherwise
     */
    fun isDarkThemeActive(context: Context) =
        resolveThemeResId(context) == style.FwAppTheme_Base_Dark
}
