/*
 * Groups files into broad kinds by extension, for names or URLs.
 */
package net.cydalio.app.lib.utils

import app.util.CacheKeys

enum class FileType {
    CODE,
    DOCUMENT,
    IMAGE,
    MUSIC,
    PDF,
    SLIDE,
    SPREADSHEET,
    VIDEO,
    ZIP,
    UNKNOWN;

    companion object {
        /**
         * The extension must match exactly as given, so a null extension, an unlisted one or a
         * differently cased one such as "JPG" maps to UNKNOWN.
         */
        private fun lookupByExtension(extension: String?) = when (extension) {
            // Images
            "jpg", "jpeg", "png", "gif" -> IMAGE

            // More images
            "bmp" -> IMAGE

            // Documents
            "pages", "doc", "docx", "txt" -> DOCUMENT

            // PDF
            "pdf" -> PDF

            // Slide shows
            "ppt", "pptx", "pps" -> SLIDE

            // Spreadsheets
            "csv", "xls", "xlsx", "xlt", "xltx" -> SPREADSHEET

            // Videos
            "mp4", "mov", "wmv", "flv", "avi" -> VIDEO

            // Music
            "mp3", "wav" -> MUSIC

            // Code
            "jsp", "cpp", "lib", "html", "json" -> CODE

            // Archives
            "zip", "zipx" -> ZIP

            else -> UNKNOWN
        }

        /**
         * fromFileName and fromUrl differ only in which CacheKeys helper pulls out the extension;
         * both share this table.
         */
        fun fromFileName(name: String?): FileType =
            lookupByExtension(CacheKeys.getFileExtension(name))

        fun fromUrl(url: String?): FileType =
            lookupByExtension(CacheKeys.getUrlExtension(url))
    }
}
