/*
 * Shows one photo with its markups and turns taps, drags and dialogs on it into markup edits. The
 * image loader fills the photo view, first with the thumbnail, then with the full image once full
 * size is switched on. The load callback sets the markup coordinate space and records what is on
 * screen. User identity, role and media link reach this class through presenter callbacks, and
 * each of them re-runs the edit check, which also depends on where the photo came from. Every edit
 * is forwarded to `callback` together with the current media link. Failed edits come back through
 * `EditingResultListener` objects, which re-apply the presenter's markup chunks.
 */
package net.cydalio.app.ui.mvpViews

import app.dialog.SimpleDialogs
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import app.gardebex.ToolbarConsumer
import app.cydalio.view.MarkupWithBounds
import com.google.android.material.R as MaterialR
import com.google.android.material.snackbar.Snackbar
import dialogs.InlayableDialog
import dialogs.PromptDialog2
import app.canvas.widgets.EditingResultListener
import app.prefs.ErrorDrawableFactory
import app.attachments.PhotoLinkDialogs
import app.ui.hyperlink.PhotoMarkupViewHolder
import app.fields.Inlayable
import app.fields.InlayableData
import java.lang.ref.WeakReference
import java.util.UUID
import app.ui.callbacks.MarkupEditListener
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.core.AppComponent
import net.cydalio.app.exceptions.AttachmentMarkupsNotMigratedException
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback.Usage
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.FileFetchErrorCode
import net.cydalio.app.ui.lib.ImageDisplayInfo
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.app.ui.lib.PhotoMarkupPresenter
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.models.fromPhotoInfo
import net.cydalio.app.ui.mvpViews.lib.RestorableCallbacks
import net.cydalio.app.ui.mvpViews.lib.TimestampAppBarPresenter
import net.cydalio.geo.GeoData
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import net.cydalio.models.Bubble
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoInfo
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.location
import net.cydalio.widgets.drawables.WrapperDrawable
import net.cydalio.widgets.lib.FixedSize
import net.cydalio.widgets.views.bubblePhotoView.PhotoMarkupView
import app.markup2.PermissionGuard
import app.presenters.MarkupPresenter
import app.util.ShareHelper
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils

