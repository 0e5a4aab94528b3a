/*
 * Declares the operations that edit markup placed on bubbles and move bubbles, each returning an
 * rx Single so the caller decides when the work runs. Every mutating method takes its DAOs, the
 * acting user id and a UiChangeAgent as arguments and reports its outcome as a Boolean.
 * checkBubbleAccess is the one synchronous member and yields a PermissionGuard.PermissionCheck.
 */
package forms

import app.markup2.PermissionGuard.PermissionCheck
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.BubbleDao
import net.cydalio.db.daos.BubbleMarkupDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.geo.GeoData
import net.cydalio.models.Bubble
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.lib.ProjectUserRole
import rx.Single
import java.util.UUID

interface BubbleMarkupService {

  /**
   * Receives the target centre as integer x and y alongside the file's width and height, plus the
   * id of the bubble concerned.
   */
  fun duplicateMarkup(markupToBeDuplicated: BubbleMarkup, markupCenterX: Int, markupCenterY: Int,
                      fileWidth: Int, fileHeight: Int, userId: Long, curator: UiChangeAgent,
                      bubbleId: UUID, bubbleDao: BubbleDao, projectUserDao: ProjectUserDao): Single<Boolean>

  /**
   * Takes an already resolved role instead of a ProjectUserDao and returns the PermissionCheck
   * directly rather than through a Single.
   */
  fun checkBubbleAccess(userId: Long, role: ProjectUserRole, bubble: Bubble): PermissionCheck

  fun changeMarkupTextSize(toTextSize: Float, markupId: UUID, bubbleId: UUID, userId: Long,
                           projectId: UUID, bubbleDao: BubbleDao, curator: UiChangeAgent,
                           bubbleMarkupDao: BubbleMarkupDao, projectUserDao: ProjectUserDao): Single<Boolean>

  fun changeMarkupColor(toColor: String, markupId: UUID, bubbleId: UUID, userId: Long,
                        projectId: UUID, bubbleDao: BubbleDao, curator: UiChangeAgent,
                        bubbleMarkupDao: BubbleMarkupDao,
                        projectUserDao: ProjectUserDao): Single<Boolean>

  fun updateMarkupGeometry(newGeometry: GeoData.Geometry, markup: BubbleMarkup, userId: Long,
                           curator: UiChangeAgent, projectId: UUID, bubbleId: UUID, bubbleDao: BubbleDao,
                           projectUserDao: ProjectUserDao): Single<Boolean>

  fun deleteMarkup(bubbleMarkup: BubbleMarkup, userId: Long, bubbleDao: BubbleDao,
                   projectUserDao: ProjectUserDao, curator: UiChangeAgent): Single<Boolean>

  /**
   * Takes integer offsets per axis, not a target position, unlike duplicateMarkup's centre
   * coordinates or updateMarkupGeometry's full geometry.
   */
  fun translateMarkup(translateX: Int, translateY: Int, bubbleMarkup: BubbleMarkup, userId: Long,
                      bubbleDao: BubbleDao, projectUserDao: ProjectUserDao,
                      curator: UiChangeAgent): Single<Boolean>

  fun changeMarkupDescription(toDescription: String, markupId: UUID, bubbleId: UUID, userId: Long,
                              projectId: UUID, bubbleDao: BubbleDao, curator: UiChangeAgent,
                              bubbleMarkupDao: BubbleMarkupDao, projectUserDao: ProjectUserDao): Single<Boolean>

  fun moveBubble(geoData: GeoData, bubbleId: UUID, projectId: UUID, userId: Long, bubbleDao: BubbleDao,
                 projectUserDao: ProjectUserDao, curator: UiChangeAgent): Single<Boolean>

}
