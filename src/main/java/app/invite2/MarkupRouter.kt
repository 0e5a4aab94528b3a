/*
 * Routes edits made on a markup canvas to one of several persistence services and counts how many
 * edits succeed. Most edit methods choose the service from the markup's source. setGeoLocation and
 * onFlattened choose it from the kind of photoInfo instead. Each edit builds an rx Single<Boolean>
 * and passes it to subscribeWithListener, which runs it through the SingleRequestRunner.
 * RevisionListener raises the private revision counter, exposed as markupCount, whenever a Single
 * emits true. Other results go to an optional handler that holds a weak reference to the caller's
 * EditingResultListener. onFlattened uses executeSingle rather than this path, so saving a
 * flattened bitmap never changes the counter.
 */
package app.invite2

import android.graphics.Bitmap
import access.BubbleFactory
import app.canvas.widgets.EditingResultListener
import app.fields.Inlayable
import app.listeners.EditingResultActionHandler
import app.listeners.EditingResultErrorHandler
import app.ui.callbacks.MarkupEditListener
import app.ui.viewext.ColorUtils
import forms.BubbleMarkupService
import forms.FormRecordInputs
import forms.MarkupCopier
import forms.MarkupOperations2
import forms.MediaOperations
import forms.RfiAttachmentSaver
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.db.daos.DaosProvider
import net.cydalio.geo.GeoData
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoInfo
import net.cydalio.models.lib.Source
import rx.Single
import rx.functions.Action1

/**
 * The constructor fixes photoInfo, projectId and currentUserId for the life of the router, so
 * every edit is recorded against the same photo, project and user. Each edit method only picks a
 * service and forwards these values together with DAOs taken from daosProvider.
 */
