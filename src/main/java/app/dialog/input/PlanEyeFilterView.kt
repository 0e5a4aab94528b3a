/*
 * Shows a filter panel with toggle rows for pins, plan links, form links, photos and attachments,
 * plus a header and a list for markup colors. Each click builds a complete new filter state from
 * the stored config and passes it to FilterListener. The click handlers never change the config
 * themselves; the view only redraws when onConfigRendered brings back the new config and
 * formEntryVisible. Construction first wires the rows and the color adapter, then binds the
 * initial config, so it needs a bound MarkupSettingsView.
 */
package app.dialog.input

import android.content.Context
import android.view.View
import app.binding.EntryBinding
import app.fields.ColorDrawableFactoryWithDescription
import app.filter.list.AdapterItemImpl
import app.presenters.ClassTagProvider
import app.thumbnails.DrawableListAdapter
import app.ui.hyperlink.MarkupSettingsView
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import adapter.ItemInfoImpl
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.ui.lib.CheckmarkDrawableFactory
import net.cydalio.app.ui.lib.ColorDrawableWithDescPackage
import net.cydalio.app.ui.mvpViews.lib.PlanInlayablesHandler
import net.cydalio.customViews.R
import net.cydalio.widgets.views.lib.MarkupConstants
import net.cydalio.widgets.views.sheetView.InlayablesConfig
import net.cydalio.widgets.views.sheetView.SheetDisplayMode

/**
 * Renders the plan-eye filter section.
 *
 * Owns the filter toggles (pins, plan links, forms, photos, attachments) and
 * the list of markup color options. Selection changes are reported through
 * [FilterListener]; new config state arrives via [onConfigRendered].
 */
