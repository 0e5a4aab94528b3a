package app.projects.ui

import androidx.compose.runtime.Immutable
import com.mikepenz.iconics.typeface.IIcon

/** A menu icon, wrapped so that Compose treats it as stable. */
@Immutable
data class IIconWrapper(val iIcon: IIcon) {
    val icon: IIcon
        get() = iIcon
}
