/*
 * Replaces the geometry of a plan-linked markup when subscribed. After the role-based permission
 * check, it compares the markup's current geometry with targetGeometry on type, coordinates and
 * radii. Only if one of these differs does it build a copy whose geoData carries newGeometry and
 * submit the old and new markup together to the curator. It emits true when the change was
 * submitted, and false otherwise or for a link that is not MediaLink.ToPlan.
 */
package app.markup

import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import events.MultiHyperlinkMarkupSync
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.geo.GeoData
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.MediaLink
import app.rx.isActive
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

/**
 * targetGeometry is only compared against, and newGeometry is what gets written; MarkupEditor
 * passes the same geometry for both.
 */
class GeometryChangeSubscriber<T>(
    private val mediaLink: MediaLink?,
    private val markupEditor: MarkupEditor,
    private val creatorUserId: Long,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val markupEntity: MarkupEntity,
    private val actorUserId: Long,
    private val curator: UiChangeAgent,
    private val targetGeometry: GeoData.Geometry,
    private val newGeometry: GeoData.Geometry,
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

                val amhMarkup = markupEntity.toAMHMarkup()
                // Unlike the colour, description and font-size steps, the baseline here comes from
                // the converted markup itself rather than from a separate source entity.
                val sourceGeometry = amhMarkup.geoData.geometry
                // Fields other than type, coordinates and radii are not compared, so a geometry
                // that differs only elsewhere yields false and is not written.
                if (sourceGeometry.type != targetGeometry.type ||
                    sourceGeometry.coordinates != targetGeometry.coordinates ||
                    sourceGeometry.radii != targetGeometry.radii
                ) {
                    val now = DateTime.now()
                    val targetGeoData = amhMarkup.geoData.changeGeometry(newGeometry)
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
