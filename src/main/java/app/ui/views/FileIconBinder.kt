package app.ui.views

import android.content.Context
import android.widget.ImageView
import app.ui.viewext.ColorUtils
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.lib.utils.FileType
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.themes.R
import text.LazyFactory

/**
 * Binder for loading file type icons with colors into views.
 *
 * Example usage:
 * ```
 * FileIconBinder.bindFileIcon(iconView, fileName, fileUrl, iconValues)
 * ```
 */
object FileIconBinder {
    /**
     * Loads a file type icon into an ImageView.
     *
     * @param iconView ImageView to display the icon
     * @param fileName File name for type detection
     * @param fileUrl File URL for fallback type detection
     * @param iconValues Icon size and per-type colors
     * @param iconColor Color for the icon. If null, the color of the file type is used.
     */
    fun bindFileIcon(
        iconView: ImageView,
        fileName: String?,
        fileUrl: String?,
        iconValues: FileIconValues,
        iconColor: Int? = null
    ) {
        // The name is checked first; the URL is only consulted when the name gives no known type.
        var fileType = FileType.fromFileName(fileName)
        if (fileType == FileType.UNKNOWN) {
            fileType = FileType.fromUrl(fileUrl)
        }

        // The when is exhaustive over FileType, so adding a new type fails to compile until an
        // icon and color are chosen here.
        val (icon, defaultColor) = when (fileType) {
            FileType.CODE -> CydalioIcons.Icon.fwi_file_type_code to iconValues.codeColor
            FileType.DOCUMENT -> CydalioIcons.Icon.fwi_file_type_document to iconValues.documentColor
            FileType.IMAGE -> CydalioIcons.Icon.fwi_file_type_image to iconValues.imageColor
            FileType.MUSIC -> CydalioIcons.Icon.fwi_file_type_music to iconValues.musicColor
            FileType.PDF -> CydalioIcons.Icon.fwi_file_type_pdf to iconValues.pdfColor
            FileType.SLIDE -> CydalioIcons.Icon.fwi_file_type_slide to iconValues.slideColor
            FileType.SPREADSHEET -> CydalioIcons.Icon.fwi_file_type_spreadsheet to iconValues.spreadsheetColor
            FileType.VIDEO -> CydalioIcons.Icon.fwi_file_type_video to iconValues.videoColor
            FileType.ZIP -> CydalioIcons.Icon.fwi_file_type_zip to iconValues.zipColor
            FileType.UNKNOWN -> CydalioIcons.Icon.fwi_file_type_default to iconValues.defaultColor
        }

        // sizePx expects pixels, so fileIconDimen must already be converted.
        iconView.setImageDrawable(
            IconicsDrawable(iconView.context, icon)
                .sizePx(iconValues.fileIconDimen)
                .color(iconColor ?: defaultColor)
                .respectFontBounds(true)
        )
    }

    /**
     * Icon size and lazily resolved colors for reuse across rapid binding calls.
     */
    class FileIconValues(
        private val context: Context,
        val fileIconDimen: Int
    ) {
        /**
         * Each color is resolved from resources on first use and then reused, so one instance
         * should serve many binds instead of being created per bind.
         */
        val documentColor: Int by LazyFactory.create { resolveColor(R.color.fw_document_file_type_color) }
        val imageColor: Int by LazyFactory.create { resolveColor(R.color.fw_image_file_type_color) }
        val musicColor: Int by LazyFactory.create { resolveColor(R.color.fw_music_file_type_color) }
        val pdfColor: Int by LazyFactory.create { resolveColor(R.color.fw_pdf_file_type_color) }
        val videoColor: Int by LazyFactory.create { resolveColor(R.color.fw_video_file_type_color) }
        val codeColor: Int by LazyFactory.create { resolveColor(R.color.fw_code_file_type_color) }
        val spreadsheetColor: Int by LazyFactory.create { resolveColor(R.color.fw_spreadsheet_file_type_color) }
        val slideColor: Int by LazyFactory.create { resolveColor(R.color.fw_slide_file_type_color) }
        val zipColor: Int by LazyFactory.create { resolveColor(R.color.fw_zip_file_type_color) }
        val defaultColor: Int by LazyFactory.create { resolveColor(R.color.fw_default_file_type_color) }

        /**
         * The held context is used for every lazy lookup, so it must outlive this object's use.
         */
        private fun resolveColor(resId: Int): Int = ColorUtils.getColor(context, resId)
    }
}
