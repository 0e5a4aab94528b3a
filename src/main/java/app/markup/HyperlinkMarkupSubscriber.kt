/*
 * Creates a new markup on a plan-linked photo hyperlink when subscribed. After the permission
 * check, it looks up the photo's active AttachmentMultiHyperlink record and wraps the supplied
 * geometry data in the model GeoData type. It then builds a markup with a fresh random id owned by
 * markupUserId and hands it to the curator as a create change. There is no before-and-after
 * comparison, so a permitted ToPlan call always emits true.
 */
package app.markup

import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import events.MultiHyperlinkMarkupSync
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.AttachmentMultiHyperlinkDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.geo.GeoData
import net.cydalio.models.AttachmentsMultiHyperlinkMarkup
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoInfo
import app.rx.isActive
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

/**
 * creatorUserId is used only for the permission check, while markupUserId becomes the new markup's
 * creator and last editor; MarkupEditor supplies the photo's creator for the first and the acting
 * user for the second.
 */
class HyperlinkMarkupSubscriber<T>(
    private val mediaLink: MediaLink?,
    private val markupEditor: MarkupEditor,
    private val creatorUserId: Long,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val attachmentMultiHyperlinkDao: AttachmentMultiHyperlinkDao,
    private val photoInfo: PhotoInfo.FromMultiHyperlink,
    private val geoData: GeoData,
    private val markupProjectId: UUID,
    private val markupUserId: Long,
    private val curator:UiChangeAgent,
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

                // When the DAO returns null, the step throws IllegalStateException, so nothing is
                // created and the exception leaves call before onSuccess.
                val markupAmh = attachmentMultiHyperlinkDao.findActiveItemByAttachmentIdAndMultiHyperlinkId(
                    photoInfo.attachment.id,
                    photoInfo.multiHyperlinkId
                ) ?: throw IllegalStateException("AttachmentMultiHyperlink null")

                val commonGeoData = net.cydalio.models.lib.GeoData(geoData)

                val now = DateTime.now()
                // createdAt and updatedAt stay null, while both device timestamps take now, the
                // same instant later used as the batch number.
                val amhMarkup = AttachmentsMultiHyperlinkMarkup(
                    id = UUID.randomUUID(),
                    projectId = markupProjectId,
                    attachmentsMultiHyperlinkId = markupAmh.id,
                    geoData = commonGeoData,
                    creatorUserId = markupUserId,
                    lastEditorUserId = markupUserId,
                    createdAt = null,
                    updatedAt = null,
                    deviceCreatedAt = now,
                    deviceUpdatedAt = now,
                    deletedAt = null
                )

                curator.applyUiChange(
                    MultiHyperlinkMarkupSync.MultiHyperlinkMarkupCreate(
                        amhMarkup,
                        markupUserId,
                        now.millis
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
