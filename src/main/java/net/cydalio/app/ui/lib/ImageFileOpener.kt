/*
 * Routes a project file to a viewer chosen by its type, passing the file's URL to the shared
 * FileOpener together with a callback that decides what to launch. openFile works out a MIME type
 * from the file name and URL extensions, or forces PDF. It then sends images to openImage, PDFs to
 * openPdf and everything else to a generic external-app handler. Each handler implements
 * FileOpener.OpenFileCallback: createSource turns the cached file name and directory into a
 * LaunchTarget wrapping an Intent, and onActivityReady runs any activity-bound side effect.
 * Activities are held through WeakReference, and the app context is used whenever the reference
 * has been cleared.
 */
package net.cydalio.app.ui.lib

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.CachedFileProvider
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.SessionUserStore
import app.markup2.CacheFileHelper
import app.navigation.ImageDisplayStackBuilder
import net.cydalio.app.ui.activities.authenticated.PdfViewCtrlActivity
import net.cydalio.app.ui.activities.unauthenticated.HomeActivity
import net.cydalio.app.ui.models.FileInfo
import app.util.CacheKeys
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.isAdminOrMember
import okhttp3.OkHttpClient
import rx.Single
import java.lang.ref.WeakReference
import java.util.UUID

object ImageFileOpener {
    private val imageExtensions = listOf<String>("jpg", "jpeg", "gif", "png", "bmp", "webp")


