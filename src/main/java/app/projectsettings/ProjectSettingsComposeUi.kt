/*
 * Builds the project settings screen as a Compose list hosted in an Android View, for the
 * view-hosting code that calls createView. The screen state is collected from the view model's
 * uiState flow. Each list item is matched against one of four ItemInfo descriptors and drawn as a
 * dialog row, a checkbox row, a read-only row or a section header. Taps on editable rows go
 * through an ActionDispatcher together with the current edit permission. Buttons to remove or
 * leave the project are appended beneath the final item. Refresh, both from the app bar and
 * through the swipe-refresh manager, is delegated to the view model.
 */
package app.projectsettings

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.ItemInfoImpl
import adapter.castItem
import adapter.isSameViewTypeAndClass
import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.projectsettings.ProjectSettingsViewModel.ProjectSettingsUiState
import app.ui.DensityUtils
import app.ui.compose.AppBarMenu
import app.ui.compose.FwList
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.ActionDispatcher.ActionType.ActionWithCallback
import net.cydalio.app.ui.lib.SectionHeader
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.app.ui.models.ProjectSettingViewModel
import net.cydalio.app.ui.models.ProjectSettingViewModel.CheckboxKind
import net.cydalio.app.ui.models.ProjectSettingViewModel.SettingField.AddressField
import net.cydalio.app.ui.models.ProjectSettingViewModel.SettingField.CodeField
import net.cydalio.app.ui.models.ProjectSettingViewModel.SettingField.CurrencyField
import net.cydalio.app.ui.models.ProjectSettingViewModel.SettingField.ManpowerUnitField
import net.cydalio.app.ui.models.ProjectSettingViewModel.SettingField.MaxFreshSheetsCountField
import net.cydalio.app.ui.models.ProjectSettingViewModel.SettingField.MeasurementUnitField
import net.cydalio.app.ui.models.ProjectSettingViewModel.SettingField.MinVerifiedAtDaysField
import net.cydalio.app.ui.models.ProjectSettingViewModel.SettingField.NameField
import net.cydalio.app.ui.models.ProjectSettingViewModel.SettingField.TimezoneField
import net.cydalio.app.ui.models.ProjectSettingViewModel.NoActionKind

/**
 * Holds the ItemInfo descriptors that createView uses to recognise each adapter item's row kind
 * and cast it to its model type, plus the view model that supplies state and opens every dialog.
 */
