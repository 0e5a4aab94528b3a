/*
 * These models are the rows of a project settings list, as a sealed hierarchy that callers can
 * match exhaustively. Each row pairs a title and a value with a kind that says how it is handled:
 * through a dialog, a checkbox, or no action. Header2 rows insert section headers between the
 * others.
 */
package net.cydalio.app.ui.models

import net.cydalio.app.ui.lib.SectionHeader
import net.cydalio.models.LatLng

sealed class ProjectSettingViewModel {
    /**
     * Only Online carries coordinates; Offline and Unavailable carry none.
     */
    sealed class ConnectionState {
        data class Online(val latlng: LatLng) : ConnectionState()
        data object Offline : ConnectionState()
        data object Unavailable : ConnectionState()
    }

    sealed class SettingField {
        data object NameField : SettingField()
        data object CodeField : SettingField()
        data object CurrencyField : SettingField()
        /**
         * AddressField is the only field that carries data, its location state; every other field
         * is a singleton object.
         */
        data class AddressField(val addressLatLng: ConnectionState) : SettingField()
        data object ManpowerUnitField : SettingField()
        data object MeasurementUnitField : SettingField()
        data object TimezoneField : SettingField()
        data object MinVerifiedAtDaysField : SettingField()
        data object MaxFreshSheetsCountField : SettingField()
    }

    data class WithDialogAction(
        val title: String,
        val value: String,
        val kind: SettingField
    ) : ProjectSettingViewModel()

    enum class NoActionKind {
        SYNC
    }

    /**
     * value defaults to an empty string but may also be null.
     */
    data class WithNoAction(
        val title: String,
        val value: String? = "",
        val kind: NoActionKind
    ) : ProjectSettingViewModel()

    enum class CheckboxKind {
        EMAIL_NOTIFICATION,
        PROMPT_EFFORT_ON_COMPLETE
    }

    data class WithCheckboxAction(
        val title: String,
        val value: Boolean,
        val kind: CheckboxKind
    ) : ProjectSettingViewModel()

    data class Header2(val sectionHeader: SectionHeader) : ProjectSettingViewModel()
}