class MarkupRouter(
    private val attachmentMultiHyperlinkMarkupEngineer: MarkupOperations2,
    private val fsrivMarkupsEngineer: MarkupCopier,
    private val rfiAttachmentMarkupEngineer: MediaOperations,
    private val photoInfo: PhotoInfo,
    private val projectId: UUID,
    private val subscriberForUi: SingleRequestRunner,
    private val curator: UiChangeAgent,
    private val daosProvider: DaosProvider,
    private val appContext: AppContext,
    private val appComponent: AppComponent,
    private val currentUserId: Long,
    private val twoLevelCache: TwoLevelCache,
    private val bubbleMarkupsEngineer: BubbleMarkupService,
    private val rfiAttachmentsEngineer: RfiAttachmentSaver
) : MarkupEditListener {

    /**
     * Updates the text of a markup. Nothing happens unless the inlayable is a MarkupType.
     * mediaLink may be null only for ATTACHMENT_MULTI_HYPERLINK and BUBBLE markups, because the
     * form-input and RFI branches dereference it with !!.
     */
    override fun addText(
        text: String,
        markupEntity: MarkupEntity,
        inlayableType: Inlayable.InlayableType2,
        mediaLink: MediaLink?
    ) {
        // Any other inlayable type returns without building a Single, so no service is called and
        // the counter stays unchanged.
        if (inlayableType == Inlayable.InlayableType2.MarkupType) {
            val ss = markupEntity.source
            val s = when (ss) {
                Source.ATTACHMENT_MULTI_HYPERLINK -> {
                    // The multi-hyperlink service receives the nullable mediaLink unchanged, plus
                    // photoInfo.creatorUserId alongside the current user.
                    attachmentMultiHyperlinkMarkupEngineer.updateMarkupDescription(
                        text,
                        mediaLink,
                        markupEntity,
                        currentUserId,
                        projectId,
                        curator,
                        daosProvider.getProjectUserDao(),
                        photoInfo.creatorUserId
                    )
                }

                Source.BUBBLE -> {
                    // The bubble branch passes the markup's id and sourceId rather than the entity
                    // or mediaLink, so a null mediaLink is fine here.
                    val markupId = markupEntity.id
                    bubbleMarkupsEngineer.changeMarkupDescription(
                        text, markupId,
                        markupEntity.sourceId,
                        currentUserId,
                        projectId,
                        daosProvider.getBubbleDao(),
                        curator,
                        daosProvider.getBubbleMarkupDao(),
                        daosProvider.getProjectUserDao()
                    )
                }

                Source.FORM_SECTION_RECORD_INPUT_VALUE -> {
                    // mediaLink!! makes a non-null mediaLink a precondition for form-section input
                    // markups. A null value throws NullPointerException on the caller's thread,
                    // before anything is subscribed.
                    fsrivMarkupsEngineer.copyMarkupWithDescription(
                        daosProvider.getFormDao(),
                        text,
                        mediaLink!!,
                        markupEntity,
                        currentUserId,
                        projectId,
                        curator,
                        daosProvider.getFormSectionRecordInputValueMarkupDao(),
                        daosProvider.getProjectUserDao(),
                        photoInfo.creatorUserId
                    )
                }

                Source.RFI_ATTACHMENT -> {
                    // RFI attachments have the same non-null mediaLink precondition as the
                    // form-input branch.
                    rfiAttachmentMarkupEngineer.setMediaDescription(
                        text,
                        mediaLink!!,
                        markupEntity,
                        currentUserId, projectId, photoInfo.creatorUserId
                    )
                }

                else -> {
                    // An unhandled source becomes a Single that emits false. RevisionListener then
                    // leaves the counter alone, and with no listener the false result is dropped.
                    just2(false)
                }
            }

            // No listener is passed, so a text edit that fails or returns false is not reported
            // back to the canvas.
            subscribeWithListener(s, null)
        }
    }

    /**
     * Same dispatch as addText, but for stroke colour. The Int colour is turned into a hex string
     * by ColorUtils in each branch before it reaches a service. Note the parameter order:
     * mediaLink comes before inlayableType here, unlike addText and setStrokeSize.
     */
    override fun setStrokeColor(
        color: Int,
        markupEntity: MarkupEntity,
        mediaLink: MediaLink?,
        inlayableType: Inlayable.InlayableType2
    ) {
        // Non-markup inlayables are ignored, with no Single built.
        if (inlayableType == Inlayable.InlayableType2.MarkupType) {
            val ss = markupEntity.source
            val s = when (ss) {
                Source.ATTACHMENT_MULTI_HYPERLINK -> {
                    // The multi-hyperlink branch accepts a null mediaLink, as it does in addText.
                    attachmentMultiHyperlinkMarkupEngineer.updateMarkupColor(
                        ColorUtils.instance.toHex(color),
                        mediaLink,
                        markupEntity,
                        currentUserId,
                        projectId,
                        curator,
                        daosProvider.getProjectUserDao(),
                        photoInfo.creatorUserId
                    )
                }

                Source.BUBBLE -> {
                    // The bubble branch is keyed by markupEntity.id and sourceId, with the same
                    // hex colour.
                    bubbleMarkupsEngineer.changeMarkupColor(
                        ColorUtils.instance.toHex(color),
                        markupEntity.id,
                        markupEntity.sourceId,
                        currentUserId,
                        projectId,
                        daosProvider.getBubbleDao(),
                        curator,
                        daosProvider.getBubbleMarkupDao(),
                        daosProvider.getProjectUserDao()
                    )
                }

                Source.FORM_SECTION_RECORD_INPUT_VALUE -> {
                    // The form-input branch requires a non-null mediaLink, enforced by !!.
                    fsrivMarkupsEngineer.copyMarkupWithColor(
                        daosProvider.getFormDao(),
                        ColorUtils.instance.toHex(color),
                        mediaLink!!,
                        markupEntity,
                        currentUserId,
                        projectId,
                        curator,
                        daosProvider.getFormSectionRecordInputValueMarkupDao(),
                        daosProvider.getProjectUserDao(),
                        photoInfo.creatorUserId
                    )
                }

                Source.RFI_ATTACHMENT -> {
                    // The RFI branch also requires a non-null mediaLink.
                    rfiAttachmentMarkupEngineer.setMediaColor(
                        ColorUtils.instance.toHex(color),
                        mediaLink!!,
                        markupEntity,
                        currentUserId,
                        projectId,
                        photoInfo.creatorUserId
                    )
                }

                else -> {
                    // For unknown sources the Single emits false, so the counter is not raised.
                    just2(false)
                }
            }

            // Colour changes are sent without a listener, so only successes are visible, and only
            // through markupCount.
            subscribeWithListener(s, null)
        }
    }

    /**
     * Updates the photo's location. There is no markup entity here, so the branch follows the
     * runtime type of photoInfo rather than a Source value. Form-input and RFI photos need a
     * non-null mediaLink, while the multi-hyperlink branch accepts null.
     */
    override fun setGeoLocation(geoData: GeoData, mediaLink: MediaLink?) {
        // Binding photoInfo to pi in the when subject lets each branch use the smart-cast subtype,
        // for example pi.entityId for bubbles.
        val s = when (val pi = photoInfo) {
            is PhotoInfo.FromMultiHyperlink -> {
                attachmentMultiHyperlinkMarkupEngineer.applyGeoData(
                    geoData,
                    pi,
                    projectId,
                    currentUserId,
                    daosProvider.getProjectUserDao(),
                    daosProvider.getAttachmentMultiHyperlinkDao(),
                    curator,
                    mediaLink
                )
            }

            is PhotoInfo.FromFormSectionRecordInputValue -> {
                fsrivMarkupsEngineer.copyPhotoMarkup(
                    daosProvider.getFormDao(),
                    geoData,
                    pi,
                    projectId,
                    currentUserId,
                    daosProvider.getProjectUserDao(),
                    curator,
                    mediaLink!!
                )
            }

            is PhotoInfo.FromBubble -> {
                // The bubble branch gets only the entity id and never uses mediaLink.
                bubbleMarkupsEngineer.moveBubble(
                    geoData,
                    pi.entityId,
                    projectId,
                    currentUserId,
                    daosProvider.getBubbleDao(),
                    daosProvider.getProjectUserDao(),
                    curator
                )
            }

            is PhotoInfo.FromRfiAttachment -> {
                rfiAttachmentMarkupEngineer.createPhotoFromRfi(
                    geoData,
                    pi,
                    projectId,
                    currentUserId, mediaLink!!
                )
            }

            else -> {
                // Any other PhotoInfo subtype falls back to a Single of false.
                just2(false)
            }
        }

        // No listener is passed, so location failures are not reported back.
        subscribeWithListener(s, null)
    }

    /**
     * Dispatches on markup source like the other edit methods. This is one of three methods that
     * pass the caller's weak listener on, so a false result or an error reaches the canvas instead
     * of being dropped.
     */
    override fun addPhoto(
        markupEntity: MarkupEntity,
        listenerWr: WeakReference<EditingResultListener>,
        mediaLink: MediaLink?
    ) {
        val ss = markupEntity.source
        val s = when (ss) {
            Source.ATTACHMENT_MULTI_HYPERLINK -> {
                // The multi-hyperlink branch forwards a nullable mediaLink. It does not pass
                // projectId or photoInfo.creatorUserId.
                attachmentMultiHyperlinkMarkupEngineer.restoreMarkup(
                    markupEntity,
                    mediaLink,
                    currentUserId,
                    daosProvider.getProjectUserDao(),
                    curator
                )
            }

            Source.FORM_SECTION_RECORD_INPUT_VALUE -> {
                // The form-input branch dereferences mediaLink with !!, so a null mediaLink throws
                // before subscription.
                fsrivMarkupsEngineer.removeMarkup(
                    daosProvider.getFormDao(),
                    markupEntity,
                    mediaLink!!,
                    currentUserId,
                    daosProvider.getProjectUserDao(),
                    curator
                )
            }

            Source.BUBBLE -> {
                // Bubble markups are first converted with toBubbleMarkup() before reaching the
                // bubble service.
                bubbleMarkupsEngineer.deleteMarkup(
                    markupEntity.toBubbleMarkup(),
                    currentUserId,
                    daosProvider.getBubbleDao(),
                    daosProvider.getProjectUserDao(),
                    curator
                )
            }

            Source.RFI_ATTACHMENT -> {
                // The RFI branch needs only the entity, a non-null mediaLink and the current user.
                rfiAttachmentMarkupEngineer.deleteMediaLink(
                    markupEntity,
                    mediaLink!!,
                    currentUserId
                )
            }

            else -> {
                // An unknown source emits false, which the listener path hands to
                // EditingResultActionHandler.
                just2(false)
            }
        }

        // listenerWr is non-null here, so both the result handler and the error handler are
        // attached.
        subscribeWithListener(s, listenerWr)
    }

    /**
     * Applies a new geometry to a markup and reports failures through resultListenerWr. As
     * elsewhere, the form-input and RFI branches need a non-null mediaLink.
     */
    override fun changeGeometry(
        markupEntity: MarkupEntity,
        newGeometry: GeoData.Geometry,
        mediaLink: MediaLink?,
        resultListenerWr: WeakReference<EditingResultListener>
    ) {
        val ss = markupEntity.source
        val s = when (ss) {
            Source.ATTACHMENT_MULTI_HYPERLINK -> {
                // The multi-hyperlink branch takes a nullable mediaLink and
                // photoInfo.creatorUserId.
                attachmentMultiHyperlinkMarkupEngineer.updateMarkupGeometry(
                    newGeometry,
                    markupEntity,
                    mediaLink,
                    currentUserId,
                    curator,
                    projectId,
                    daosProvider.getProjectUserDao(),
                    photoInfo.creatorUserId
                )
            }

            Source.BUBBLE -> {
                // The bubble branch passes the converted bubble markup plus sourceId, and does not
                // use mediaLink.
                bubbleMarkupsEngineer.updateMarkupGeometry(
                    newGeometry,
                    markupEntity.toBubbleMarkup(),
                    currentUserId,
                    curator,
                    projectId,
                    markupEntity.sourceId,
                    daosProvider.getBubbleDao(),
                    daosProvider.getProjectUserDao()
                )
            }

            Source.FORM_SECTION_RECORD_INPUT_VALUE -> {
                // The form-input branch needs the form DAO and a non-null mediaLink.
                fsrivMarkupsEngineer.resizeMarkup(
                    daosProvider.getFormDao(),
                    newGeometry,
                    markupEntity,
                    mediaLink!!,
                    currentUserId,
                    curator,
                    projectId,
                    daosProvider.getProjectUserDao(),
                    photoInfo.creatorUserId
                )
            }

            Source.RFI_ATTACHMENT -> {
                // The RFI branch forwards the geometry with a non-null mediaLink and the creator
                // id.
                rfiAttachmentMarkupEngineer.updateMediaGeometry(
                    newGeometry,
                    markupEntity,
                    mediaLink!!,
                    currentUserId, projectId, photoInfo.creatorUserId
                )
            }

            else -> {
                // An unknown source emits false, so the listener is told nothing was updated.
                just2(false)
            }
        }

        // Errors and false results go to the weakly held listener. If that listener has been
        // garbage-collected, what the handlers do depends on EditingResultActionHandler and
        // EditingResultErrorHandler.
        subscribeWithListener(s, resultListenerWr)
    }

    /**
     * Sends a position (posX, posY) and file dimensions to the service for the markup's source.
     * attachmentCreatorId reaches the multi-hyperlink, form-input and RFI services but not the
     * bubble service.
     */
    override fun placeAttachment(
        markupEntity: MarkupEntity,
        posX: Int,
        posY: Int,
        fileWidth: Int,
        fileHeight: Int,
        mediaLink: MediaLink?,
        attachmentCreatorId: Long
    ) {
        val ss = markupEntity.source
        val s = when (ss) {
            Source.ATTACHMENT_MULTI_HYPERLINK -> {
                // The multi-hyperlink branch receives the creator id first, then the entity, the
                // nullable mediaLink and the four integers in the order posX, posY, fileWidth,
                // fileHeight.
                attachmentMultiHyperlinkMarkupEngineer.rotateMarkup(
                    attachmentCreatorId,
                    markupEntity,
                    mediaLink,
                    posX,
                    posY,
                    fileWidth,
                    fileHeight,
                    currentUserId,
                    curator,
                    daosProvider.getProjectUserDao()
                )
            }

            Source.BUBBLE -> {
                // The bubble branch passes sourceId instead of attachmentCreatorId.
                bubbleMarkupsEngineer.duplicateMarkup(
                    markupEntity.toBubbleMarkup(),
                    posX,
                    posY,
                    fileWidth,
                    fileHeight,
                    currentUserId,
                    curator,
                    markupEntity.sourceId,
                    daosProvider.getBubbleDao(),
                    daosProvider.getProjectUserDao()
                )
            }

            Source.FORM_SECTION_RECORD_INPUT_VALUE -> {
                // The form-input branch needs a non-null mediaLink.
                fsrivMarkupsEngineer.copyMarkup(
                    attachmentCreatorId,
                    daosProvider.getFormDao(),
                    markupEntity,
                    mediaLink!!,
                    posX,
                    posY,
                    fileWidth,
                    fileHeight,
                    currentUserId,
                    curator,
                    daosProvider.getProjectUserDao()
                )
            }

            Source.RFI_ATTACHMENT -> {
                // The RFI branch needs a non-null mediaLink and receives no curator or DAO.
                rfiAttachmentMarkupEngineer.duplicateMarkupToMedia(
                    attachmentCreatorId,
                    markupEntity,
                    mediaLink!!,
                    posX,
                    posY,
                    fileWidth,
                    fileHeight,
                    currentUserId
                )
            }

            else -> {
                // An unknown source emits false.
                just2(false)
            }
        }

        // No listener is passed, so placement failures are silent.
        subscribeWithListener(s, null)
    }

    /**
     * Moves a markup by translateX and translateY and reports failures through listenerWr. The
     * form-input and RFI branches require a non-null mediaLink.
     */
    override fun moveMarkup(
        markupEntity: MarkupEntity,
        translateX: Int,
        translateY: Int,
        listenerWr: WeakReference<EditingResultListener>,
        mediaLink: MediaLink?
    ) {
        val ss = markupEntity.source
        val s = when (ss) {
            Source.ATTACHMENT_MULTI_HYPERLINK -> {
                // The multi-hyperlink branch forwards the deltas as they are, together with
                // photoInfo.creatorUserId.
                attachmentMultiHyperlinkMarkupEngineer.translateMarkup(
                    translateX,
                    translateY,
                    mediaLink,
                    currentUserId,
                    curator,
                    daosProvider.getProjectUserDao(),
                    markupEntity,
                    photoInfo.creatorUserId
                )
            }

            Source.FORM_SECTION_RECORD_INPUT_VALUE -> {
                // The form-input branch passes the same deltas and needs a non-null mediaLink.
                fsrivMarkupsEngineer.moveMarkup(
                    daosProvider.getFormDao(),
                    translateX,
                    translateY,
                    mediaLink!!,
                    currentUserId,
                    curator,
                    daosProvider.getProjectUserDao(),
                    markupEntity,
                    photoInfo.creatorUserId
                )
            }

            Source.BUBBLE -> {
                // The bubble branch converts the entity with toBubbleMarkup() and does not use
                // mediaLink or projectId.
                bubbleMarkupsEngineer.translateMarkup(
                    translateX,
                    translateY,
                    markupEntity.toBubbleMarkup(),
                    currentUserId,
                    daosProvider.getBubbleDao(),
                    daosProvider.getProjectUserDao(),
                    curator
                )
            }

            Source.RFI_ATTACHMENT -> {
                // The RFI branch needs a non-null mediaLink.
                rfiAttachmentMarkupEngineer.translateMediaMarkup(
                    translateX, translateY, mediaLink!!, currentUserId, markupEntity, photoInfo.creatorUserId
                )
            }

            else -> {
                // An unknown source emits false, which reaches the listener.
                just2(false)
            }
        }

        // listenerWr is non-null, so both handlers are wired up.
        subscribeWithListener(s, listenerWr)
    }

    /**
     * Changes a markup's text size, only for MarkupType inlayables. The Int size is widened to
     * Float in each branch, so 12 is sent as 12.0f.
     */
    override fun setStrokeSize(
        size: Int,
        markupEntity: MarkupEntity,
        inlayableType: Inlayable.InlayableType2,
        mediaLink: MediaLink?
    ) {
        // Any other inlayable type returns without calling a service.
        if (inlayableType == Inlayable.InlayableType2.MarkupType) {
            val ss = markupEntity.source
            val s = when (ss) {
                Source.ATTACHMENT_MULTI_HYPERLINK -> {
                    // The multi-hyperlink branch accepts a nullable mediaLink.
                    attachmentMultiHyperlinkMarkupEngineer.resizeMarkupText(
                        size.toFloat(),
                        mediaLink,
                        markupEntity,
                        currentUserId,
                        projectId,
                        curator,
                        daosProvider.getProjectUserDao(),
                        photoInfo.creatorUserId
                    )
                }

                Source.BUBBLE -> {
                    // The bubble branch is keyed by the markup id and sourceId.
                    bubbleMarkupsEngineer.changeMarkupTextSize(
                        size.toFloat(), markupEntity.id, markupEntity.sourceId,
                        currentUserId, projectId, daosProvider.getBubbleDao(),
                        curator, daosProvider.getBubbleMarkupDao(), daosProvider.getProjectUserDao()
                    )
                }

                Source.FORM_SECTION_RECORD_INPUT_VALUE -> {
                    // The form-input branch requires a non-null mediaLink.
                    fsrivMarkupsEngineer.copyMarkupWithTextSize(
                        daosProvider.getFormDao(),
                        size.toFloat(),
                        mediaLink!!,
                        markupEntity,
                        currentUserId,
                        projectId,
                        curator,
                        daosProvider.getFormSectionRecordInputValueMarkupDao(),
                        daosProvider.getProjectUserDao(),
                        photoInfo.creatorUserId
                    )
                }

                Source.RFI_ATTACHMENT -> {
                    // The RFI branch requires a non-null mediaLink.
                    rfiAttachmentMarkupEngineer.setMediaTextSize(
                        size.toFloat(), mediaLink!!, markupEntity, currentUserId, projectId, photoInfo.creatorUserId
                    )
                }

                else -> {
                    // An unknown source emits false.
                    just2(false)
                }
            }

            // No listener is passed, so text-size failures are not reported.
            subscribeWithListener(s, null)
        }
    }

    /**
     * Saves a flattened image of the edited photo. The storage route follows the runtime type of
     * photoInfo. The result is not counted as a markup edit.
     */
    override fun onFlattened(flattenedBitmap: Bitmap) {
        // If the time tracker finds no target backend for the project, the method returns and
        // nothing is saved or scheduled.
        val backend: TargetBackend = appComponent.timeTracker.findTargetBackend(projectId)
            ?: return

        // executeSingle receives a lambda that builds the Single, so the matching save starts from
        // inside the runner rather than here.
        subscriberForUi.executeSingle {
            when (val pi = photoInfo) {
                is PhotoInfo.FromMultiHyperlink -> {
                    // The multi-hyperlink save needs both the attachment id and the
                    // multiHyperlinkId from the smart-cast photo info.
                    attachmentMultiHyperlinkMarkupEngineer.saveFlattenedMarkup(
                        flattenedBitmap,
                        pi.attachment.id,
                        pi.multiHyperlinkId,
                        currentUserId,
                        backend,
                        twoLevelCache, curator,
                        daosProvider.getAttachmentMultiHyperlinkDao()
                    )
                }

                is PhotoInfo.FromBubble -> {
                    // Bubble photos go through BubbleFactory's static save with the bubble object
                    // itself.
                    BubbleFactory.saveFlattenedBitmap(
                        flattenedBitmap, pi.bubble, currentUserId, backend, twoLevelCache, curator
                    )
                }

                is PhotoInfo.FromFormSectionRecordInputValue -> {
                    // Form-input photos are saved by fsrivId through FormRecordInputs.
                    FormRecordInputs.applyFlattenedBitmap(
                        flattenedBitmap, pi.fsrivId, currentUserId, backend,
                        twoLevelCache, daosProvider.getFormSectionRecordInputValueDao(), curator
                    )
                }

                is PhotoInfo.FromRfiAttachment -> {
                    // RFI photos are saved through the RFI attachment service rather than the RFI
                    // markup service used by the edit methods.
                    rfiAttachmentsEngineer.saveFlattenedAttachment(
                        flattenedBitmap, pi.rfiAttachment, currentUserId, backend, twoLevelCache, curator
                    )
                }

                else -> {
                    // Any other PhotoInfo subtype yields a Single of Unit, so there is nothing to
                    // save.
                    just2(Unit)
                }
            }
        }
    }

    /**
     * Reports how many edits have emitted true since this router was created. It reads revision
     * directly.
     */
    override val markupCount: Int
        get() = revision

    // Number of markup edits that were applied successfully
    private var revision: Int = 0

    /**
     * Wraps Single.just so the fallback branches produce a Single of the same type as the service
     * calls. The value is emitted as soon as the Single is subscribed.
     */
    private fun <T> just2(value: T): rx.Single<T> {
        val r : rx.Single<T> = Single.just(value)
        return r
    }

    /**
     * Subscribes an edit's Single through the UI runner. The lambda returns the already built
     * Single s.
     */
    private fun subscribeWithListener(
        s: rx.Single<Boolean>,
        listenerWr: WeakReference<EditingResultListener>?
    ) {
        // Without a listener only RevisionListener(null) is attached, so false results and errors
        // are not passed on by this router.
        if (listenerWr == null) {
            subscriberForUi.subscribeSingle(RevisionListener(null)) { s }
        } else {
            // EditingResultActionHandler only receives results that are not true, because
            // RevisionListener filters out successes first.
            val onaH = EditingResultActionHandler(listenerWr)
            subscriberForUi.subscribeSingle(RevisionListener(onaH), EditingResultErrorHandler(listenerWr)) { s }
        }
    }

    /**
     * An inner class, so it can update the enclosing router's revision counter.
     */
    private inner class RevisionListener(private val onMarkupNotUpdated: Action1<Boolean>?) :
        Action1<Boolean> {

        override fun call(markupUpdated: Boolean?) {
            // The result is a nullable Boolean, so both false and null fall through to the
            // handler. Only true counts as an update.
            if (markupUpdated == true) {
                // markupCount returns revision, so this adds one. For example, a count of 3
                // becomes 4 after a successful edit.
                revision = markupCount + 1
                return
            }
            // With a null handler a false or null result is dropped. Otherwise the raw value is
            // forwarded to the listener handler.
            onMarkupNotUpdated?.call(markupUpdated)
        }
    }

}
