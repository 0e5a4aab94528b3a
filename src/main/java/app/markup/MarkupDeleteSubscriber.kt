/*
 * Re-submits an existing markup to the curator as a create change once the user passes the role
 * check, for plan-linked media only. No comparison is made: a permitted ToPlan call always sends
 * the entity's converted markup and emits true. Any other link emits false without touching the
 * DAO.
 */
package app.markup

import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import events.MultiHyperlinkMarkupSync
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.MediaLink
import app.rx.isActive
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

/**
 * userId2 is recorded as the API user of the create change; restoreMarkup passes one user id for
 * creatorUserId, userId and userId2 alike.
 */
class MarkupDeleteSubscriber<T>(
    private val mediaLink: MediaLink?,
    private val markupEditor: MarkupEditor,
    private val creatorUserId: Long,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val curator: UiChangeAgent,
    private val markupEntity: MarkupEntity,
    private val userId2: Long
) : Single.OnSubscribe<Boolean> {

    override fun call(singleSubscriber: SingleSubscriber<in Boolean>) {

        val mediaLink = mediaLink
        val markupEditor = markupEditor

        val amhMarkup = when (mediaLink) {
            is MediaLink.ToPlan -> {

                val markupPermissionCheck = markupEditor.resolveMarkupPermission(
                    creatorUserId,
                    userId,
                    projectUserDao.findUserRole(projectId, userId)
                )
                if (markupPermissionCheck is PermissionCheck.Denied) {
                    PermissionGuard.throwDenied(markupPermissionCheck)
                }

                // The batch number comes from System.currentTimeMillis, because this step takes no
                // DateTime.
                curator.applyUiChange(
                    MultiHyperlinkMarkupSync.MultiHyperlinkMarkupCreate(
                        markupEntity.toAMHMarkup(),
                        userId2,
                        System.currentTimeMillis()
                    )
                )

                true
            }

            else -> false
        }

        if (singleSubscriber.isActive) {
            singleSubscriber.onSuccess(amhMarkup)
        }

    }
}
