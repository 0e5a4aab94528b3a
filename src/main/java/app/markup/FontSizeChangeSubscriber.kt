/*
 * Applies a font-size change to a plan-linked markup when subscribed. The user's role and the
 * markup's creator decide permission. The source entity's font size is then compared with the
 * target, and if they differ the curator receives a replace change carrying the markup before and
 * after. The emitted Boolean is true only when that change was handed over.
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

class FontSizeChangeSubscriber<T>(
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
    private val targetFontSize: Float,
    private val currentFontSize: Float,
) : Single.OnSubscribe<Boolean> {

    override fun call(singleSubscriber: SingleSubscriber<in Boolean>) {

        val mediaLink = mediaLink
        val markupEditor = markupEditor
        val amhMarkup = when (mediaLink) {
            is MediaLink.ToPlan -> {

                // The role is fetched from projectUserDao for projectId and the acting userId;
                // resolveMarkupPermission then allows admins, or members who are also
                // creatorUserId.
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
                // Example: a current 12.0 with a target of 12.0 emits false and sends nothing; a
                // target of 14.0 sends a replace whose geoData comes from changeFontSize(14.0).
                if (sourceMarkup.geoData.properties.fontSize != targetFontSize) {
                    val now = DateTime.now()
                    val targetGeoData = amhMarkup.geoData.changeFontSize(targetFontSize)

                    // copy keeps every other field of the markup and replaces only the geometry
                    // data, the last editor and the update time.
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

        if (singleSubscriber.isActive) {
            singleSubscriber.onSuccess(amhMarkup)
        }

    }
}
