/*
 * Shows one RecyclerView row per hourly weather entry and reports taps through
 * OnHourSelectedListener. createViewHolder builds an HourlyItemUi, whose createView inflates the
 * binding and keeps its child views in lateinit fields. HourlyViewHolder fills those views in bind
 * and forwards clicks on the row container with the last bound view model. The icon size, chevron
 * size and text color are resolved once from the constructor context and shared by all holders.
 */
package app.weather

import adapter.ItemInfo
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.WeatherConditionItemBinding
import app.thumbnails.ItemAdapter
import app.ui.textgroup.TextStyles
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.DensityUtils
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.ViewFactory

/**
 * [ItemAdapter] implementation that can display information about the
 * weather each hour.
 */
class HourlyWeatherAdapter(
        context: Context,
        itemInfo: ItemInfo<WeatherConditionViewModel>,
        private val callback: HourlyWeatherAdapter.OnHourSelectedListener
) : ItemAdapter<WeatherConditionViewModel, HourlyWeatherAdapter.HourlyViewHolder>(itemInfo) {
    /** Icon size for the weather icon */
    private val iconSize = DimensionUtils.dimensionSize(context, R.dimen.fw_icon_size)
    /**
     * Reads the same dimension as iconSize and is handed to every HourlyItemUi to size its chevron
     * drawable.
     */
    private val chevronSize = DimensionUtils.dimensionSize(context, R.dimen.fw_icon_size)

    /**
     * Tint passed to WeatherIconDrawables when bind creates a weather icon.
     */
    private val textColor = ThemeColors.mainColor(context)

    interface OnHourSelectedListener {
        fun onHourSelected(viewModel: WeatherConditionViewModel)
    }

    override fun bindViewHolder(item: WeatherConditionViewModel, holder: HourlyViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): HourlyViewHolder {
        val context = parent.context
        // Each holder gets its own HourlyItemUi, so the view fields it holds belong to that one
        // row only.
        val ui = HourlyItemUi(context, chevronSize)
        return HourlyViewHolder(context, ui)
    }

    /**
     * The lateinit view fields are assigned only in createView, so reading any of them before that
     * call throws UninitializedPropertyAccessException.
     */
    class HourlyItemUi(
            context: Context,
            chevRightIconDrawableSizeInPx: Int
    ) : ViewFactory {
        lateinit var container: ViewGroup
        lateinit var titleView: TextView
        lateinit var iconView: ImageView
        lateinit var descView: TextView

        /**
         * A single drawable instance per row, set on both iconView and chevRightIconView in
         * createView.
         */
        private val chevronIcon : IconicsDrawable = IconicsDrawable(context)
            .icon(GoogleMaterial.Icon.gmd_chevron_right)
            .sizePx(chevRightIconDrawableSizeInPx)
            .color(ThemeColors.primaryIconColor(context))
            .respectFontBounds(true)

        override fun createView(context: Context): View {
            val binding = WeatherConditionItemBinding.inflate(LayoutInflater.from(context))
            // Inside this block, bare names such as container refer to the binding's views, while
            // this@HourlyItemUi targets the fields being assigned.
            with (binding, {
                this@HourlyItemUi.container = container.apply {
                    setBackgroundColor(ThemeColors.foregroundColor(context))

                    // 56 goes through DensityUtils.toPx and becomes the container's fixed height,
                    // with the width matching the parent.
                    val height = DensityUtils.toPx(this, 56)
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                }

                this@HourlyItemUi.titleView = titleView.apply {
                    with(TextStyles) { styleTitle() }
                }

                this@HourlyItemUi.iconView = iconView.apply {
                    // This is only the starting image; bind replaces it with the weather icon, or
                    // with null when the model has no icon.
                    setImageDrawable(chevronIcon)
                }

                this@HourlyItemUi.descView = descView.apply {
                    with(TextStyles) { styleDescription(true) }
                }

                chevRightIconView.setImageDrawable(chevronIcon)
            })

            return binding.root
        }
    }

    /**
     * Declared inner so it can read the adapter's callback, iconSize and textColor. ui.createView
     * runs as the superclass constructor argument, before init, so container is already set when
     * the click listener is attached.
     */
    inner class HourlyViewHolder internal constructor(
            context: Context,
            private val ui: HourlyItemUi)
        : RecyclerView.ViewHolder(ui.createView(context)), View.OnClickListener
    {
        // Assigned in bind, so a click that arrives before the first bind would throw.
        private lateinit var viewModel: WeatherConditionViewModel
        init {
            ui.container.setOnClickListener(this)
        }

        /**
         * Sets up the [itemView] with the data from [viewModel]
         */
        internal fun bind(viewModel: WeatherConditionViewModel) {
            this.viewModel = viewModel
            ui.titleView.text = viewModel.title
            ui.descView.text = viewModel.description
            // When the icon is null, null is passed and the image is cleared, so a recycled holder
            // does not keep the previous row's icon.
            ui.iconView.setImageDrawable(
                    viewModel.icon?.let {
                        val context = ui.container.context
                        WeatherIconDrawables.createDrawable(context, it, iconSize, textColor)
                    }
            )
        }

        override fun onClick(v: View?) {
            callback.onHourSelected(viewModel)
        }
    }
}