class PhotoDetailView(
    private val ui: PhotoMarkupViewHolder,
    private val callback: MarkupEditListener,
    private val appComponent: AppComponent,
    private val projectId: UUID,
    private val photoInfo: PhotoInfo,
    appBarIconManager: ToolbarActions,
    private val mediaDisplayCallback: RestorableCallbacks
) : BaseMvpView(ui.container.context),
    MarkupPresenter.MarkupView,
    PhotoMarkupView.PhotoMarkupCallback,
    PhotoMarkupPresenter.PhotoMarkupCallback {
    /**
     * Built during field initialisation, before `init`, so `bindPhotoInfo` in `init` already has a
     * presenter to talk to.
     */
    private val markupManager = PhotoMarkupPresenter(photoInfo, ui.photoMarkupView, this)
    private val navigator: AnalyticsTracker2
    private val infoPanel: TimestampAppBarPresenter
    private var attachment: Attachment? = null
    /**
     * Holds -1 until `showUserRole` runs. Edit checks made before that call use -1 and the UNKNOWN
     * roles below.
     */
    private var userId: Long = -1
    private var userRole = ProjectUserRole.UNKNOWN
    private var pmRole: ProjectUserPmRole? = ProjectUserPmRole.UNKNOWN
    /**
     * Once set by `showError`, it stays true for the life of this view and short-circuits
     * `updateEditAvailability`.
     */
    private var markupsNotMigrated = false
    private var activeDialog: DialogHandle? = null
    private var fullSize = false
    /**
     * Keeps a strong reference to the newest load callback. The loader only receives a
     * `WeakReference`, so without this field the callback could be garbage-collected before the
     * image arrives.
     */
    private var imageLoadCallback: ImageLoadCallback? = null
    private var snackbar: Snackbar? = null
    /**
     * The markup being duplicated. It is set by `openMarkup`, used by `onPositionChanged` and
     * cleared when the duplicate snackbar is dismissed.
     */
    private var selectedMarkup: MarkupEntity? = null
    private var mediaLink: MediaLink? = null
    /**
     * Strong reference to the last geometry listener. `changeGeometry` only gets a `WeakReference`
     * to it.
     */
    private var duplicateCallback : EditingResultListener? = null

    /**
     * Starts as type NOTHING with no successful load. Each load result replaces it, and
     * `loadImage` reads it to decide whether to show progress.
     */
    private var displayInfo = ImageDisplayInfo(ImageDisplayInfo.Type.NOTHING, false)


    /**
     * Both failure paths re-apply the presenter's markup chunks, so the view falls back to the
     * markups the presenter holds. Because it is a field, the weak references handed out to it
     * stay valid while this view lives.
     */
    private val markupCallback = object : EditingResultListener{
        override fun onEditingUnsuccessful() {
            markupManager.applyMarkupChunks()
        }

        override fun onEditingError() {
            markupManager.applyMarkupChunks()
        }
    }
    init {
        navigator = appComponent.fileStore

        infoPanel = TimestampAppBarPresenter(
            context,
            appBarIconManager,
            null,
            appComponent.syncManager.dateFormatter,
            appComponent.syncManager.timeFormatter,
            mediaDisplayCallback
        )

        ui.photoMarkupView.setCallback(this)
        // A plain tap on the photo toggles the app bar.
        ui.photoMarkupView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                infoPanel.toggleAppBar()
            }

        })

        // `fullSize` is still false at this point, so construction always starts by loading the
        // thumbnail.
        bindPhotoInfo(photoInfo)
    }

    /**
     * Opens the inlay editor for one markup. Only size, colour and text changes are forwarded to
     * `callback`, each with the current media link. Opacity, thickness, rotation and fill changes
     * are received and dropped.
     */
    private fun showMarkupInlay(markupEntity: MarkupEntity, markupType: Inlayable.InlayableType2) {
        showDialog(InlayableDialog.showInlayableDialog(
            context, userId, projectId, markupEntity.id,
            InlayableData(markupEntity), true, markupType, appComponent,
            object: InlayableDialog.InlayableListener{
                override fun onOpacityChanged(opacity: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
                }

                override fun onSizeChanged(size: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
                    callback.setStrokeSize(size, markupEntity, inlayableType, mediaLink)
                }

                override fun onColorChanged(color: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
                    callback.setStrokeColor(color, markupEntity, mediaLink, inlayableType)
                }

                override fun onTextChanged(text: String, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
                    callback.addText(text, markupEntity, inlayableType, mediaLink)
                }

                override fun onThicknessChanged(thickness: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {

                }

                override fun onRotationChanged(rotation: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
                }

                override fun onFillStateChanged(fillState: Boolean, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
                }
            }
        ))
    }

    /**
     * Records a tracking event chosen by the kind of media link. A ToRfi link or a null link
     * records nothing.
     */
    private fun openMediaLink() {
        val mediaLink = this.mediaLink
        if (mediaLink is MediaLink.ToForm) {
            navigator.trackUserCache(projectId, userId)
        } else if(mediaLink is MediaLink.ToPlan){
            navigator.trackProjectLoaded(projectId)
        } else if(mediaLink is MediaLink.ToRfi) {
        } else if(mediaLink is MediaLink.ToTask){
            navigator.trackProjectShared(projectId)
        }
    }
    /**
     * Chooses the toolbar state from the photo source, the media link and the user's role. For
     * attachment, form-input, multi-hyperlink and RFI sources, the link type picks the permission
     * check. Any other link, or no link yet, leaves `canEdit` false. Bubble photos are checked
     * against their bubble alone. This runs again after `showUserRole`, `showMediaLink` and
     * `showError`, so the state follows whichever of them arrived last.
     */
    private fun updateEditAvailability() {
        var canEdit = false
        val photoInfo = this.photoInfo

        if (markupsNotMigrated) {
            ui.photoMarkupView.showToolbar()
            return // No need to figure out more - this is a permanent situation
        }

        when (photoInfo) {
            is PhotoInfo.FromAttachment,
            is PhotoInfo.FromFormSectionRecordInputValue,
            is PhotoInfo.FromMultiHyperlink,
            is PhotoInfo.FromRfiAttachment -> {
                if(mediaLink is MediaLink.ToForm) {
                    canEdit = canAttachToForm(
                        photoInfo.creatorUserId,
                        userId, (mediaLink as MediaLink.ToForm).formId,
                        userRole
                    )
                } else if(mediaLink is MediaLink.ToPlan){
                    canEdit = canEditMarkupAsHyperlink(photoInfo.creatorUserId, userId, userRole)
                } else if (mediaLink is MediaLink.ToRfi){
                    canEdit = canAttachToRfi(photoInfo.creatorUserId, userId, (mediaLink as MediaLink.ToRfi).rfiId,
                        pmRole)
                }
            }
            is PhotoInfo.FromBubble -> {
                canEdit = canAttachToBubble(userId, userRole, photoInfo.bubble)
            }
        }

        if (canEdit) {
            ui.photoMarkupView.hideToolbar()
        } else {
            ui.photoMarkupView.showToolbar()
        }
    }

    private fun dismissSnackbar() {
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Cancels a duplicate in progress: puts back the view content that `openMarkup` cleared and
     * closes the prompt.
     */
    private fun cancelMarkupDuplicate() {
        ui.photoMarkupView.restoreContent()
        dismissSnackbar()
    }

    private fun showFullImage() {
        loadImage(photoInfo.fullUrl, ImageDisplayInfo.Type.FULL)
    }

    private fun showThumbnail() {
        loadImage(photoInfo.thumbUrl, ImageDisplayInfo.Type.THUMB)
    }

    private fun bindPhotoInfo(photoInfo: PhotoInfo) {
        if (fullSize) {
            showFullImage()
        } else if (!fullSize) {
            showThumbnail()
        }

        val time = photoInfo.deviceCreatedAt

        // Bubble photos take their timestamp from the attachment in `showAttachment` instead.
        if (photoInfo !is PhotoInfo.FromBubble) {
            infoPanel.setTimestamp(time)
        }

        updateEditAvailability()
    }

    /**
     * Starts one asynchronous load into the photo view. `displayInfo.canShowType` decides both
     * whether the progress bar appears and whether the placeholder is used. The fourth argument
     * marks the request as a thumbnail. A new load replaces `imageLoadCallback`, so only the
     * newest request stays strongly referenced.
     */
    private fun loadImage(url: String?, displayType: ImageDisplayInfo.Type) {
        val showProgress = displayInfo.canShowType(displayType)
        val usage = if (showProgress) Usage.ONLY_FOR_PLACEHOLDERS else Usage.NOTHING
        val imageCallback = ImageLoadCallback(usage, showProgress, projectId, displayType)

        appComponent.imageLoader.loadImage(
            url,
            TEMP_CACHE_DIRECTORY,
            BitmapDecodeOptions.FullImageOptions,
            displayType == ImageDisplayInfo.Type.THUMB,
            true,
            WeakReference(ui.photoMarkupView),
            WeakReference(imageCallback)
        )

        imageLoadCallback = imageCallback
    }

    /**
     * Attachment details (creation time, creator, location) go into the dialog only for bubble
     * photos. Every other source passes nulls. The handle is kept so `dismissInfoDialog` can close
     * it later.
     */
    fun showInfoDialog() {
        var attachment: Attachment? = this.attachment

        if (photoInfo !is PhotoInfo.FromBubble) {
            attachment = null
        }

        val location = attachment?.location

        val fileInfo = photoInfo.fromPhotoInfo(
            attachment?.deviceCreatedAt,
            attachment?.creatorUserId,
            location
        )

        activeDialog = PhotoLinkDialogs.showPhotoLinkDialog(
            context,
            appComponent,
            projectId,
            fileInfo,
            userId,
            mediaDisplayCallback
        )
        activeDialog?.show()
    }

    /**
     * Returns null when no info dialog has been shown.
     */
    fun dismissInfoDialog(): Unit? {
        return activeDialog?.dismiss()
    }

    /**
     * Unlike `showInfoDialog`, this uses the stored attachment whatever the photo source. The
     * shared file comes from the full-size URL in the same temporary cache used for loading.
     */
    fun showSourceDialog() {
        val location = attachment?.location
        val fileInfo = photoInfo.fromPhotoInfo(
            attachment?.deviceCreatedAt,
            attachment?.creatorUserId,
            location
        )

        ShareHelper.shareImage(context, fileInfo.fullUrl, fileInfo.type, PhotoDetailView.TEMP_CACHE_DIRECTORY)
    }

    fun attachAppBar(appBarWrapper: ToolbarConsumer) {
        infoPanel.setupAppBar(appBarWrapper)
    }

    /**
     * Switching on starts a full-image load, and switching off reloads the thumbnail. Each call
     * starts a new load even when the state is unchanged.
     */
    fun setFullSize(state: Boolean) {
        this.fullSize = state
        if (state) {
            showFullImage()
        } else if (!state) {
            showThumbnail()
        }
    }

    /**
     * The answer is whatever the analytics service's permission result passes through
     * `PermissionGuard`. The creator id sent is the photo's, not the parameter's.
     */
    override fun canEditMarkupAsHyperlink(
        creatorUserId: Long,
        userId: Long,
        role: ProjectUserRole
    ): Boolean {
        return PermissionGuard.isAllowed(
            appComponent.formatter.getAnalyticsService().resolveMarkupPermission(
                photoInfo.creatorUserId,
                userId,
                role
            )
        )
    }

    /**
     * Form access is resolved against the form DAO for the given form id.
     */
    override fun canAttachToForm(
        creatorUserId: Long,
        userId: Long,
        formId: UUID,
        role: ProjectUserRole
    ): Boolean {
        return PermissionGuard.isAllowed(
            appComponent.formatter.getProjectUserService().resolveMarkupAccess(
                photoInfo.creatorUserId,
                userId,
                formId,
                appComponent.daos.formDao,
                role
            )
        )
    }

    /**
     * A null PM role is sent as UNKNOWN.
     */
    override fun canAttachToRfi(
        creatorUserId: Long,
        userId: Long,
        rfiId: UUID,
        pmRole: ProjectUserPmRole?
    ): Boolean {
        return PermissionGuard.isAllowed(
            appComponent.formatter.getFileService().getRfiRole(
                photoInfo.creatorUserId,
                userId,
                rfiId,
                pmRole ?: ProjectUserPmRole.UNKNOWN
            )
        )
    }

    /**
     * Only the markups-not-migrated exception is handled, and it is a one-way switch. It locks the
     * toolbar state, then shows an explanatory dialog. Any other error is ignored here.
     */
    override fun showError(reason: String, throwable: Throwable?) {
        if (throwable is AttachmentMarkupsNotMigratedException) {
            markupsNotMigrated = true

            updateEditAvailability()
            showDialog(
                SimpleDialogs.createSimpleDialog(
                    context,
                    titleRes = R.string.fw_markups_unavailable_title,
                    contentRes = R.string.fw_markups_unavailable_body
                )
            )
        }
    }

    /**
     * Starts duplicating a markup. The markup is remembered, the view is cleared, and an
     * indefinite snackbar waits for a tap. The tap arrives in `onPositionChanged`. Cancel calls
     * `cancelMarkupDuplicate`, and any dismissal clears `selectedMarkup`.
     */
    override fun openMarkup(markupEntity: MarkupEntity) {
        selectedMarkup = markupEntity

        ui.photoMarkupView.clearContent()
        ui.photoMarkupView.resetToolbar()

        val markupSnackBar = Snackbar.make(
            ui.photoMarkupView,
            R.string.fw_tap_on_location_to_duplicate_markup,
            Snackbar.LENGTH_INDEFINITE
        )

        markupSnackBar.apply {
            // The snackbar is recoloured to the theme: background colour, primary-coloured message
            // text and a secondary-coloured action.
            view.setBackgroundColor(ThemeColors.backgroundColor(this@PhotoDetailView.context))
            (ViewUtils.findViewTyped(
                view,
                MaterialR.id.snackbar_text
            ) as TextView).setTextColor(
                ThemeColors.primaryColor(
                    this@PhotoDetailView.context
                )
            )
            setActionTextColor(UiColors.secondaryColor)
            setAction(R.string.fw_cancel) {
                cancelMarkupDuplicate()
            }
            addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    selectedMarkup = null
                }
            })
        }

        markupSnackBar.show()
        snackbar = markupSnackBar
    }

    /**
     * Bubble photos get their timestamp here because `bindPhotoInfo` skips them.
     */
    override fun showAttachment(attachment: Attachment) {
        this.attachment = attachment

        if (photoInfo is PhotoInfo.FromBubble) {
            infoPanel.setTimestamp(attachment.createdAt)
        }
    }

    /**
     * Forwards a moved or reshaped markup. The wrapper delegates to `markupCallback`, and it is
     * stored in `duplicateCallback` because only a weak reference goes to `callback`. An unknown
     * id re-applies the chunks at once and logs a warning.
     */
    override fun onMarkupGeometryChanged(markupId: UUID, newGeometry: GeoData.Geometry) {
        val markup = markupManager.findMarkupById(markupId)
        if(markup != null) {

            val geometryCallback = object: EditingResultListener{
                override fun onEditingUnsuccessful() {
                    markupCallback.onEditingUnsuccessful()
                }
                override fun onEditingError() {
                    markupCallback.onEditingError()
                }
            }

            callback.changeGeometry(markup, newGeometry, mediaLink, WeakReference(geometryCallback))
            duplicateCallback = geometryCallback

        } else {
            markupCallback.onEditingError()
            Lumber.warn("Couldn't find bubble markup: $markupId to change coordinates")
        }
    }

    /**
     * Only runs when there are markups. The view's flattened bitmap goes to `callback` before the
     * media-link tracking. An `OutOfMemoryError` while producing or sending the bitmap is logged,
     * and in that case tracking is skipped.
     */
    override fun invalidate2() {
        super<MarkupPresenter.MarkupView>.invalidate2()
        if (callback.markupCount > 0) {
            try {
                ui.photoMarkupView.onMarkupEditStarted()
                callback.onFlattened(ui.photoMarkupView.bubbleBitmap)
                openMediaLink()
            } catch (e: OutOfMemoryError) {
                Lumber.error(
                    e,
                    "Not updating flattened bubble (" + photoInfo.entityId + ") coz of OOM"
                )
            }
        }
    }



    /**
     * The presenter owns the markup list; this view only passes it on.
     */
    override fun showMarkupsWithBounds(markupsWithBounds: List<MarkupWithBounds<MarkupEntity>>) {
        markupManager.setMarkups(markupsWithBounds)
    }

    override fun viewMarkupDetails(markupEntity: MarkupEntity) {
        callback.addPhoto(markupEntity, WeakReference(markupCallback), mediaLink)
    }

    /**
     * A tap during duplication places the selected markup at the tapped point. The default
     * container size goes with it, so the point can be read in the coordinate space set when the
     * image loaded. Without a selected markup the tap only closes the snackbar.
     */
    override fun onPositionChanged(posX: Int, posY: Int) {
        val markup = selectedMarkup
        if (markup != null) {
            callback.placeAttachment(
                markup, posX, posY,
                ui.photoMarkupView.defaultContainerDimensions.width,
                ui.photoMarkupView.defaultContainerDimensions.height,
                mediaLink, photoInfo.creatorUserId
            )
        }
        dismissSnackbar()
    }

    /**
     * Asks for the bubble text within the given length limits. Entered text is set on the bubble.
     * Cancel and dismiss both commit the view's content.
     */
    override fun onTextLengthChanged(minLength: Int, maxLength: Int) {
        showDialog(
            PromptDialog2.showPrompt(context, getResourceString(R.string.fw_description),
                null,
                inputType = InputTypeFlags.getCapitalizedTextFlags(
                    true,
                    true, true),
                minLength = minLength,
                maxLength = maxLength,
                onDismiss = { ui.photoMarkupView.commitContent() },
                callback = object : PromptDialog2.PromptCallback{
                    override fun onTextEntered(text: String) {
                        ui.photoMarkupView.setBubbleText(text)
                    }

                    override fun onCancelled() {
                        ui.photoMarkupView.commitContent()
                    }
                })
        )
    }

    /**
     * Tapping content re-applies the presenter's markup chunks, discarding anything not yet
     * confirmed.
     */
    override fun onContentTapped() {
        markupManager.applyMarkupChunks()
    }
    override fun openMarkupEditor(markupEntity: MarkupEntity) {
        showMarkupInlay(markupEntity, Inlayable.InlayableType2.MarkupType)
    }

    /**
     * Stores the identity used by every later edit check, passes it to the presenter, then
     * recomputes the toolbar state.
     */
    override fun showUserRole(userId: Long,
                              role: ProjectUserRole,
                              pmRole: ProjectUserPmRole?) {
        this.userId = userId
        this.userRole = role
        this.pmRole = pmRole

        markupManager.setCurrentUser(userId, userRole, pmRole)
        updateEditAvailability()
    }

    /**
     * Bubble access is decided only by user id, role and the bubble itself.
     */
    override fun canAttachToBubble(
        userId: Long,
        role: ProjectUserRole,
        bubble: Bubble
    ): Boolean {
        return PermissionGuard.isAllowed(
            appComponent.formatter.getBubbleMarkupService().checkBubbleAccess(
                userId,
                role,
                bubble
            )
        )
    }

    override fun onGeoDataChanged(geoData: GeoData) {
        callback.setGeoLocation(geoData, mediaLink)
    }



    override fun onMarkupActionTriggered() {
        ui.photoMarkupView.resetToolbar()
    }

    /**
     * Translations for ids the presenter doesn't know are silently ignored.
     */
    override fun onInlayTranslated(inlayableId: UUID, translateX: Int, translateY: Int) {
        val markup = markupManager.findMarkupById(inlayableId)
        if(markup != null) {
            callback.moveMarkup(markup, translateX, translateY, WeakReference(markupCallback), mediaLink)
        }
    }

    /**
     * The link is stored before the recheck because `updateEditAvailability` reads it to pick the
     * permission check.
     */
    override fun showMediaLink(mediaLink: MediaLink){
        this.mediaLink = mediaLink
        markupManager.setMediaLink(mediaLink)
        updateEditAvailability()
    }

    override fun onDuplicateCancelled() {
        dismissSnackbar()
    }

    /**
     * Handles one image request. As an inner class it writes `displayInfo` and the photo view's
     * size directly. The progress bar and placeholder handling are passed to the base class.
     */
    private inner class ImageLoadCallback(
        usage: Usage,
        showProgress: Boolean,
        private val projectId: UUID,
        private val displayType: ImageDisplayInfo.Type
    ) :
        SimpleImageLoaderCallback<View>(ui.placeholderImageView, usage, ui.progressBar, showProgress) {
        override fun onImageLoaded(imageUrl: String, primaryView: View, bitmap: Bitmap) {
            super.onImageLoaded(imageUrl, primaryView, bitmap)

            // Only a full image uses its real pixel size as the markup coordinate space. Any other
            // type uses a fixed 1200 x 1200 space. For example, a 4000 x 3000 full bitmap gives
            // FixedSize(4000, 3000), while its thumbnail gives FixedSize(1200, 1200) whatever its
            // pixel size.
            val dimensions = when (displayType) {
                ImageDisplayInfo.Type.FULL -> bitmap.width to bitmap.height
                else -> 1200 to 1200
            }

            val width = dimensions.first
            val height = dimensions.second

            // The same size goes to the view and the presenter, so drawn markups and stored
            // positions share one space.
            val chunkSize = FixedSize(width, height)
            ui.photoMarkupView.bubbleImage = bitmap
            ui.photoMarkupView.defaultContainerDimensions = chunkSize
            markupManager.setContainerDimensions(chunkSize)

            // Recording a success here changes what the next `loadImage` reads from `canShowType`.
            displayInfo = ImageDisplayInfo(displayType, true)
        }

        override fun onError(imageUrl: String, errorCode: FileFetchErrorCode, primaryView: View) {
            super.onError(imageUrl, errorCode, primaryView)

            // A failed full-size load falls back to the thumbnail. A failed thumbnail is not
            // retried.
            displayInfo = ImageDisplayInfo(displayType, false)

            if (displayType == ImageDisplayInfo.Type.FULL) {
                showThumbnail()
            }
        }

        /**
         * The error image is drawn at half the view's size and wrapped in a drawable the size of
         * the view with 50% insets. For example, a 1080 x 1920 view gives a 540 x 960 error image.
         * Both come from the view's current width and height.
         */
        override fun createErrorDrawable(errorCode: FileFetchErrorCode): Drawable {
            val context = ui.photoMarkupView.context

            val width = ui.photoMarkupView.width
            val height = ui.photoMarkupView.height

            val halfW = width / 2
            val halfH = height / 2
            val border = context.resources
                .getDimensionPixelSize(R.dimen.fw_image_border_width)

            val rectRadius = 20f

            val errorView = ErrorDrawableFactory.createErrorDrawable(context, errorCode,
                halfW, halfH, rectRadius, rectRadius,
                ThemeColors.primaryIconColor(context),
                ThemeColors.foregroundColor(context),
                ThemeColors.primaryBorderColor(context),
                border)

            val outlineOptions = WrapperDrawable.Builder(context)
                .setIntrinsicWidth(width)
                .setIntrinsicHeight(height)
                .setInsetWidthPercentage(50f)
                .setInsetHeightPercentage(50f)
                .build()


            return WrapperDrawable(context, errorView, outlineOptions)
        }

        /**
         * Queues the file in the files cacher with a priority based on the request type. A request
         * of any other type has no priority and queues nothing.
         */
        override fun onNetworkError(imageUrl: String) {
            val priority: FilesCacher.Priority? = when (displayType) {
                ImageDisplayInfo.Type.FULL -> FilesCacher.Priority.FULL_FILE
                ImageDisplayInfo.Type.THUMB -> FilesCacher.Priority.THUMB_FILE
                else -> null
            }

            if (priority != null) {
                appComponent.filesCacher.queueFile(imageUrl, TEMP_CACHE_DIRECTORY, priority, projectId)
            }
        }
    }

    companion object {
        /**
         * One temporary cache directory shared by image loading, sharing and network-error
         * queueing.
         */
        private val TEMP_CACHE_DIRECTORY = CacheDirectory.TEMP
    }
}
