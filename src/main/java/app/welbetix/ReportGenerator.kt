/*
 * Sends a report template to recipients after checking that the project is premium and that the
 * user's role passes an admin-or-member check. The work runs when the Single is subscribed: a
 * non-premium project throws PremiumFeatureException, a denied permission goes to
 * PermissionGuard.throwDenied, and a missing template yields false. Otherwise a Send operation is
 * applied through the change agent and true is emitted. checkPermission can also be called by
 * itself to get both checks at once.
 */
package app.welbetix

import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.SubscriptionUtils
import events.ReportTemplateOp
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.PremiumFeatureException
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.ReportTemplateDao
import net.cydalio.db.daos.lib.findUserRole
import rx.Single
import java.util.UUID

object ReportGenerator {
  /**
   * Carries the premium flag and the role check together, so callers can decide which failure to
   * report.
   */
  data class ReportGenerationPermissionCheckResult(val projectIsPremium: Boolean, val permission: PermissionCheck)

  fun generateReport(
    recipients: List<String>,
    reportTemplateId: UUID,
    projectId: UUID,
    userId: Long,
    reportTemplateDao: ReportTemplateDao,
    projectDao: ProjectDao,
    projectUserDao: ProjectUserDao,
    curator: UiChangeAgent,
  ): Single<Boolean> = Single.create { subscriber ->
    val aggregated = checkPermission(projectId, userId, projectDao, projectUserDao)
    /**
     * The premium check comes first, so a non-premium project fails even when the user is
     * permitted.
     */
    if (!aggregated.projectIsPremium) throw PremiumFeatureException("Report generation")
    val permission = aggregated.permission
    if (permission is PermissionCheck.Denied) {
      PermissionGuard.throwDenied(permission)
    }
    val template = reportTemplateDao.findById(reportTemplateId)
    val result = if (template == null) {
      false
    } else {
      // The send timestamp is taken from the wall clock at subscription time.
      val operation = ReportTemplateOp.Send(template, recipients, userId, System.currentTimeMillis())
      curator.applyUiChange(operation)
      true
    }
    /**
     * The result is delivered only while the subscriber is still subscribed.
     */
    if (SubscriptionUtils.isSubscribed(subscriber)) subscriber.onSuccess(result)
  }

  fun checkPermission(
    projectId: UUID,
    userId: Long,
    projectDao: ProjectDao,
    projectUserDao: ProjectUserDao,
  ): ReportGenerationPermissionCheckResult {
    val projectIsPremium = projectDao.isProjectPremium(projectId)
    // The role is looked up for this project and user before the admin-or-member check is applied.
    val permission = PermissionGuard.requireAdminOrMember(
      projectUserDao.findUserRole(projectId, userId)
    )
    return ReportGenerationPermissionCheckResult(projectIsPremium, permission)
  }
}
