package net.cydalio.app.ui.models

import net.cydalio.app.ui.lib.SectionHeader
import net.cydalio.models.LatLng

sealed class ProjectSettingViewModel {
    sealed class ConnectionState {
        /**
         * Only the online state carries coordinates; offline and unavailable have none.
         */
        data class Online(val latLng: LatLng) : ConnectionState()
        data object Offline : ConnectionState()
        data object Unavailable : ConnectionState()
    }

    sealed class SettingField {
        data object NAME : SettingField()
        data object CODE : SettingField()
        data object CURRENCY : SettingField()
        /**
         * The only field that carries data: the connection state used to resolve the address
         * location.
         */
        data class ADDRESS(val addressLatLng: ConnectionState) : SettingField()
        data object MANPOWER_UNIT : SettingField()
        data object MEASUREMENT_UNIT : SettingField()
        data object TIMEZONE : SettingField()
        data object MIN_VERIFIED_AT_DAYS : SettingField()
        data object MAX_FRESH_SHEETS_COUNT : SettingField()
    }

    data class WithDialogAction(
        val title: String,
        val value: String,
        val kind: SettingField
    ) : ProjectSettingViewModel()

    enum class NoActionKind {
        SYNC
    }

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

    data class Header(val sectionHeader: SectionHeader) : ProjectSettingViewModel()
}