    private fun getMimeTypeFromExtension(extension: String?): String? {
        // Null or blank extensions return null without querying MimeTypeMap, so the caller's ?:
        // moves on to the next candidate.
        if (extension.isNullOrBlank()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    private fun resolveMimeType(fileName: String?, fileUrl: String): String? {
        val fromName = CacheKeys.getFileExtension(fileName)
        val fromUrl = CacheKeys.getUrlExtension(fileUrl)

        return if (fromName.isImageExtension() || fromUrl.isImageExtension()) {
            "image/*"
        } else {
            getMimeTypeFromExtension(fromName) ?: getMimeTypeFromExtension(fromUrl)
        }
    }

    private fun String?.isImageExtension(): Boolean {
        return !isNullOrBlank() && this in imageExtensions
    }

    /**
     * Handler for files opened in another app: it shares the cached file through
     * CachedFileProvider under a fixed MIME type. Its onActivityReady shows the stored message as
     * a long toast.
     */
    private class MimeTypeOpenHandler(
        private val mimeType: String,
        private val toastMessageOnError: String,
        private val toaster: Toaster,
    ) : FileOpener.OpenFileCallback {
        override fun onActivityReady(activity: Activity) {
            this.toaster.showLongMessage(toastMessageOnError)
        }

        override fun createSource(fileName: String, cacheDir: CacheDirectory): Single.OnSubscribe<LaunchTarget> {
            return Single.OnSubscribe { subscriber ->
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    // Lets the receiving app read the content URI without holding storage
                    // permission itself.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    setDataAndType(CachedFileProvider.buildUri(fileName, cacheDir, true), mimeType)
                }
                subscriber.onSuccess(LaunchTarget.IntentOnly(intent))
            }
        }
    }

    /**
     * Handler for images, which stay inside this app: the target is a HomeActivity intent carrying
     * an ImageDisplayStackBuilder for the cached file.
     */
    private class ActivityFileOpenHandler(
        private val activityRef: WeakReference<Activity?>,
        private val projectId: UUID,
        private val fileInfo: FileInfo,
        private val appContext: AppContext,
    ) : FileOpener.OpenFileCallback {
        override fun onActivityReady(activity: Activity) = Unit

        override fun createSource(fileName: String, cacheDir: CacheDirectory): Single.OnSubscribe<LaunchTarget> {
            // The intent is built when createSource is called, not on subscription, so every
            // subscriber receives the same LaunchTarget instance.
            val target = LaunchTarget.IntentOnly(
                HomeActivity.createIntent(
                    activityRef.get() ?: appContext.context,
                    ImageDisplayStackBuilder(projectId, fileInfo, cacheDir)
                )
            )
            return Single.OnSubscribe { subscriber -> subscriber.onSuccess(target) }
        }
    }

    private class PdfOpenHandler(
        private val activityRef: WeakReference<Activity?>,
        private val projectId: UUID,
        private val fileInfo: FileInfo,
        private val appContext: AppContext,
        private val canEdit: () -> Boolean,
        private val currentUserManager: SessionUserStore,
        private val twoLevelCache: TwoLevelCache,
    ) : FileOpener.OpenFileCallback {
        override fun onActivityReady(activity: Activity) = Unit

        override fun createSource(fileName: String, cacheDir: CacheDirectory): Single.OnSubscribe<LaunchTarget> {
            // Runs on subscription. The cached file is copied into the ephemeral directory, and
            // the viewer is pointed at whichever directory holds the usable file. For example, a
            // null copy result gives the original cacheDir with canEdit false, while a non-null
            // result gives EPHEMERAL and whatever canEdit() returns at that moment.
            return Single.OnSubscribe { subscriber ->
                val cachedUri = twoLevelCache.getUri(fileName, cacheDir)
                val persistCacheDir = CacheDirectory.EPHEMERAL
                val persisted = CacheFileHelper.cacheFileFromUri(
                    appContext,
                    twoLevelCache,
                    cachedUri.toString(),
                    fileInfo.fullUrl,
                    persistCacheDir
                )
                // Without an ephemeral copy the file stays in its original directory and is opened read-only
                val effectiveCacheDir = if (persisted == null) cacheDir else persistCacheDir

                val intent = PdfViewCtrlActivity.newIntent(
                    context = activityRef.get() ?: appContext.context,
                    projectId = projectId,
                    fileInfo = fileInfo,
                    cacheDir = effectiveCacheDir,
                    cacheFileName = fileName,
                    authorName = currentUserManager.getUser()?.handle ?: "",
                    canEdit = if (persisted == null) false else canEdit()
                )
                subscriber.onSuccess(LaunchTarget.IntentOnly(intent))
            }
        }
    }


    /**
     * Leaves a breadcrumb with the file's model ID, name, type and source, so later log entries
     * can be tied to this file.
     */
    private fun logFileInfo(fileInfo: FileInfo) {
        val uuid: UUID = fileInfo.modelId
        val fileName: String? = fileInfo.fileName
        val type: FileInfo.Type = fileInfo.type
        val source: FileInfo.Source = fileInfo.source
        Lumber.logger.breadcrumb("ModelID:$uuid Name:$fileName Type:$type Source:$source")
    }

    fun openVideo(
        activityWr: WeakReference<Activity?>,
        url: String,
        appContext: AppContext,
        cacheDirectory: CacheDirectory,
        twoLevelCache: TwoLevelCache,
        okHttpClient: OkHttpClient,
        fwSchedulers: RxSchedulers,
        toaster: Toaster
    ) {
        FileOpener.instance.openFile(
            activityWr,
            url,
            cacheDirectory,
            okHttpClient,
            twoLevelCache,
            fileName = null,
            fwSchedulers = fwSchedulers,
            toaster = toaster,
            callback = MimeTypeOpenHandler(
                mimeType = "video/*",
                toastMessageOnError = appContext.getString(R.string.fw_install_video_player),
                toaster = toaster,
            )
        )
    }

    /**
     * Image path: the file goes through FileOpener, and ActivityFileOpenHandler then launches the
     * in-app image display.
     */
    private fun openImage(
        activityWr: WeakReference<Activity?>,
        projectId: UUID,
        fileInfo: FileInfo,
        appContext: AppContext,
        cacheDirectory: CacheDirectory,
        twoLevelCache: TwoLevelCache,
        okHttpClient: OkHttpClient,
        fwSchedulers: RxSchedulers,
        toaster: Toaster,
    ) {
        logFileInfo(fileInfo)
        FileOpener.instance.openFile(
            activityWr,
            fileInfo.fullUrl,
            cacheDirectory,
            okHttpClient,
            twoLevelCache,
            fileName = fileInfo.fileName,
            fwSchedulers = fwSchedulers,
            toaster = toaster,
            callback = ActivityFileOpenHandler(activityWr, projectId, fileInfo, appContext)
        )
    }

    /**
     * Callers reaching openPdf directly must supply their own canEdit, since the role-based
     * default is defined only on openFile.
     */
    fun openPdf(
        activityWr: WeakReference<Activity?>,
        projectId: UUID,
        fileInfo: FileInfo,
        appContext: AppContext,
        cacheDirectory: CacheDirectory,
        twoLevelCache: TwoLevelCache,
        canEdit: () -> Boolean,
        currentUserManager: SessionUserStore,
        okHttpClient: OkHttpClient,
        fwSchedulers: RxSchedulers,
        toaster: Toaster,
    ) {
        logFileInfo(fileInfo)
        FileOpener.instance.openFile(
            activityWr,
            fileInfo.fullUrl,
            cacheDirectory,
            okHttpClient,
            twoLevelCache,
            fileName = fileInfo.fileName,
            fwSchedulers = fwSchedulers,
            toaster = toaster,
            callback = PdfOpenHandler(
                activityRef = activityWr,
                projectId = projectId,
                fileInfo = fileInfo,
                appContext = appContext,
                canEdit = canEdit,
                currentUserManager = currentUserManager,
                twoLevelCache = twoLevelCache
            )
        )
    }

    /**
     * Entry point for any project file: it validates the URL, picks a MIME type and dispatches to
     * the matching opener. canEdit defaults to a lambda that the PDF handler calls only while
     * building its intent, so the role lookup reflects the database at that time.
     */
    fun openFile(
        activityWr: WeakReference<Activity?>,
        projectId: UUID,
        fileInfo: FileInfo,
        appContext: AppContext,
        cacheDirectory: CacheDirectory,
        twoLevelCache: TwoLevelCache,
        projectUserDao: ProjectUserDao,
        currentUserManager: SessionUserStore,
        okHttpClient: OkHttpClient,
        fwSchedulers: RxSchedulers,
        toaster: Toaster,
        forceOpenAsPdf: Boolean = false,
        showMarkups: Boolean = true,
        canEdit: () -> Boolean = {
            val currentUser = currentUserManager.getUser()
            currentUser?.let {
                // A missing user, a missing project membership or a null isAdminOrMember result
                // each collapse to false through the ?: below.
                val role = projectUserDao.findFor(currentUser.id, projectId)?.role
                role?.isAdminOrMember()
            } ?: false
        },
    ) {
        logFileInfo(fileInfo)

        // A blank URL stops here with only a warning, and no handler or opener runs.
        if (fileInfo.fullUrl.isBlank()) {
            Lumber.logger.warn("Url is blank")
            return
        }

        // forceOpenAsPdf bypasses the extension checks, so even a file with an image extension
        // goes to the PDF viewer.
        val mimeType = if (forceOpenAsPdf) {
            "application/pdf"
        } else {
            resolveMimeType(
                fileInfo.fileName,
                fileInfo.fullUrl,
            )
        }

        when (mimeType) {
            "image/*" -> openImage(
                activityWr = activityWr,
                projectId = projectId,
                fileInfo = fileInfo,
                appContext = appContext,
                cacheDirectory = cacheDirectory,
                twoLevelCache = twoLevelCache,
                okHttpClient = okHttpClient,
                fwSchedulers = fwSchedulers,
                toaster = toaster,
            )

            "application/pdf" -> openPdf(
                activityWr = activityWr,
                projectId = projectId,
                fileInfo = fileInfo,
                appContext = appContext,
                cacheDirectory = cacheDirectory,
                twoLevelCache = twoLevelCache,
                canEdit = canEdit,
                currentUserManager = currentUserManager,
                okHttpClient = okHttpClient,
                fwSchedulers = fwSchedulers,
                toaster = toaster,
            )

            else -> FileOpener.instance.openFile(
                activityWr,
                fileInfo.fullUrl,
                cacheDirectory,
                okHttpClient,
                twoLevelCache,
                fileName = fileInfo.fileName,
                fwSchedulers = fwSchedulers,
                toaster = toaster,
                callback = MimeTypeOpenHandler(
                    mimeType = mimeType ?: "*/*",
                    toastMessageOnError = appContext.getString(
                        R.string.fw_install_app_for_this_extension_try_again_placeholder,
                        mimeType.toString()
                    ),
                    toaster = toaster,
                )
            )
        }
    }
}
