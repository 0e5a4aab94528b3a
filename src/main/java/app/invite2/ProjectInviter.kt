package app.invite2

import app.projects.ui.ProjectLimitDialogHelper
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.app.ui.lib.ErrorHandlerRule
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.ProjectUserRole
import rx.functions.Action1
import java.util.UUID

/**
 * Stateless helper: every dependency arrives as a parameter, so one shared instance serves all
 * screens.
 */
object ProjectInviter {
  /**
   * Within UI, bind to a single request runner subscription to invite the given user to
   * this project at the provided access level. Errors will be dispatched automatically.
   *
   * @param email to invite to this project
   * @param withRole role to provide for this account on the project
   * @param projectId id of the project the user will be added to
   *
   * @param subscriberForUi a runner that is already wired into the current UI state/lifecycle
   */
  fun inviteUserToProject(
    email: String,
    withRole: ProjectUserRole?,
    projectId: UUID,
    subscriberForUi: SingleRequestRunner,

    // DI
    appComponent: AppComponent,
    projectLimitDialogPrompter: ProjectLimitDialogHelper
  ) {
    val errorToaster = appComponent.dialogHost
    // Connection errors are expected, so they are not logged.
    val networkErrorRule = ErrorHandlerRule(
      NetworkException::class.java,
      R.string.fw_check_internet_connection,
      errorToaster, logException = false
    )
    // Catches any Exception, so it must stay after the NetworkException rule if rules are matched
    // in array order.
    val unknownErrorRule = ErrorHandlerRule(
      Exception::class.java,
      R.string.fw_requested_action_could_not_be_performed,
      errorToaster,
      logException = true
    )

    subscriberForUi.subscribeSingle(
      InviteResultHandler(errorToaster, projectLimitDialogPrompter),
      networkErrorRule, unknownErrorRule
    ) {
        appComponent.formatter.getTemplateService().inviteUserByEmail(
          email,
          withRole,
          projectId,
          appComponent.sessionStore,
          appComponent.curationStore
        )
    }
  }

  // Handles the error strings returned by the invite request
  private class InviteResultHandler(
    private val errorToaster: Toaster,
    private val dialogPrompter: ProjectLimitDialogHelper
  ) : Action1<List<String>> {

    /**
     * An empty list means the invite succeeded; each non-empty list shows exactly one message,
     * with "over limit" winning if several codes are present.
     */
    override fun call(errors: List<String>) {
      if (errors.isEmpty()) {
        // OK!
        return
      }

      // Only exact matches count, since contains checks whole list elements, not substrings.
      if (errors.contains("over limit")) {
        dialogPrompter.showProjectLimitDialog()
      } else if (errors.contains("over premium limit")) {
        errorToaster.showShortMessageById(R.string.fw_over_limit_on_enterprise_plan)
      } else {
        errorToaster.showShortMessageById(R.string.fw_requested_action_could_not_be_performed)
      }

      // log what we can:
      Lumber.d(Throwable(errors.toString()))
    }
  }
}
