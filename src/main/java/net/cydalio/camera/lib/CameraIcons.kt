package net.cydalio.camera.lib

import android.content.Context
import android.graphics.Typeface
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface

class CameraIcons : ITypeface {
    companion object {
        private var typeface: Typeface? = null
    }

    /**
     * Icon keys used with this typeface start with "fca".
     */
    override fun getMappingPrefix() = "fca"

    /**
     * Throws IllegalArgumentException for a key that matches no Icon constant.
     */
    override fun getIcon(key: String): IIcon {
        return CameraIcons.Icon.valueOf(key)
    }

    /**
     * The font is loaded from assets once and cached for the whole process.
     */
    override fun getTypeface(context: Context): Typeface {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.assets, "fonts/camera-icons-font.ttf")
        }
        return typeface!!
    }

    enum class Icon(override val character: Char) : IIcon {
        FCA_SWITCH_CAMERA('\ue900');

        /**
         * Shares one lazily created CameraIcons across all icons.
         */
        override fun getTypeface(): ITypeface {
            if (typeface == null) {
                typeface = CameraIcons()
            }
            return typeface!!
        }

        companion object {
            private var typeface: ITypeface? = null
        }

        /**
         * Wraps the name in braces, for example "{FCA_SWITCH_CAMERA}".
         */
        val formattedName: String
            get() = "{${name}}"
    }
}
