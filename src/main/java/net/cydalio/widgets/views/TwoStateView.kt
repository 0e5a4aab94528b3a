/*
 * Shows one image whose drawable is a level list of two icons, and picks between them by image
 * level as a boolean state changes. A click goes through a private handler: when the view is
 * active it flips the state, which updates the level and notifies the state listener, and then
 * calls the active click listener; otherwise it only calls the inactive one. Icons come from XML
 * attributes or resource defaults in the constructor and can be replaced later with setIconStyle
 * or setStateDrawables.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.ui.viewext.ColorUtils
import app.ui.viewext.DimensionUtils
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.customViews.R

/**
 * Toggles a state on click. It can be either the set state or the unset state.
 * The state is recognizable by the different icons shown for each state.
 *
 * There's a state change listener to get notified about the state change
 */
class TwoStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Sole child, filling the frame; its image level selects which of the two state drawables is
     * shown.
     */
    private val iconView: ImageView
    // Whether a click toggles the state and goes to activeStateOnClickListener instead of inactiveStateOnClickListener
    var active = true

    var activeStateOnClickListener: View.OnClickListener? = null
    var inactiveStateOnClickListener: View.OnClickListener? = null
    /**
     * Assigning the current value does nothing; a change first updates the image level and then
     * notifies the listener, so the listener sees the new icon already selected.
     */
    var set: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                updateIconLevel()
                notifyStateChanged()
            }
        }

    /**
     * Assigning a listener calls it at once with the current state, so it needs no separate
     * initial query; assigning null notifies nobody.
     */
    var onStateChangeListener: OnStateChangeListener? = null
        set(value) {
            field = value
            notifyStateChanged()
        }

    init {
        val defaultIconColor = ColorUtils.getColor(context, R.color.cv_default_icon_color)

        var drawableSize: Int = DimensionUtils.dimensionSize(context, R.dimen.cv_default_icon_drawable_size)
        var drawablePadding: Int = DimensionUtils.dimensionSize(context,R.dimen.cv_default_icon_drawable_padding)
        var setStateDrawableColor: Int
        var unsetStateDrawableColor: Int

        // Without attributes both colors fall back to the default icon color and size and padding
        // keep the resource defaults; with attributes, each missing one falls back the same way
        // and active stays true.
        if (attrs != null) {
            val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.TwoStateView, defStyleAttr, 0)

            try {
                active = ta.getBoolean(R.styleable.TwoStateView_tsv_is_active, active)
                setStateDrawableColor = ta.getColor(R.styleable.TwoStateView_tsv_set_state_drawable_color,
                        defaultIconColor)
                unsetStateDrawableColor = ta.getColor(R.styleable.TwoStateView_tsv_unset_state_drawable_color,
                        defaultIconColor)
                drawableSize = ta.getDimensionPixelSize(R.styleable.TwoStateView_tsv_drawable_size,
                        drawableSize)
                drawablePadding = ta.getDimensionPixelSize(R.styleable.TwoStateView_tsv_drawable_padding,
                        drawablePadding)
            } finally {
                ta.recycle()
            }
        } else {
            setStateDrawableColor = defaultIconColor
            unsetStateDrawableColor = defaultIconColor
        }

        iconView = AppCompatImageView(context).also {
            it.scaleType = defaultScaleType
        }

        // Added without requesting a layout pass, since the view is still being constructed.
        addViewInLayout(iconView, -1, matchParentParams(), true)

        // The level is set before any drawable exists; ImageView keeps it and applies it to the
        // level list installed by setIconStyle, so the unset icon shows first.
        updateIconLevel()
        setIconStyle(drawableSize, drawablePadding, setStateDrawableColor, unsetStateDrawableColor)

        // Registered through super because this class's own setOnClickListener always throws.
        super.setOnClickListener(ClickHandler())
    }

    private fun notifyStateChanged() {
        onStateChangeListener?.onStateChanged(this, set)
    }

    private fun updateIconLevel() {
        // Level 0 maps to the set drawable and level 1 to the unset one, matching buildLevelList.
        iconView.setImageLevel(if (set) 0 else 1)
    }

    fun toggle() {
        set = !set
    }

    fun setIconStyle(drawableSize: Int, drawablePadding: Int, setStateColor: Int,
                     unsetStateColor: Int, drawableScaleType: ImageView.ScaleType = defaultScaleType) {
        val setStateDrawable = checkedIcon(this.context, setStateColor,
                drawableSize, drawablePadding)
        val unsetStateDrawable = uncheckedIcon(this.context, unsetStateColor,
                drawableSize, drawablePadding)
        setStateDrawables(setStateDrawable, unsetStateDrawable, drawableScaleType)
    }

    /**
     * Replacing the drawables keeps the current state, because the image view applies its stored
     * level to the new level list.
     */
    fun setStateDrawables(setStateDrawable: Drawable, unsetStateDrawable: Drawable,
                          drawablesScaleType: ImageView.ScaleType = defaultScaleType) {
        iconView.setImageDrawable(
                buildLevelList(setStateDrawable, unsetStateDrawable))
        iconView.scaleType = drawablesScaleType
    }

    /**
     * Every external click listener, null included, is refused so the internal handler that
     * toggles the state stays in place.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        throw UnsupportedOperationException("Use inactiveStateOnClickListener instead")
    }

    interface OnStateChangeListener {

        fun onStateChanged(twoStateView: TwoStateView, isSet: Boolean)

    }

    private inner class ClickHandler : View.OnClickListener {
        override fun onClick(v: View) {
            // Toggling comes first, so the state listener has already run and the new icon is
            // showing when activeStateOnClickListener is called.
            if (active) {
                toggle()
                activeStateOnClickListener?.onClick(v)
            } else {
                inactiveStateOnClickListener?.onClick(v)
            }
        }
    }

    companion object {

        private fun matchParentParams() = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        private val defaultScaleType = ImageView.ScaleType.CENTER

        private fun buildLevelList(setStateDrawable: Drawable, unsetStateDrawable: Drawable): LevelListDrawable {
            val levelListDrawable = LevelListDrawable()
            // Set state drawable should be shown when level is 0
            levelListDrawable.addLevel(0, 0, setStateDrawable)
            // Unset state drawable should be shown when level is 1
            levelListDrawable.addLevel(1, 1, unsetStateDrawable)
            return levelListDrawable
        }

        private fun createIcon(context: Context, icon: IIcon, color: Int, sizePx: Int, paddingPx: Int)
                : Drawable {
            // Size and padding are in pixels, and the icon is drawn in the given color.
            return IconicsDrawable(context, icon).color(color).sizePx(sizePx).paddingPx(paddingPx)
                    .respectFontBounds(true)
        }

        fun checkedIcon(context: Context, setStateColor: Int, sizePx: Int, paddingPx: Int): Drawable {
            return createIcon(context, CommunityMaterial.Icon.cmd_checkbox_marked,
                    setStateColor, sizePx, paddingPx)
        }

        fun uncheckedIcon(context: Context, unsetStateColor: Int, sizePx: Int, paddingPx: Int) =
                createIcon(context, CommunityMaterial.Icon.cmd_checkbox_blank_outline,
                        unsetStateColor, sizePx, paddingPx)
    }
}
