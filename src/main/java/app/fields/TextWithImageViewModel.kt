/*
 * Text paired with an icon, its color and its pixel size.
 */
package app.fields

import com.mikepenz.iconics.typeface.IIcon

data class TextWithImageViewModel (
    val icon: IIcon,
    val iconColor: Int,
    val iconSizeInPx: Int,
    val text: String
)
