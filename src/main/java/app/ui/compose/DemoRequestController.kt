/*
 * Holds the demo-request dialog state as a StateFlow and runs the two user actions that change it.
 * startDemo records the start, dismisses, then shows the request form for the feature when online,
 * or an alert when offline. requestDemo records the request, dismisses, and when online sends the
 * user and company details through DemoRequester; offline it shows the same no-connection alert.
 * Each change replaces the whole DemoRequestUiState through copyWithState.
 */
package app.ui.compose

import android.app.AlertDialog
import android.content.Context
import app.cydalio.view.UserInfo
import app.analytics.Analytics
import app.sync2.DismissClickListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.models.lib.CompanyInfo
import net.cydalio.app.networking.DemoRequester
import net.cydalio.app.networking.jsonModels.RequestDemoRequest
import net.cydalio.models.User
import net.cydalio.models.lib.DemoRequestFeature
import net.cydalio.settings.DarkModeManager
import net.cydalio.themes.R as ThemesR

class DemoRequestController(private val appComponent: AppComponent) {

    /**
     * Written only through updateState; getUiState hands out a read-only view of it.
     */
    private var uiState = MutableStateFlow(DemoRequestUiState())

    private fun updateState(value: FeatureAction) {
        uiState.value = uiState.value.copyWithState(value)
    }

    fun setState(state: FeatureAction) {
        updateState(state)
    }

    fun getUiState(): StateFlow<DemoRequestUiState> {
        return uiState.asStateFlow()
    }

    /**
     * Throws when the repository returns no user, because of the non-null assertion.
     */
    val currentUser: User
        get() = appComponent.userRepository.getUser()!!

    fun requestDemo(
        context: Context,
        feature: DemoRequestFeature,
        userInfo: UserInfo,
        companyInfo: CompanyInfo,
        callback: DemoRequester.DemoRequestCallback
    ) {
        appComponent.fileStore.onRequestDemo()
        // Dismissal comes before the connectivity check, so the dialog closes whether or not the
        // request is sent.
        setState(FeatureAction.DismissAction)
        val log = Analytics

        // The dark or light alert style follows the active theme, and it is used only by the
        // offline alert below.
        val currentTheme = if (DarkModeManager.isDarkThemeActive(context)) {
            ThemesR.style.FwAppAlertDialogTheme_Dark
        } else ThemesR.style.FwAppAlertDialogTheme_Light

        val isConnectedToInternet = appComponent.workQueue.isConnected()

        if (isConnectedToInternet) {
            // The callback is held through a WeakReference, so the caller must keep its own
            // reference for it to survive until DemoRequester reports back.
            DemoRequester(appComponent, WeakReference(callback)).sendDemoRequest(
                RequestDemoRequest(
                    userInfo.firstName,
                    userInfo.lastName,
                    companyInfo.phoneNumber,
                    companyInfo.company,
                    companyInfo.minEmployees,
                    companyInfo.maxEmployees,
                    feature
                )
            )
        } else {
            if (isConnectedToInternet.not()) {
                AlertDialog.Builder(context, currentTheme).setTitle(R.string.fw_no_internet_connection)
                    .setMessage(R.string.fw_check_internet_connection)
                    .setPositiveButton(android.R.string.ok, DismissClickListener).show()
            }
        }
    }


    fun startDemo(
        context: Context,
        feature: DemoRequestFeature
    ) {
        appComponent.fileStore.onStartDemo()
        setState(FeatureAction.DismissAction)
        val log = Analytics
        val currentTheme = if (DarkModeManager.isDarkThemeActive(context)) {
            ThemesR.style.FwAppAlertDialogTheme_Dark
        } else ThemesR.style.FwAppAlertDialogTheme_Light

        val isConnectedToInternet = appComponent.workQueue.isConnected()
        if (isConnectedToInternet) {
            // When online, the form state directly follows the dismissal, so collectors may see
            // DismissAction and then ShowRequestForm.
            setState(FeatureAction.ShowRequestForm(feature))
            appComponent.fileStore.onRequestFormShown()
        } else {
            if (isConnectedToInternet.not()) {
                AlertDialog.Builder(context, currentTheme).setTitle(R.string.fw_no_internet_connection)
                    .setMessage(R.string.fw_check_internet_connection)
                    .setPositiveButton(android.R.string.ok, DismissClickListener).show()
            }
        }
    }
}
