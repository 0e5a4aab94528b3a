/*
 * Declares how RFI attachments are saved as lazy rx Singles that hand their work to a
 * UiChangeAgent. Saving picked photos and existing media is left to implementers.
 * saveFlattenedAttachment has a default that wraps an upload of a flattened bitmap for an existing
 * RfiAttachment.
 */
package forms

import android.graphics.Bitmap
import app.markup2.ImageUploadOption
import app.markup2.RfiAttachmentImageUpload
import app.util.PicassoBitmapLoader
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.MediaTracker
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.models.RfiAttachment
import org.joda.time.format.DateTimeFormatter
import rx.Single
import java.util.UUID

interface RfiAttachmentSaver {


  /**
   * Implementers receive everything needed to save each ImageUploadOption for one RFI, including
   * the MediaTracker and the analytics tracker.
   */
  fun saveRfiAttachments(
    picassoBitmapLoader: PicassoBitmapLoader,
    appContext: AppContext, userId: Long,
    rfiId: UUID, projectId: UUID, targetBackend: TargetBackend, photoDataList: List<ImageUploadOption>,
    twoLevelCache: TwoLevelCache, curator: UiChangeAgent,
    analytics: AnalyticsTracker2, isoFormatter: DateTimeFormatter,
    capturedMediaSessionManager: MediaTracker
  ): Single<Unit>

  fun saveFlattenedAttachment(
    flattenedBitmap: Bitmap,
    rfiAttachment: RfiAttachment,
    userId: Long,
    targetBackend: TargetBackend,
    twoLevelCache: TwoLevelCache,
    curator: UiChangeAgent
  ): Single<Unit> {

    // RfiAttachmentImageUpload is the subscribe handler, so nothing is uploaded or applied until
    // the returned Single is subscribed, and each subscription runs it again.
    val onSubscribe = RfiAttachmentImageUpload(
        flattenedBitmap = flattenedBitmap,
        rfiAttachment = rfiAttachment,
        userId = userId,
        targetBackend = targetBackend,
        twoLevelCache = twoLevelCache,
        curator = curator
    )
    return Single.create(onSubscribe)
  }


  /**
   * Implementers link already stored media to the given RFI and emit Unit through the returned
   * Single.
   */
  fun saveExistingMedia(
    existingMedia: List<ExistingMedia>,
    userId: Long,
    rfiId: UUID,
    projectId: UUID,
    targetBackend: TargetBackend,
    curator: UiChangeAgent,
    isoFormatter: DateTimeFormatter,
    twoLevelCache: TwoLevelCache,
    analytics: AnalyticsTracker2
  ): Single<Unit>

}
