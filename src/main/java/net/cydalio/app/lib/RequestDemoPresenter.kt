/*
 * Shows a feature-specific "request a demo" dialog and drives the follow-up flow. show builds a
 * short-lived presenter; showFeatureDialog picks a header dialog by DemoRequestFeature, or the
 * company contact form for SUPPORT. Each new dialog goes to callback.onDialogReady and is kept in
 * currentDialog, which the button handlers dismiss before acting. Declining the header dialog
 * opens the contact form when connected, or a no-connection alert otherwise. Picking a company in
 * the form sends a RequestDemoRequest through DemoRequester, which reports back to the same
 * callback. Tracking calls on fileStore mark dialog display, decline and company selection.
 */
package net.cydalio.app.lib

import app.sync2.DismissClickListener
import android.app.AlertDialog
import android.content.Context
import dialogs.CompanyDialog
import dialogs.HeaderDialog
import java.lang.ref.WeakReference
import java.util.UUID
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.models.lib.CompanyInfo
import net.cydalio.app.networking.DemoRequester
import net.cydalio.app.networking.jsonModels.RequestDemoRequest
import net.cydalio.models.lib.DemoRequestFeature
import net.cydalio.settings.DarkModeManager
import net.cydalio.themes.R as ThemesR
import app.cydalio.view.UserInfo

