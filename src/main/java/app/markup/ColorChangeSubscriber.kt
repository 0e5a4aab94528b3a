/*
 * Applies a colour change to a markup on a MediaLink.ToPlan link, and runs only when the returned
 * Single is subscribed. It checks the user's project role against the markup's creator, then
 * compares the source entity's colour with the target. Only if they differ does it send the
 * curator a replace change that carries the old and the recoloured markup. The emitted Boolean
 * tells whether that change was sent; any other link, including null, skips every check and yields
 * false.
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

/**
 * sourceEntity supplies the colour that is compared, and markupEntity supplies the markup that is
 * changed; MarkupEditor passes the same entity for both.
 */
class ColorChangeSubscriber<T>(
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
    private val targetColor: String,
    private val currentColor: String,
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
                // Any exception from the role lookup or from throwDenied leaves call here, before
                // the markup is converted or the curator is reached.
                if (markupPermissionCheck is PermissionCheck.Denied) {
                    PermissionGuard.throwDenied(markupPermissionCheck)
                }

                val amhMarkup = markupEntity.toAMHMarkup()
                val sourceMarkup = sourceEntity
                // Example: the entity holds "red" and targetColor is "red", so no time is taken,
                // the curator gets nothing and false is emitted; a target of "blue" sends a
                // replace.
                if (sourceMarkup.geoData.properties.color != targetColor) {
                    val now = DateTime.now()
                    val targetGeoData = amhMarkup.geoData.changeColor(targetColor)

                    val after = amhMarkup.copy(
                        geoData = targetGeoData,
                        lastEditorUserId = actorUserId,
                        updatedAt = now
                    )
                    // The old and new markup travel in one change, and the batch number reuses the
                    // millisecond value of the same instant stamped into updatedAt.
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