class ProjectSettingsComposeUi(
    private val appComponent: AppComponent,
    private val projectId: UUID,
    private val viewDelegate: ProjectSettingsViewModel,
    private val sectionHeaderItemInfo: ItemInfo<SectionHeader>,
    private val projectSettingsWithDialogItemInfo: ItemInfo<ProjectSettingViewModel.WithDialogAction>,
    private val projectSettingsWithCheckboxItemInfo: ItemInfo<ProjectSettingViewModel.WithCheckboxAction>,
    private val settingsWithNoActionItemInfo: ItemInfoImpl<ProjectSettingViewModel.WithNoAction>
) : ViewFactory {

    /**
     * If the list is empty, lastIndex is -1, so no index matches and the footer is never drawn.
     */
    private fun isLastIndex(uiState: ProjectSettingsUiState, i: Int): Boolean {
        return i == uiState.list.items.lastIndex
    }

    // On wide screens the list is indented by an eighth of the screen width on each side
    private fun Modifier.tabletPadding(context: Context): Modifier {
        // Wide screens only, above 600 dp. If pixelsToDp returns 800 for the screen's pixel width,
        // each side gets 800 × 0.125 = 100.dp; narrower screens get no padding.
        val listPadding = if (context.resources.configuration.screenWidthDp > 600) {
            DensityUtils.pixelsToDp(
                context,
            context.resources.displayMetrics.widthPixels
            ).times(0.125f).dp
        } else 0.dp
        return this.then(this).padding(horizontal = listPadding)
    }

    /**
     * Returns a ComposeView whose content is recomposed whenever uiState emits, so list rows
     * always reflect the latest state value.
     */
    override fun createView(context: Context): View {
        return ComposeView(context).apply {
            setContent {
                // Built inside setContent without remember, so the body creates a new dispatcher
                // each time this scope recomposes. It is bound to this ComposeView, the project id
                // and the app component.
                val actionDispatcher = ActionDispatcher(this, projectId, appComponent)
                // Until the flow emits, the screen renders a default ProjectSettingsUiState, so
                // the first frame may show an empty list.
                val state = viewDelegate.uiState.collectAsState(ProjectSettingsUiState())
                // Remembered so the scroll position survives recomposition when new state arrives.
                val lazyListState = rememberLazyListState()
                val swipeRefreshManager = viewDelegate.getSwipeRefreshManager()
                val items = state.value.list

                // FwList calls itemContent with each item's index and AdapterItem. Each item's
                // slot holds that row, the footer when the index is the last one, and then a
                // divider.
                FwList(
                    itemContent = { i, adapterItem ->
                       when {
                           // The checks run in order and the first match wins. Any item that
                           // matches none of the first three descriptors falls through to the
                           // section-header cast, so the list must hold only these four kinds.
                           isSameViewTypeAndClass(projectSettingsWithDialogItemInfo, adapterItem) -> {
                               // Inside this block, title, value and kind come from the cast
                               // WithDialogAction model.
                               with(castItem(projectSettingsWithDialogItemInfo, adapterItem)) {
                                   projectSettingsWithDialogItem(
                                       entryName = title,
                                       entryValue = value,
                                       entryKind = kind,
                                       onClick = {
                                           actionDispatcher.dispatch(
                                               actionType = ActionWithCallback(
                                                   permission = state.value.permissionToEditProjectSettings,
                                               ) {
                                                   // Maps each setting field to the view-model method
                                                   // that opens its dialog. AddressField is matched
                                                   // with `is`, a type check, while the other fields
                                                   // are matched by equality.
                                                   when (kind) {
                                                       NameField -> {
                                                           viewDelegate.showProjectNameDialog(context)
                                                       }
                                                       CodeField -> viewDelegate.showProjectCodeDialog(context)
                                                       is AddressField -> viewDelegate.showAddressDialog(context)
                                                       TimezoneField -> viewDelegate.showTimeZoneDialog(context)
                                                       CurrencyField -> viewDelegate.showCurrencyDialog(context)
                                                       ManpowerUnitField -> viewDelegate.showManPowerUnitsDialog(context)
                                                       MeasurementUnitField -> {
                                                           viewDelegate.showMeasurementUnitsDialog(
                                                               context
                                                           )
                                                       }
                                                       MinVerifiedAtDaysField -> {
                                                           viewDelegate.showArchiveTasksDialog(
                                                               context
                                                           )
                                                       }
                                                       MaxFreshSheetsCountField -> {
                                                           viewDelegate.showMobileStorageDialog(
                                                               context
                                                           )
                                                       }
                                                   }
                                               }
                                           )
                                       }
                                   )
                               }
                           }
                           // Checkbox rows follow the same dispatch pattern as dialog rows: the
                           // permission is read from state.value when the row is tapped, not when
                           // it is composed.
                           isSameViewTypeAndClass(projectSettingsWithCheckboxItemInfo, adapterItem) -> {
                               with(castItem(projectSettingsWithCheckboxItemInfo, adapterItem)) {
                                   projectSettingsCheckbox(
                                       entryName = title,
                                       checked = value,
                                       onClick = {
                                           actionDispatcher.dispatch(
                                               actionType = ActionWithCallback(
                                                   permission = state.value.permissionToEditProjectSettings
                                               ) {
                                                   // Only these two checkbox kinds have a handler.
                                                   // Tapping a row of any other CheckboxKind still
                                                   // passes through the dispatcher, but its callback
                                                   // does nothing.
                                                   when (kind) {
                                                       CheckboxKind.EMAIL_NOTIFICATION -> viewDelegate.toggleEmailNotifications()
                                                       CheckboxKind.PROMPT_EFFORT_ON_COMPLETE -> viewDelegate.toggleEffortPromptOnComplete()
                                                       else -> {}
                                                   }
                                               }
                                           )
                                       }
                                   )
                               }
                           }
                           // Read-only rows have no onClick, so tapping them dispatches nothing.
                           isSameViewTypeAndClass(settingsWithNoActionItemInfo, adapterItem) -> {
                               with(castItem(settingsWithNoActionItemInfo, adapterItem)) {
                                   // Only the SYNC kind draws a row. Its value comes from the
                                   // screen state's lastSyncedAtValue, not from the item itself,
                                   // so it changes whenever uiState emits.
                                   when (kind) {
                                       NoActionKind.SYNC ->
                                           settingsEntryWithValue(
                                               entryName = title,
                                               entryValue = state.value.lastSyncedAtValue
                                           )
                                   }
                               }
                           }
                           else -> {
                               // headerString from the cast item is wrapped in a fresh
                               // SectionHeader before it is passed to the header composable.
                               with(castItem(sectionHeaderItemInfo, adapterItem)) {
                                   projectSettingsSectionHeader(
                                       sectionHeader = SectionHeader(
                                           headerString
                                       )
                                   )
                               }
                           }
                       }

                        if (isLastIndex(state.value, i)) {
                            // The footer sits inside the last item's slot, so it scrolls with the
                            // list rather than staying fixed at the bottom. The vertical padding
                            // separates it from that row.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(IntrinsicSize.Min)
                                    .padding(vertical = 16.dp),
                                verticalArrangement = Arrangement.SpaceEvenly,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Unlike the row taps, this button calls the view model directly
                                // without going through the dispatcher or passing a permission.
                                projectSettingsButton(
                                    buttonText = stringResource(id = R.string.fw_remove_project_from_device),
                                    onClick = {
                                        viewDelegate.showRemoveProjectDialog(context)
                                    }
                                )
                                // Drawn in UiColors.secondaryColor to set it apart from the remove
                                // button. Like the remove button, it opens its dialog without a
                                // permission check here.
                                projectSettingsButton(
                                    buttonText = stringResource(id = R.string.fw_leave_project),
                                    color = Color(UiColors.secondaryColor),
                                    onClick = {
                                        viewDelegate.showLeaveProjectDialog(context)
                                    }
                                )
                                // Explanatory text placed under both buttons, taken from a string
                                // resource.
                                projectSettingsTooltip(text = stringResource(id = R.string.fw_archive_and_delete_tooltip))
                            }
                        }
                        projectSettingsDivider(index = i, list = state.value.list)
                    },
                    modifier = Modifier.tabletPadding(context = context),
                    listState = lazyListState,
                    topBar = {
                        AppBarMenu(viewDelegate::refresh, R.string.fw_project_settings_screen_title)
                    },
                    swipeRefreshManager = swipeRefreshManager,
                    items = items
                )
            }
        }
    }

    companion object
}
