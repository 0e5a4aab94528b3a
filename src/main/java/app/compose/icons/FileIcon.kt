package app.compose.icons

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.compose.helpers.stringResource
import net.cydalio.compose.R
import net.cydalio.compose.icons.FileType

/**
 * Displays the standard file icon for the given [extension].
 */
@Composable
fun FileIcon(
    extension: String?,
    modifier: Modifier = Modifier
) {
    // A null or unrecognised extension still draws an icon, using the unknown type.
    Icon(
        painter = painterResource(extension.typeForExtension().drawableRes),
        contentDescription = stringResource(R.string.fw_cd_attachment),
        modifier = modifier
    )
}

// Maps a file extension to its file type; unknown or missing extensions map to UNKNOWN.
private fun String?.typeForExtension(): FileType = when (this) {
    "avi", "flv", "mp4", "mov", "wmv" -> FileType.VIDEO
    "bmp", "gif", "jpg", "png", "jpeg" -> FileType.IMAGE
    "cpp", "jsp", "lib", "html", "json" -> FileType.CODE
    "csv", "xls", "xlt", "xlsx", "xltx" -> FileType.SPREADSHEET
    "doc", "txt", "docx", "pages" -> FileType.DOCUMENT
    "mp3", "wav" -> FileType.MUSIC
    "pdf" -> FileType.PDF
    "pps", "ppt", "pptx" -> FileType.SLIDE
    "zip", "zipx" -> FileType.ZIP
    else -> FileType.UNKNOWN
}