class RequestDemoPresenter private constructor(
    private val context: Context,
    private val appComponent: AppComponent,
    private val feature: DemoRequestFeature,
    private val callback: DemoRequestCallback
) {
	/**
	 * Points at whichever dialog was shown last; the handlers dismiss through it, so it is
	 * reassigned when showSupportDialog replaces the header dialog.
	 */
	private var currentDialog: DialogHandle? = null

	/**
	 * Extends DemoRequester's callback so the same object can be handed to DemoRequester;
	 * onContactRequested defaults to doing nothing.
	 */
	interface DemoRequestCallback : DemoRequester.DemoRequestCallback {
		fun onDialogReady(dialog: DialogHandle)

		fun onContactRequested() {}
	}

	companion object {
		/**
		 * The only way to create a presenter, since the constructor is private; the shown code
		 * keeps the instance reachable only through the dialog callbacks it registers.
		 */
		fun show(
			context: Context,
			appComponent: AppComponent,
			feature: DemoRequestFeature,
			projectId: UUID?,
			callback: DemoRequestCallback
		) {
			RequestDemoPresenter(context, appComponent, feature, callback).showFeatureDialog(projectId)
		}
	}

	private fun createFeatureDialog(headerResId: Int, descriptionResId: Int, imageResId: Int): DialogHandle {
		return HeaderDialog.showHeaderDialog(
			context,
			headerResId,
			descriptionResId,
			imageResId,
			object : HeaderDialog.HeaderDialogCallback {
				// Accepting hands control back to the caller through onContactRequested instead of
				// opening the contact form here.
				override fun onPositive() {
					currentDialog?.dismiss()
					callback.onContactRequested()
				}

				// Declining dismisses the header dialog, records the event, then opens the contact
				// form or an offline alert.
				override fun onNegative() {
					currentDialog?.dismiss()

					appComponent.fileStore.trackContactRequested()

					val theme = if (DarkModeManager.isDarkThemeActive(context)) {
						ThemesR.style.FwAppAlertDialogTheme_Dark
					} else {
						ThemesR.style.FwAppAlertDialogTheme_Light
					}

					// Connectivity is checked only at the moment of the click; the alert's OK
					// button just dismisses it.
					if (appComponent.workQueue.isConnected()) {
						showSupportDialog()
					} else {
						AlertDialog.Builder(context, theme)
							.setTitle(R.string.fw_no_internet_connection)
							.setMessage(R.string.fw_check_internet_connection)
							.setPositiveButton(android.R.string.ok, DismissClickListener)
							.show()
					}
				}
			}
		)
	}

	private fun showFeatureDialog(projectId: UUID?) {
		// The when has no else branch, so the compiler requires it to cover every
		// DemoRequestFeature; a new constant will not compile until a dialog is chosen here.
		val dialog =
			when (feature) {
				DemoRequestFeature.FORMS -> {
					createFeatureDialog(
						R.string.fw_request_demo_for_forms_header,
						R.string.fw_request_demo_for_forms_description,
						R.drawable.fw_request_demo_forms
					)
				}

				DemoRequestFeature.MODELS_3D -> {
					createFeatureDialog(
						R.string.fw_request_demo_for_models_3d_header,
						R.string.fw_request_demo_for_models_3d_description,
						R.drawable.fw_request_demo_models_3d
					)
				}

				DemoRequestFeature.PHOTOS_360 -> {
					createFeatureDialog(
						R.string.fw_request_demo_for_photos_360_header,
						R.string.fw_request_demo_for_photos_360_description,
						R.drawable.fw_request_demo_photos_360
					)
				}

				DemoRequestFeature.PLAN_EXPORT -> {
					createFeatureDialog(
						R.string.fw_request_demo_for_plan_export_header,
						R.string.fw_request_demo_for_plan_export_description,
						R.drawable.fw_request_demo_plan_export
					)
				}

				DemoRequestFeature.PROJECT_LIMIT -> {
					createFeatureDialog(
						R.string.fw_request_demo_for_project_limit_header,
						R.string.fw_request_demo_for_project_limit_description,
						R.drawable.fw_request_demo_project_limit
					)
				}

				DemoRequestFeature.SHEET_COMPARE -> {
					createFeatureDialog(
						R.string.fw_request_demo_for_sheet_compare_header,
						R.string.fw_request_demo_for_sheet_compare_description,
						R.drawable.fw_request_demo_sheet_compare
					)
				}

				DemoRequestFeature.REPORTS -> {
					createFeatureDialog(
						R.string.fw_request_demo_for_task_reports_header,
						R.string.fw_request_demo_for_task_reports_description,
						R.drawable.fw_request_demo_task
					)
				}

				// Both sharing features show the same email-sharing texts, and REPORTS reuses the
				// same image.
				DemoRequestFeature.TASK_SHARE_EMAIL,
				DemoRequestFeature.TASK_SHARE_PDF -> {
					createFeatureDialog(
						R.string.fw_request_demo_for_task_share_email_header,
						R.string.fw_request_demo_for_task_share_email_description,
						R.drawable.fw_request_demo_task
					)
				}

				// SUPPORT skips the header dialog and opens the contact form directly.
				DemoRequestFeature.SUPPORT -> createContactDialog()
			}

		callback.onDialogReady(dialog)
		appComponent.fileStore.trackProjectUpdate(projectId)

		// Assigned after onDialogReady; the null-safe dismiss in the handlers covers a click
		// arriving before this line runs.
		currentDialog = dialog
	}

	private fun createContactDialog(): DialogHandle {
		return CompanyDialog.showCompanyDialog(appComponent, context, object : CompanyDialog.CompanyDialogCallback {

			override fun onCompanySelected(userInfo: UserInfo, companyInfo: CompanyInfo) {
				currentDialog?.dismiss()

				appComponent.fileStore.trackDrawerClosed()

				val theme = if (DarkModeManager.isDarkThemeActive(context)) {
					ThemesR.style.FwAppAlertDialogTheme_Dark
				} else {
					ThemesR.style.FwAppAlertDialogTheme_Light
				}

				if (appComponent.workQueue.isConnected()) {

					// The callback is wrapped in a WeakReference, so the request does not hold a
					// strong reference to it.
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
					// When offline, nothing is sent and the form is still dismissed, so the user
					// must start again.
					AlertDialog.Builder(context, theme)
						.setTitle(R.string.fw_no_internet_connection)
						.setMessage(R.string.fw_check_internet_connection)
						.setPositiveButton(android.R.string.ok, DismissClickListener)
						.show()
				}
			}
		})
	}

	/**
	 * Used only from the header dialog's decline path; the new form replaces the header dialog in
	 * currentDialog, so selecting a company dismisses the form rather than the header dialog.
	 */
	private fun showSupportDialog() {
		val dialog = createContactDialog()
		callback.onDialogReady(dialog)

		appComponent.fileStore.trackLogout()

		currentDialog = dialog
	}
}
