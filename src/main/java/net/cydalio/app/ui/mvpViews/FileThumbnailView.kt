/*
 * Shows one attached photo or video as a thumbnail with an overlay action icon and a timestamp app
 * bar. Construction builds the TimestampAppBarPresenter from the file's timestamp and the sync
 * manager's date and time formatters. It then starts the thumbnail load, sets up the icon for the
 * file type, and makes a tap on the image toggle the app bar. The toolbar itself arrives later
 * through attachAppBar, and the menu and share actions work from the file's URLs, cacheDirectory
 * and appComponent.
 */
package net.cydalio.app.ui.mvpViews

import android.app.Activity
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.gardebex.ToolbarConsumer
import app.attachments.PhotoLinkDialogs
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import java.lang.ref.WeakReference
import java.util.UUID
import app.ui.hyperlink.MediaItemView
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.ImageFileOpener
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.app.ui.mvpViews.lib.RestorableCallbacks
import net.cydalio.app.ui.mvpViews.lib.TimestampAppBarPresenter
import net.cydalio.themes.R.color
import app.presenters.NoOpPresenter
import app.util.ShareHelper
import app.ui.viewext.ColorUtils
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors

class FileThumbnailView(
    private val ui: MediaItemView,
    private val fileInfo: FileInfoImpl,
    private val currentUserId: Long,
    private val activity: Activity,
    private val cacheDirectory: CacheDirectory,
    private val imageLoader: ImageLoader,
    private val appComponent: AppComponent,
    private val projectId: UUID,
    private val callback: RestorableCallbacks,
    appBarIconManager: ToolbarActions
) : BaseMvpView(ui.container.context), NoOpPresenter.View2 {
    private var active = false

    /**
     * Read when init runs setupActionIcon, so it has to stay declared above the init block.
     */
    private val actionIconSize = DimensionUtils.dimensionSize(context, R.dimen.fw_actionable_media_full_icon_dimen)

    /**
     * Kept as a field because the loader receives it only through a WeakReference; without this
     * strong reference the callback could be collected before the load finishes.
     */
    private lateinit var imageLoaderCallback: ImageLoader.LoadCallback<ImageView>

    private val appBarPresenter: TimestampAppBarPresenter

    init {
        appBarPresenter = TimestampAppBarPresenter(
            context,
            appBarIconManager,
            fileInfo.timestamp,
            appComponent.syncManager.dateFormatter,
            appComponent.syncManager.timeFormatter,
            callback
        )
        loadThumbnail()
        setupActionIcon()
        ui.imageView.setOnClickListener { appBarPresenter.toggleAppBar() }
    }

    private fun setupActionIcon() {
        val actionableIcon = ui.actionableMediaIcon

        // Only photo spheres and videos get an icon and a click handler; for any other type the
        // icon view is left untouched.
        if (fileInfo.type == FileInfo.Type.PHOTO_SPHERE) {
            actionableIcon.background = ContextCompat.getDrawable(
                actionableIcon.context,
                R.drawable.fw_spherical_photo_thumb_action_icon_bg
            )

            val drawable = IconicsDrawable(actionableIcon.context, CydalioIcons.Icon.fwi_360)
                .sizeDp(actionIconSize)
                .respectFontBounds(true)

            // The photo sphere icon takes the theme's primary icon color over its own background
            // drawable, while the video icon below uses a fixed on-dark color and keeps the
            // existing background.
            actionableIcon.setImageDrawable(drawable.color(ThemeColors.primaryIconColor(actionableIcon.context)))

            actionableIcon.setOnClickListener {
                // The activity is wrapped anew on each tap, so the opener holds it only weakly;
                // the project id and user DAO go along, unlike the video path, which needs only
                // the full URL.
                ImageFileOpener.openFile(
                    WeakReference(activity),
                    projectId,
                    fileInfo,
                    appComponent.appContext,
                    cacheDirectory,
                    appComponent.twoLevelCache,
                    appComponent.daos.projectUserDao,
                    appComponent.userRepository,
                    appComponent.httpClient,
                    appComponent.config,
                    appComponent.dialogHost
                )
            }
        } else if (fileInfo.type == FileInfo.Type.VIDEO) {

            val drawable = IconicsDrawable(actionableIcon.context, GoogleMaterial.Icon.gmd_play_arrow)
                    .sizeDp(actionIconSize)
                    .respectFontBounds(true)

            actionableIcon.setImageDrawable(
                drawable.color(ColorUtils.getColor(
                    actionableIcon.context,
                    color.fw_icon_color_on_dark_bg
                ))
            )

            actionableIcon.setOnClickListener {
                ImageFileOpener.openVideo(
                    WeakReference(activity),
                    fileInfo.fullUrl,
                    appComponent.appContext,
                    cacheDirectory,
                    appComponent.twoLevelCache,
                    appComponent.httpClient,
                    appComponent.config,
                    appComponent.dialogHost
                )
            }
        }
    }

    private fun loadThumbnail() {
        imageLoaderCallback = SimpleImageLoaderCallback(
            ui.imageView,
            SimpleImageLoaderCallback.Usage.FOR_CONTENT_AND_PLACEHOLDERS,
            ui.progressBar,
            true
        )

        // Loads thumbUrl, not fullUrl, decoded with the full-image options; the view and callback
        // go in as WeakReferences, so the loader itself does not keep them alive.
        imageLoader.loadImage<ImageView>(
            fileInfo.thumbUrl,
            cacheDirectory,
            BitmapDecodeOptions.FullImageOptions,
            true,
            true,
            WeakReference(ui.imageView),
            WeakReference<ImageLoader.LoadCallback<ImageView>>(imageLoaderCallback)
        )
    }

    fun openFile() {
        // Hands the full-size URL and file type to ShareHelper.shareImage along with the cache
        // directory.
        ShareHelper.shareImage(context, fileInfo.fullUrl, fileInfo.type, cacheDirectory)
    }

    fun setActive(isActive: Boolean) {
        active = isActive
    }

    fun showMenu() {
        // The dialog handle goes through BaseMvpView.showDialog, which here forwards to
        // defaultListener.
        showDialog(
            PhotoLinkDialogs.showPhotoLinkDialog(
                context,
                appComponent,
                projectId,
                fileInfo,
                currentUserId,
                callback
            )
        )
    }

    fun attachAppBar(appBarWrapper: ToolbarConsumer) {
        // Gives the toolbar to the app-bar presenter that a tap on the image toggles.
        appBarPresenter.setupAppBar(appBarWrapper)
    }
}
