/*
 * Inflates a row holding an icon and a title and sizes it from the constructor values: the icon
 * gets the given width and height, while the title and the container fill the width and take the
 * icon height.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.LinearLayout
import android.widget.TextView
import net.cydalio.customViews.R

/**
 * @param iconHeight Also used as the height of the title and of the container
 */
class IconAndTitleHolder(
        private val iconHeight: Int,
        private val iconWidth: Int,
        private val iconScaleType: ScaleType,
        private val leftPadding: Int,
        private val topPadding: Int,
        private val rightPadding: Int,
        private val bottomPadding: Int) {

    /**
     * Set only by inflate; reading any of the three before inflate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: ViewGroup
        private set
    lateinit var iconView: ImageView
        private set
    lateinit var titleView: TextView
        private set

    fun inflate(context: Context): View {
        // Inflated with no parent, so the root gets no layout params from the XML; the container's
        // params are therefore set explicitly before it is returned.
        val view = View.inflate(context, R.layout.layout_icon_and_title, null)

        container = view.findViewById(R.id.icon_and_title_container)

        iconView = view.findViewById(R.id.icon_and_title_icon)

        iconView.scaleType = iconScaleType
        iconView.layoutParams = LinearLayout.LayoutParams(iconWidth, iconHeight)

        titleView = view.findViewById(R.id.icon_and_title_title)

        titleView.textSize = 13f
        titleView.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, iconHeight)

        container.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)

        container.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, iconHeight)

        return container
    }

    companion object

}
