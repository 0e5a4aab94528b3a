/*
 * Connects ProjectCreator's callbacks to the UI. When creation starts, it creates a loading dialog
 * and hands it to its own callback. When creation ends, it dismisses that dialog and reports
 * success. It also passes on over-limit and shows error messages in a snackbar. The dialog is
 * stored between onCreationStarted and onCreationFinished, so those calls must come in that order
 * for the dismissal to reach it.
 */
package app.project.create

import android.content.Context
import android.view.View
import app.dialog3.DialogHandle
import app.dialog.LoadingDialogs
import app.ui.viewext.ThemeColors
import net.cydalio.app.ui.lib.SnackbarPresenter
import net.cydalio.models.Project

class ProjectCreationDialogPresenter(
	private val context: Context,
	private val view: View?,
	private val messenger: SnackbarPresenter,
	private val project: Project,
	private val callback: ProjectCreationDialogCallback) : ProjectCreator.ProjectCreationCallback
{
	interface ProjectCreationDialogCallback
	{
		fun onOverLimit()
		fun onProgressDialogCreated(dialog: DialogHandle)
		fun onProjectCreated(project: Project)
	}

	// Set in onCreationStarted; while it is still null, onCreationFinished dismisses nothing.
	private var progressDialog: DialogHandle? = null

	override fun onOverLimit() = callback.onOverLimit()

	override fun onCreationStarted()
	{
		val dialog = LoadingDialogs.createLoadingDialog(context, false)
		progressDialog = dialog
		callback.onProgressDialogCreated(dialog)
	}

	override fun onCreationFinished(isSuccessful: Boolean)
	{
		progressDialog?.dismiss()
		if (isSuccessful)
		{
			// Reports the project given at construction, not anything in the creation result.
			callback.onProjectCreated(project)
		}
	}

	override fun showErrorMessage(messageStringRes: Int)
	{
		// Without a view nothing is shown; the message takes no format arguments and uses the
		// caution colour.
		view?.let { messenger.showIdMessageWithAction(it, messageStringRes, emptyArray(), ThemeColors.cautionColor(context)) }
	}
}
