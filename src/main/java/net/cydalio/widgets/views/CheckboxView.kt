package net.cydalio.widgets.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.customViews.R
import app.ui.viewext.ColorUtils
import app.ui.viewext.DimensionUtils

/**
 * Displays an IconicsDrawable corresponding to one of the [CheckboxView.State] of the view.
 * If you do not want to use the default drawables for each [CheckboxView.State],  you can use one of
 * the following methods:
 *  - [setStateColors]
 *  - [setStateDrawables]
 */
class CheckboxView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * The setter selects the matching drawable via its level; setStateColors runs in init, so
     * levelListDrawable is set before any assignment outside construction.
     */
    var state = State.EMPTY
        set(value) {
            field = value
            levelListDrawable.level = state.level
        }

    /**
     * Replaced whenever state colours or drawables are set; a new drawable starts at level 0, so
     * it can show EMPTY even if state differs until state is assigned again.
     */
    private lateinit var levelListDrawable: LevelListDrawable
    /**
     * Sets the color of each drawable for each [CheckboxView.State] of the view.
     *
     * @param emptyStateColor Color used by the drawable for the [State.EMPTY] state
     * @param yesStateColor Color used by the drawable for the [State.YES] state
     * @param noStateColor Color used by the drawable for the [State.NO] state
     * @param notApplicableStateColor Color used by the drawable for the [State.NOT_APPLICABLE] state
     */
    fun setStateColors(
        @ColorInt emptyStateColor: Int,
        @ColorInt yesStateColor: Int,
        @ColorInt noStateColor: Int,
        @ColorInt notApplicableStateColor: Int,
        drawableSize: Int
    ) {
        val context = context
        levelListDrawable = buildLevelListDrawable(
            context,
            emptyStateColor,
            yesStateColor,
            noStateColor,
            notApplicableStateColor,
            drawableSize
        )
        setImageDrawable(levelListDrawable)
    }

    /**
     * Sets the drawable that should be used for each [CheckboxView.State] of the view. If you just want
     * to change the color, prefer using [setStateColors].
     *
     * @param stateToDrawable Mapping of [CheckboxView.State] to a drawable
     * @param defaultDrawable Fallback drawable that is used when there is a missing entry in the
     * mapping of the previous parameter
     */
    fun setStateDrawables(stateToDrawable: Map<State, Drawable?>, defaultDrawable: Drawable) {
        // Missing or null map entries fall back to defaultDrawable, so every level has an image.
        val drawableForEmptyState = stateToDrawable[State.EMPTY] ?: defaultDrawable
        val drawableForYesState = stateToDrawable[State.YES] ?: defaultDrawable
        val drawableForNoState = stateToDrawable[State.NO] ?: defaultDrawable
        val drawableForNAState = stateToDrawable[State.NOT_APPLICABLE] ?: defaultDrawable
        levelListDrawable = combineStateDrawables(
            drawableForEmptyState, drawableForYesState, drawableForNoState, drawableForNAState
        )
        setImageDrawable(levelListDrawable)
    }

    companion object {
        private fun buildLevelListDrawable(
            context: Context?,
            emptyStateColor: Int,
            yesStateColor: Int,
            noStateColor: Int,
            notApplicableStateColor: Int,
            sizePx: Int
        ): LevelListDrawable {
            val drawableForEmptyState = createIconDrawable(
                context,
                CommunityMaterial.Icon.cmd_checkbox_blank_outline,
                emptyStateColor,
                sizePx
            )
            val drawableForYesState = createIconDrawable(
                context, CommunityMaterial.Icon.cmd_checkbox_marked, yesStateColor, sizePx
            )
            val drawableForNoState = createIconDrawable(
                context, CommunityMaterial.Icon.cmd_close_box, noStateColor, sizePx
            )
            val drawableForNAState = createIconDrawable(
                context, CommunityMaterial.Icon2.cmd_minus_box, notApplicableStateColor, sizePx
            )
            return combineStateDrawables(
                drawableForEmptyState,
                drawableForYesState,
                drawableForNoState,
                drawableForNAState
            )
        }

        private fun createIconDrawable(
            context: Context?,
            iIcon: IIcon,
            @ColorInt color: Int,
            sizePx: Int
        ): Drawable {
            return IconicsDrawable(context, iIcon)
                .color(color)
                .sizePx(sizePx)
                .respectFontBounds(true)
        }

        /**
         * Each state owns a single level range equal to its level, so levels must stay unique
         * across State.
         */
        private fun combineStateDrawables(
            drawableForEmptyState: Drawable?,
            drawableForYesState: Drawable?,
            drawableForNoState: Drawable?,
            drawableForNAState: Drawable?
        ): LevelListDrawable {
            val levelListDrawable = LevelListDrawable()
            levelListDrawable.addLevel(
                State.EMPTY.level, State.EMPTY.level, drawableForEmptyState
            )
            levelListDrawable.addLevel(State.YES.level, State.YES.level, drawableForYesState)
            levelListDrawable.addLevel(State.NO.level, State.NO.level, drawableForNoState)
            levelListDrawable.addLevel(
                State.NOT_APPLICABLE.level, State.NOT_APPLICABLE.level, drawableForNAState
            )
            return levelListDrawable
        }
    }

    /**
     * Allowed states for the view
     */
    enum class State(val level: Int) {
        /**
         * Levels are the LevelListDrawable keys; changing them alters which drawable each state
         * shows.
         */
        EMPTY(0), YES(1), NO(2), NOT_APPLICABLE(3)
    }

    init {
        val defaultColor = ColorUtils.getColorOrDefault(context, R.color.cv_default_icon_color)
        val yesStateColor: Int
        val noStateColor: Int
        val notApplicableStateColor: Int
        val emptyStateColor: Int
        var drawableSize = DimensionUtils.dimensionSize(context, R.dimen.cv_check_item_view_icon_drawable_dimen)
        // Without XML attributes all four states use the default colour and the default size.
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.CheckboxView,
                defStyleAttr,
                0
            )
            try {
                emptyStateColor =
                    typedArray.getColor(R.styleable.CheckboxView_empty_state_drawable_color, defaultColor)
                yesStateColor =
                    typedArray.getColor(R.styleable.CheckboxView_yes_state_drawable_color, defaultColor)
                noStateColor =
                    typedArray.getColor(R.styleable.CheckboxView_no_state_drawable_color, defaultColor)
                notApplicableStateColor = typedArray.getColor(
                    R.styleable.CheckboxView_not_applicable_state_drawable_color, defaultColor
                )
                drawableSize = typedArray.getDimensionPixelSize(
                    R.styleable.CheckboxView_drawable_size, drawableSize
                )
            } finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                typedArray.recycle()
            }
        } else {
            emptyStateColor = defaultColor
            yesStateColor = emptyStateColor
            noStateColor = yesStateColor
            notApplicableStateColor = noStateColor
        }
        setStateColors(
            emptyStateColor,
            yesStateColor,
            noStateColor,
            notApplicableStateColor,
            drawableSize
        )
        // Centers the icon without scaling, keeping its drawable size.
        scaleType = ImageView.ScaleType.CENTER
    }
}
