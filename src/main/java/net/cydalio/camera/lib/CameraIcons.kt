/*
 * Implements the Iconics ITypeface for an icon font loaded from the app's assets. The character
 * map, icon names and icon count all come from the Icon enum, so a new enum entry shows up in each
 * of them. The font loads lazily: the first getTypeface call reads the asset, and later calls
 * reuse the cached object.
 */
package net.cydalio.camera.lib

import android.content.Context
import android.graphics.Typeface
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface

class CameraIcons : ITypeface {
    companion object {
        private var typeface: Typeface? = null
    }

    override fun getMappingPrefix() = "fca"

    /**
     * valueOf throws IllegalArgumentException for any key that is not the name of an Icon
     * constant.
     */
    override fun getIcon(key: String): IIcon {
        return CameraIcons.Icon.valueOf(key)
    }

    // The rest of the Iconics 3 ITypeface: the font's description, built from the Icon enum.
    override fun getCharacters(): HashMap<String, Char> = HashMap(Icon.values().associate { it.name to it.getCharacter() })
    override fun getIcons(): Collection<String> = Icon.values().map { it.name }
    override fun getIconCount() = Icon.values().size
    override fun getFontName() = "Camera Icons"
    override fun getVersion() = "1.0.0"
    override fun getAuthor() = ""
    override fun getUrl() = ""
    override fun getDescription() = ""
    override fun getLicense() = ""
    override fun getLicenseUrl() = ""

    override fun getTypeface(context: Context): Typeface {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.assets, "fonts/camera-icons-font.ttf")
        }
        return typeface!!
    }

    enum class Icon(private val character: Char) : IIcon {
        FCA_SWITCH_CAMERA('\ue900');

        /**
         * Creates a CameraIcons instance on first use and shares it among all constants through
         * this nested companion, which is separate from the outer Typeface cache.
         */
        override fun getTypeface(): ITypeface {
            if (Companion.typeface == null) {
                Companion.typeface = CameraIcons()
            }
            return Companion.typeface!!
        }

        companion object {
            private var typeface: ITypeface? = null
        }

        override fun getFormattedName(): String = "{${name}}"

        override fun getName(): String = name

        override fun getCharacter(): Char = character
    }
}
