/*
 * Builds the files screen as a ComposeView whose content is FilesList, fed from the presenter's
 * state, search presenter, refresh status and navigation handlers. createView makes an
 * ActionDispatcher tied to the new view and project, then sets content that builds a
 * DrawableFactory from the composition's context. The two ItemInfo instances decide whether a list
 * item is an attachment or a folder and cast it, so FilesList can render a mixed list.
 * DrawableFactory picks a file's icon and color from its detected file type, and a folder's icon
 * from its required role.
 */
package app.files

import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.views.FileIconBinder
import app.upload.attachments.AttachmentUploader
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.utils.FileType
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.models.Attachment
import net.cydalio.models.Folder
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.satisfies
import java.util.UUID

/**
 * Each constructor argument is only read inside createView; callback is handed to FilesList
 * positionally as its last argument.
 */
class FilesComposeUi(
    private val appComponent: AppComponent,
    private val projectId: UUID,
    private val viewDelegate: FilesPresenter,
    private val filesItemInfo: ItemInfo<Attachment>,
    private val folderItemInfo: ItemInfo<Folder>,
    private val callback: AttachmentUploader
) : ViewFactory {
    /**
     * Each call makes a new ComposeView and its own ActionDispatcher, so views created by separate
     * calls do not share a dispatcher.
     */
    override fun createView(context: Context): View {
        val composeView = ComposeView(context)
        val actionDispatcher = ActionDispatcher(composeView, projectId, appComponent)
        composeView.setContent {
            // Built here because LocalContext is only readable inside composition; it is not
            // remembered, so each run of this block creates a new factory.
            val drawableFactory = DrawableFactory(LocalContext.current)
            // isRefreshing and the item predicates are lambdas, so FilesList gets the current
            // loading flag and classifies each item at call time rather than once here. fileItem
            // and folderItem cast without checking, and a wrong type fails the cast, so each
            // should only follow a true result from the matching predicate.
            FilesList(
                uiPermissionHandler = actionDispatcher,
                state = viewDelegate.ui,
                searchManager = viewDelegate.searchPresenter,
                onRefresh = viewDelegate::onAddFile,
                navigationAction = viewDelegate::onUpClicked,
                onFileSelected = viewDelegate::onAttachmentClicked,
                onFolderSelected = viewDelegate::navigateToFolder,
                isRefreshing = { viewDelegate.refreshStateManager.isLoading },
                isFileItemInfo = { filesItemInfo.isSameViewTypeAndClass(it) },
                isFolderItemInfo = { folderItemInfo.isSameViewTypeAndClass(it) },
                fileItem = {
                    @Suppress("UNCHECKED_CAST") (filesItemInfo.castItem(it) as Attachment)
                },
                folderItem = {
                    @Suppress("UNCHECKED_CAST") (folderItemInfo.castItem(it) as Folder)
                },
                folderDrawable = drawableFactory::createFolderDrawable,
                fileDrawable = drawableFactory::createFileDrawable,
                callback
            )
        }
        return composeView
    }

    /**
     * As a data class, equality compares only the context, so two factories built from the same
     * context are equal.
     */
    internal data class DrawableFactory(private val context: Context) {
        /**
         * Computed once per factory and reused for every file icon's color and size.
         */
        private val fileIconValues = FileIconBinder.FileIconValues(
            context,
            DimensionUtils.dimensionSize(context, R.dimen.fw_file_entry_icon_size)
        )

        private fun createIconDrawable(
            icon: CydalioIcons.Icon,
            @ColorInt color: Int,
            sizeInPx: Int
        ): Drawable {
            return IconicsDrawable(context, icon).color(color).sizePx(sizeInPx).respectFontBounds(
                true
            )
        }

        /**
         * The name wins. If it yields IMAGE, the URL is never looked at. If it yields UNKNOWN, the
         * result is whatever the URL yields, which can still be UNKNOWN.
         */
        private fun detectFileType(fileName: String, fileUrl: String): FileType {
            val type = FileType.fromFileName(fileName)
            return if (type == FileType.UNKNOWN) FileType.fromUrl(fileUrl) else type
        }

        fun createFileDrawable(attachment: Attachment): Drawable {
            val type = detectFileType(attachment.name, attachment.fullFileUrl)
            // This when has no else branch, so it must cover every FileType value; adding a value
            // will not compile until it is mapped here.
            val (color, icon) = when (type) {
                FileType.UNKNOWN -> fileIconValues.defaultColor to CydalioIcons.Icon.fwi_file_type_default
                FileType.CODE -> fileIconValues.codeColor to CydalioIcons.Icon.fwi_file_type_code
                FileType.DOCUMENT -> fileIconValues.documentColor to CydalioIcons.Icon.fwi_file_type_document
                FileType.IMAGE -> fileIconValues.imageColor to CydalioIcons.Icon.fwi_file_type_image
                FileType.MUSIC -> fileIconValues.musicColor to CydalioIcons.Icon.fwi_file_type_music
                FileType.PDF -> fileIconValues.pdfColor to CydalioIcons.Icon.fwi_file_type_pdf
                FileType.SLIDE -> fileIconValues.slideColor to CydalioIcons.Icon.fwi_file_type_slide
                FileType.SPREADSHEET -> fileIconValues.spreadsheetColor to CydalioIcons.Icon.fwi_file_type_spreadsheet
                FileType.VIDEO -> fileIconValues.videoColor to CydalioIcons.Icon.fwi_file_type_video
                FileType.ZIP -> fileIconValues.zipColor to CydalioIcons.Icon.fwi_file_type_zip
            }
            // File icons use the size from fileIconValues, while folder icons below use
            // fw_folder_icon_size.
            return createIconDrawable(icon, color, fileIconValues.fileIconDimen)
        }

        fun createFolderDrawable(folder: Folder): Drawable {
            val requiredRole = folder.requiredRole
            return createIconDrawable(
                if (requiredRole == null || ProjectUserRole.FOLLOWER.satisfies(requiredRole)) {
                    CydalioIcons.Icon.fwi_folder
                } else {
                    CydalioIcons.Icon.fwi_folder_locked
                },
                ThemeColors.primaryColor(context),
                DimensionUtils.dimensionSize(context, R.dimen.fw_folder_icon_size)
            )
        }
    }
}
