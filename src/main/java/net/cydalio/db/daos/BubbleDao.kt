/*
 * Extends the UUID-keyed Dao for bubbles with task-scoped lookups, a URL presence check, photo and
 * media link builders, and a project-wide delete. Fat bubbles for a task come either as a list at
 * once or as QueryData for the caller to run. The photo link builders also take the project user
 * and a DateTime threshold as query inputs.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.Bubble
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoLink
import org.joda.time.DateTime

interface BubbleDao : Dao<Bubble, UUID> {
    fun findIsActiveBubblePresentForUrl(fullFileUrl: String): Boolean

    fun findActiveFatBubblesForTask(taskId: UUID): List<FatBubble>

    fun buildQueryDataForActiveFatBubblesFor(taskId: UUID): QueryData<FatBubble>

    fun buildQueryDataForActiveMediaBubblesFor(taskId: UUID): QueryData<Bubble>

    fun deleteAllBubblesIn(projectId: UUID)

    fun buildQueryDataForTaskPhotoLinksByAttachmentId(attachmentId: UUID, projectUser: ProjectUser, verifiedAtThreshold: DateTime): QueryData<PhotoLink.TaskLink>

    fun buildQueryDataForTaskPhotoLinksById(bubbleId: UUID, projectUser: ProjectUser, verifiedAtThreshold: DateTime): QueryData<PhotoLink.TaskLink>

    fun buildQueryDatumToFindMediaLinkToTaskForBubble(bubbleId: UUID): QueryDatum<MediaLink.ToTask>
}
