/*
 * Maps each broad file category to the drawable icon shown for it, with UNKNOWN using a generic
 * attachment icon.
 */
package net.cydalio.compose.icons

import androidx.annotation.DrawableRes
import net.cydalio.compose.R

enum class FileType(@DrawableRes val drawableRes: Int) {
    CODE(R.drawable.ic_code),
    DOCUMENT(R.drawable.ic_article),
    IMAGE(R.drawable.ic_image),
    MUSIC(R.drawable.ic_audio_file),
    PDF(R.drawable.ic_picture_as_pdf),
    SLIDE(R.drawable.ic_pie_chart),
    SPREADSHEET(R.drawable.ic_table_view),
    VIDEO(R.drawable.ic_movie),
    ZIP(R.drawable.ic_folder_zip),
    UNKNOWN(R.drawable.ic_attach_file)
}
