/*
 * Accepts a filename only when its last extension, compared case-insensitively, is in a fixed
 * allow-list.
 */
package filestack.upload.validate

import java.util.Locale

object FileExtensionFilter {
    private val ALLOWED_EXTENSIONS = setOf(".avi", ".flv", ".dwg", ".dxf", ".ifc", ".rvt", ".nwd", ".kmz", ".eml", ".msg", ".mpp", ".xer", ".tiff", ".tif", ".tp3", ".txt", ".doc", ".pages", ".docx", ".png", ".jpg", ".gif", ".jpeg", ".bmp", ".svg", ".wav", ".mp3", ".pdf", ".key", ".ppt", ".pptx", ".pps", ".numbers", ".xls", ".xlsx", ".xltx", ".xlt", ".csv", ".xlsm", ".mkv", ".mov", ".mp4", ".webm", ".zip", ".zipx", ".pan", ".zdd")

    fun isAllowedFilename(filename: String): Boolean {
        // Only the part from the last dot counts: "plan.v2.PDF" gives ".PDF", which becomes ".pdf"
        // and is allowed. "archive.tar.gz" gives ".gz" and is rejected, and "README" has no dot.
        val lastIndex = filename.indexOfLast { it == '.' }
        if (lastIndex == -1) {
            return false
        }

        val extension = filename.substring(lastIndex)

        // Locale.ROOT makes the lowercasing the same whatever the device locale.
        return ALLOWED_EXTENSIONS.contains(extension.lowercase(Locale.ROOT))
    }
}
