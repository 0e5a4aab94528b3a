/*
 * Applies a description change to a markup linked to a plan, run when the returned Single is
 * subscribed. Permission is resolved from the user's project role and the markup creator. The
 * source entity's description is then compared with the target, and only when they differ does the
 * curator get a replace change, with the edited markup stamped with the actor and the current
 * time. The Boolean result reports whether that change was sent, and is false for any non-ToPlan
 * or null link.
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
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

class DescriptionChangeSubscriber<T>(
    private val mediaLink: MediaLink?,
    private val markupEditor: MarkupEditor,
    private val creatorUserId: Long,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val markupEntity: MarkupEntity,
    private val actorUserId: Long,
    private val curator: UiChangeAgent,
    private val sourceEntity: MarkupEntity,
    private val targetDescription: String,
    private val currentDescription: String,
) : Single.OnSubscribe<Boolean> {

    override fun call(singleSubscriber: SingleSubscriber<in Boolean>) {

        val mediaLink = mediaLink
        val markupEditor = markupEditor
        // The when yields the Boolean directly, so a non-ToPlan link never reaches the DAO or the
        // permission check.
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

                val amhMarkup = markupEntity.toAMHMarkup()
                val sourceMarkup = sourceEntity
                // The comparison is exact String inequality, so a target that differs only in case
                // or whitespace still counts as a change.
                if (sourceMarkup.geoData.properties.description != targetDescription) {
                    val now = DateTime.now()

                    val targetGeoData = amhMarkup.geoData.changeDescription(targetDescription)

                    val after = amhMarkup.copy(
                        geoData = targetGeoData,
                        lastEditorUserId = actorUserId,
                        updatedAt = now
                    )
                    curator.applyUiChange(
                        MultiHyperlinkMarkupSync.MultiHyperlinkMarkupReplace(
                            amhMarkup,
                            after,
                            apiUserId = actorUserId,
                            apiBatchNumber = now.millis
                        )
                    )
                    true
                }
                else {
                    false
                }
            }

            else -> false
        }

        // Delivery is guarded by isActive, so a subscriber that isActive reports as gone gets no
        // value, but any curator change has already been applied by then.
        if (singleSubscriber.isActive) {
            singleSubscriber.onSuccess(amhMarkup)
        }

    }
}