class PlanEyeFilterView(
    private val context: Context,
    private val filterUi: MarkupSettingsView,
    private var config: InlayablesConfig,
    private var formEntryVisible: Boolean,
    private val callback: FilterListener,
) : PlanInlayablesHandler.ConfigListener,
    ColorDrawableWithDescPackage.Callback,
    DrawableListAdapter.Callback<CheckmarkDrawableFactory> {

    /**
     * Every change passes the whole filter state, every flag plus the markup mode, not just the
     * field that changed, so the receiver can replace its config in one step.
     */
    interface FilterListener {
        fun onFilterChanged(
            showPins: Boolean,
            showPlanHyperlinks: Boolean,
            showFormHyperlinks: Boolean,
            showAttachmentHyperlinks: Boolean,
            showMultiHyperlinks: Boolean,
            markupConfig: SheetDisplayMode,
        )
    }

    /**
     * The adapter takes plain color items under colorFactoryKey and a described-color package
     * under descriptionFactoryKey tied to the PRIVATE palette color. This class is the callback
     * for both, so either kind of color tap reaches updateMarkupColors.
     */
    private val adapter = DrawableListAdapter<CheckmarkDrawableFactory>(
        context,
        colorFactoryKey,
        ColorDrawableWithDescPackage(
            descriptionFactoryKey,
            MarkupConstants.MarkupPaletteColor.PRIVATE.color,
            this,
        ),
        this,
    )

    /**
     * Resolved once from the theme. These properties and the adapter are declared above the init
     * block on purpose, since setupViews reads them; moving init higher would run it before they
     * are set.
     */
    private val checkedColor = ThemeColors.accentColor(context)
    private val uncheckedColor = ThemeColors.primaryIconColor(context)

    init {
        setupViews()
        bindConfig(config, formEntryVisible)
    }

    private fun getLocalizedString(stringRes: Int): String = context.getString(stringRes)

    /**
     * Gives a row three states: the checkmark is hidden when shouldShowCheckMark is false, an
     * accent check when the provider reports fully checked, and otherwise a dash in the plain icon
     * color, which marks a partial selection.
     */
    private fun updateEntryCheckMark(
        entryBinding: EntryBinding,
        isCheckedProvider: () -> Boolean,
        shouldShowCheckMark: () -> Boolean,
    ) {
        val isCompletelyChecked = isCheckedProvider()
        val (tint, iconToUse) = entryFactory(isCompletelyChecked)
        entryBinding.entryCheckMark.setImageDrawable(
            IconicsDrawable(context, iconToUse)
                .color(tint)
                .sizeDp(24)
                .respectFontBounds(true),
        )
        ViewUtils.setVisibilityIfChanged(
            entryBinding.entryCheckMark,
            ViewUtils.toVisibility(shouldShowCheckMark(), false),
        )
    }

    /**
     * Only forwards to the listener. config stays unchanged until onConfigRendered, so clicking
     * twice before a rebind flips from the same old state both times.
     */
    private fun dispatchChange(
        showPins: Boolean,
        showPlanHyperlinks: Boolean,
        showFormHyperlinks: Boolean,
        showAttachmentHyperlinks: Boolean,
        showMultiHyperlinks: Boolean,
        markupConfig: SheetDisplayMode,
    ) {
        callback.onFilterChanged(
            showPins,
            showPlanHyperlinks,
            showFormHyperlinks,
            showAttachmentHyperlinks,
            showMultiHyperlinks,
            markupConfig,
        )
    }

    /**
     * The item id is the color value widened to Long, so each palette color gets its own stable
     * id. Two equal colors in the palette would share an id.
     */
    private fun createColorDrawable(
        color: Int,
        isChecked: Boolean,
    ): AdapterItemImpl<CheckmarkDrawableFactory> {
        val info = colorFactoryKey
        val factory = CheckmarkDrawableFactory(
            context = context,
            color = color,
            colorIconDrawableSize = filterUi.entryPadding,
            colorIconPadding = filterUi.colorOptionSpacing,
            colorIconOutlineColor = filterUi.defaultSize,
            colorIconOutlineStrokeWidth = filterUi.defaultScale,
            colorIconInnerDrawablePadding = filterUi.dividerSpacing,
            highlight = isChecked,
        )
        return AdapterItemImpl(color.toLong(), factory, info)
    }

    /**
     * Builds the same checkmark factory as createColorDrawable but wraps it with a text label and
     * tags it with descriptionFactoryKey, so the adapter treats it as a separate item type.
     */
    private fun createDescribedColorDrawable(
        color: Int,
        description: String,
        isChecked: Boolean,
    ): AdapterItemImpl<ColorDrawableFactoryWithDescription> {
        val info = descriptionFactoryKey
        val factory = CheckmarkDrawableFactory(
            context = context,
            color = color,
            colorIconDrawableSize = filterUi.entryPadding,
            colorIconPadding = filterUi.colorOptionSpacing,
            colorIconOutlineColor = filterUi.defaultSize,
            colorIconOutlineStrokeWidth = filterUi.defaultScale,
            colorIconInnerDrawablePadding = filterUi.dividerSpacing,
            highlight = isChecked,
        )
        val descriptor = ColorDrawableFactoryWithDescription(factory, description)
        return AdapterItemImpl(color.toLong(), descriptor, info)
    }

    private fun getCheckIcon() = GoogleMaterial.Icon.gmd_check

    private fun getRemoveIcon() = GoogleMaterial.Icon.gmd_remove

    /**
     * The form flag counts only while its row is visible. For example, with formEntryVisible
     * false, showFormHyperlinks false, every other flag true and markup ShowAll, the result is
     * still true.
     */
    private fun isAllSelected(): Boolean = config.showPins &&
            config.showPlanHyperlinks &&
            config.showAttachmentHyperlinks &&
            config.showMultiHyperlinks &&
            config.markupConfig == SheetDisplayMode.ShowAll &&
            (if (formEntryVisible) config.showFormHyperlinks else true)

    /**
     * ShowWithColors with an empty set means no markups are shown, so it does not count as a
     * selection here.
     */
    private fun hasMarkupSelection(): Boolean {
        val mode = config.markupConfig
        return mode == SheetDisplayMode.ShowAll ||
                (mode as? SheetDisplayMode.ShowWithColors)?.colors?.isNotEmpty() == true
    }

    /**
     * Toggles one palette color. For example, with palette {A, B, C}: ShowAll and tap B gives
     * ShowWithColors{A, C}; ShowWithColors{A} and tap A gives ShowWithColors{}; ShowWithColors{A,
     * C} and tap B covers the whole palette, so the result is ShowAll. The when has no else
     * branch, so these two cases cover every SheetDisplayMode.
     */
    private fun updateMarkupColors(factory: CheckmarkDrawableFactory) {
        val currentMode = config.markupConfig
        val newMarkupConfig = when (currentMode) {
            is SheetDisplayMode.ShowAll -> SheetDisplayMode.ShowWithColors(
                config.markupPaletteColors.removeItem(
                    factory.getColor(),
                ),
            )

            is SheetDisplayMode.ShowWithColors -> {
                // A color that is already selected is removed. A color that is not selected is
                // added, or the mode changes to ShowAll.
                if (factory.getColor() in currentMode.colors) {
                    SheetDisplayMode.ShowWithColors(currentMode.colors.removeItem(factory.getColor()))
                } else {
                    // Adding the last missing color switches back to showing all markups
                    val allOrAllBut4 = config.markupPaletteColors.all {
                        // The tapped color counts as present, so the check asks whether adding it
                        // would complete the palette.
                        it == factory.getColor() || it in currentMode.colors
                    }
                    if (allOrAllBut4) {
                        SheetDisplayMode.ShowAll
                    } else {
                        SheetDisplayMode.ShowWithColors(currentMode.colors + factory.getColor())
                    }
                }
            }
        }
        // Keeps every toggle flag as it is and changes only the markup mode.
        dispatchChange(
            config.showPins,
            config.showPlanHyperlinks,
            config.showFormHyperlinks,
            config.showAttachmentHyperlinks,
            config.showMultiHyperlinks,
            newMarkupConfig,
        )
    }

    /**
     * The icon is always the accent check. Later binds only show or hide it for these rows, so
     * their icon never switches to the dash.
     */
    private fun bindFilterRow(name: String, entry: EntryBinding) {
        with(entry) {
            this.name.text = name
            container.contentDescription = name
            entryCheckMark.setImageDrawable(
                IconicsDrawable(context, getCheckIcon())
                    .color(checkedColor)
                    .sizeDp(24)
                    .respectFontBounds(true),
            )
        }
    }

    /**
     * Called once from init. Each row gets its label, accessibility description and click handler
     * here; the check state is left to bindConfig.
     */
    private fun setupViews() {
        filterUi.sectionHeaderTitle.setText(
            context.getString(net.cydalio.app.R.string.fw_filters),
        )
        filterUi.entryAll.apply {
            this.name.text = getLocalizedString(net.cydalio.app.R.string.fw_plan_eye_config_all)
            container.contentDescription =
                getLocalizedString(net.cydalio.app.R.string.fw_plan_eye_config_all)
            container.setOnClickListener(::onAllClicked)
        }
        bindFilterRow(
            getLocalizedString(net.cydalio.app.R.string.fw_plan_eye_config_tasks),
            filterUi.entryPins,
        )
        filterUi.entryPins.container.setOnClickListener(::onTasksClicked)
        bindFilterRow(
            getLocalizedString(net.cydalio.app.R.string.fw_plan_eye_config_plan_links),
            filterUi.entryPlanHyperlinks,
        )
        filterUi.entryPlanHyperlinks.container.setOnClickListener(::onPlanLinksClicked)
        bindFilterRow(
            getLocalizedString(net.cydalio.app.R.string.fw_plan_eye_config_form_links),
            filterUi.entryFormHyperlinks,
        )
        filterUi.entryFormHyperlinks.container.setOnClickListener(::onFormLinksClicked)
        bindFilterRow(
            getLocalizedString(net.cydalio.app.R.string.fw_plan_eye_config_photos),
            filterUi.entryMultiHyperlinks,
        )
        // The photos row is bound to entryMultiHyperlinks, and its handler flips
        // showMultiHyperlinks.
        filterUi.entryMultiHyperlinks.container.setOnClickListener(::onPhotosClicked)
        bindFilterRow(
            getLocalizedString(net.cydalio.app.R.string.fw_plan_eye_config_attachments),
            filterUi.entryAttachmentHyperlinks,
        )
        filterUi.entryAttachmentHyperlinks.container.setOnClickListener(::onAttachmentsClicked)
        filterUi.entryMarkupColorTitle.apply {
            name.text = getLocalizedString(net.cydalio.app.R.string.fw_plan_eye_config_markup_colors)
            container.setOnClickListener(::onMarkupColorsClicked)
        }
        // The adapter starts empty here. bindConfig, which runs right after in init, fills it.
        filterUi.recyclerViewColorOptions.adapter = adapter
    }

    /**
     * The first value is the tint and the second is the icon. Checked gives the accent color with
     * a check, and unchecked gives the icon color with a dash.
     */
    private fun entryFactory(
        isChecked: Boolean,
    ): Pair<Int, GoogleMaterial.Icon> = if (isChecked) {
        checkedColor to getCheckIcon()
    } else {
        uncheckedColor to getRemoveIcon()
    }

    /**
     * Partial selection counts as not all. For example, with only pins on, the tap turns
     * everything on. Only a fully selected state clears everything, and it sets markup to an empty
     * color set rather than leaving it at ShowAll.
     */
    private fun onAllClicked(view: View) {
        val newAllChecked = !isAllSelected()
        val newMarkupConfig = if (newAllChecked) {
            SheetDisplayMode.ShowAll
        } else {
            SheetDisplayMode.ShowWithColors(emptySet())
        }
        dispatchChange(
            newAllChecked,
            newAllChecked,
            newAllChecked,
            newAllChecked,
            newAllChecked,
            newMarkupConfig,
        )
    }

    /**
     * This and the next four handlers each flip exactly one flag and resend the rest unchanged.
     */
    private fun onTasksClicked(view: View) {
        dispatchChange(
            !config.showPins,
            config.showPlanHyperlinks,
            config.showFormHyperlinks,
            config.showAttachmentHyperlinks,
            config.showMultiHyperlinks,
            config.markupConfig,
        )
    }

    private fun onPlanLinksClicked(view: View) {
        dispatchChange(
            config.showPins,
            !config.showPlanHyperlinks,
            config.showFormHyperlinks,
            config.showAttachmentHyperlinks,
            config.showMultiHyperlinks,
            config.markupConfig,
        )
    }

    private fun onFormLinksClicked(view: View) {
        dispatchChange(
            config.showPins,
            config.showPlanHyperlinks,
            !config.showFormHyperlinks,
            config.showAttachmentHyperlinks,
            config.showMultiHyperlinks,
            config.markupConfig,
        )
    }

    private fun onPhotosClicked(view: View) {
        dispatchChange(
            config.showPins,
            config.showPlanHyperlinks,
            config.showFormHyperlinks,
            config.showAttachmentHyperlinks,
            !config.showMultiHyperlinks,
            config.markupConfig,
        )
    }

    private fun onAttachmentsClicked(view: View) {
        dispatchChange(
            config.showPins,
            config.showPlanHyperlinks,
            config.showFormHyperlinks,
            !config.showAttachmentHyperlinks,
            config.showMultiHyperlinks,
            config.markupConfig,
        )
    }

    /**
     * A two-way switch that ignores partial picks. Any ShowWithColors, even an empty or partial
     * one, becomes ShowAll, and ShowAll becomes an empty color set.
     */
    private fun onMarkupColorsClicked(view: View) {
        val newMarkupConfig = when (config.markupConfig) {
            is SheetDisplayMode.ShowAll -> SheetDisplayMode.ShowWithColors(emptySet())
            is SheetDisplayMode.ShowWithColors -> SheetDisplayMode.ShowAll
        }
        dispatchChange(
            config.showPins,
            config.showPlanHyperlinks,
            config.showFormHyperlinks,
            config.showAttachmentHyperlinks,
            config.showMultiHyperlinks,
            newMarkupConfig,
        )
    }

    /**
     * The parameters hide the fields of the same name, but isAllSelected and hasMarkupSelection
     * read the fields. The two agree only because both callers pass the current field values, so
     * calling this with other values would mix states.
     */
    private fun bindConfig(config: InlayablesConfig, formEntryVisible: Boolean) = with(filterUi) {
        updateEntryCheckMark(
            entryBinding = entryAll,
            isCheckedProvider = ::isAllSelected,
            shouldShowCheckMark = {
                config.showPins ||
                        config.showPlanHyperlinks ||
                        config.showAttachmentHyperlinks ||
                        config.showMultiHyperlinks ||
                        (formEntryVisible && config.showFormHyperlinks) ||
                        hasMarkupSelection()
            },
        )
        // Each filter row shows its checkmark only while that filter is on
        ViewUtils.setVisibilityIfChanged(
            entryPins.entryCheckMark,
            ViewUtils.toVisibility(config.showPins, false),
        )
        ViewUtils.setVisibilityIfChanged(
            entryPlanHyperlinks.entryCheckMark,
            ViewUtils.toVisibility(config.showPlanHyperlinks, false),
        )
        ViewUtils.setVisibilityIfChanged(
            entryFormHyperlinks.entryCheckMark,
            ViewUtils.toVisibility(config.showFormHyperlinks, false),
        )
        // When the form row is hidden, its divider is hidden with it. Its checkmark visibility is
        // still set from the flag, so it is correct when the row comes back.
        ViewUtils.setVisibilityIfChanged(
            entryFormHyperlinks.container,
            ViewUtils.toVisibility(formEntryVisible, true),
        )
        ViewUtils.setVisibilityIfChanged(
            divider,
            ViewUtils.toVisibility(formEntryVisible, true),
        )
        ViewUtils.setVisibilityIfChanged(
            entryAttachmentHyperlinks.entryCheckMark,
            ViewUtils.toVisibility(config.showAttachmentHyperlinks, false),
        )
        ViewUtils.setVisibilityIfChanged(
            entryMultiHyperlinks.entryCheckMark,
            ViewUtils.toVisibility(config.showMultiHyperlinks, false),
        )
        // Gives the same three states as the All row: a check for ShowAll, a dash for a non-empty
        // subset and no icon when no color is chosen.
        updateEntryCheckMark(
            entryBinding = entryMarkupColorTitle,
            isCheckedProvider = { config.markupConfig == SheetDisplayMode.ShowAll },
            shouldShowCheckMark = ::hasMarkupSelection,
        )
        // Rebuilds the whole color list on every bind. A color is marked as selected when the mode
        // is ShowAll or the color is in the chosen set. The PRIVATE color gets the labeled item
        // type, and every other color gets a plain one.
        adapter.setItems(
            config.markupPaletteColors.map { color ->
                val selected =
                    config.markupConfig == SheetDisplayMode.ShowAll ||
                            config.markupConfig.let {
                                it is SheetDisplayMode.ShowWithColors &&
                                        color in it.colors
                            }
                if (color == MarkupConstants.MarkupPaletteColor.PRIVATE.color) {
                    val description = context.getString(R.string.custom_views_private)
                    createDescribedColorDrawable(
                        color = color,
                        description = description,
                        isChecked = selected,
                    )
                } else {
                    createColorDrawable(
                        color = color,
                        isChecked = selected,
                    )
                }
            },
        )
    }

    /**
     * Config updates from the presenter arrive here.
     */
    override fun onConfigRendered(
        config: InlayablesConfig,
        formEntryVisible: Boolean,
    ) {
        // The fields must be set before bindConfig, because its helpers read the fields and not
        // the arguments.
        this.config = config
        this.formEntryVisible = formEntryVisible
        bindConfig(config, formEntryVisible)
    }

    /**
     * Unwraps the described item so the PRIVATE color goes through the same toggle as the plain
     * colors.
     */
    override fun onFactoryReady(factory: ColorDrawableFactoryWithDescription) {
        updateMarkupColors(factory.drawableFactory)
    }

    /**
     * A tap on a plain color goes straight into the same markup toggle.
     */
    override fun onItemSelected(drawableFactory: CheckmarkDrawableFactory) {
        updateMarkupColors(drawableFactory)
    }

    companion object {
        /**
         * Returns a new set without the item. If the item is absent, the contents are unchanged.
         */
        private fun <T> Set<T>.removeItem(item: T): Set<T> = filterNot { it == item }.toSet()

        /**
         * Each key takes its view type from a separate nextViewType() call when the companion
         * object is set up, and every instance of this class shares it.
         */
        private val colorFactoryKey = ItemInfoImpl<CheckmarkDrawableFactory>(
            ClassTagProvider.nextViewType(),
            CheckmarkDrawableFactory::class.java,
        )

        private val descriptionFactoryKey = ItemInfoImpl<ColorDrawableFactoryWithDescription>(
            ClassTagProvider.nextViewType(),
            ColorDrawableFactoryWithDescription::class.java,
        )
    }
}
