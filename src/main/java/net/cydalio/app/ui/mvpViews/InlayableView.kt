/*
 * Shows the details of one inlayable in a sheet and turns the user's picks into edit requests. A
 * presenter calls showInlayableInfo, which stores the inlayable, fills the text rows, loads one
 * choice list per property and shows or hides each section. When the user taps an entry, a
 * listener reads the stored inlayable and, if that property may be edited, sends the new value to
 * InlayableEditListener with the inlayable's id and type. The inlayableType picks the palette and
 * the size and width choices, so it shapes both the layout and every list.
 */
package net.cydalio.app.ui.mvpViews

import adapter.ItemInfoImpl
import android.view.View
import app.binding.InlayableInfoBinding
import app.canvas.widgets.setHiddenKeepingSpace
import app.canvas.widgets.setVisible
import app.fields.ColorDrawableFactoryWithDescription
import app.fields.Inlayable
import app.filter.list.AdapterItemImpl
import app.presenters.ClassTagProvider
import app.presenters.InlayableInfoPresenter
import app.thumbnails.DrawableListAdapter as ItemListAdapter
import binding.TextBinder
import app.ui.callbacks.InlayableEditListener
import app.ui.hyperlink.HyperlinkSheetViewHolder
import app.widgets.KeyboardHelper
import net.cydalio.app.ui.lib.CheckmarkDrawableFactory
import net.cydalio.app.ui.lib.ColorDrawableWithDescPackage
import net.cydalio.app.ui.lib.TextDrawableFactory
import net.cydalio.customViews.R
import net.cydalio.widgets.views.lib.MarkupConstants.MarkupPaletteColor
import org.joda.time.format.DateTimeFormatter
import kotlin.math.roundToInt

/**
 * The binding is used only at construction, to build the view holder. Everything after that goes
 * through viewHolder.
 */
class InlayableView(
        binding: InlayableInfoBinding,
        private val uiDateFormatter: DateTimeFormatter,
        private val callback: InlayableEditListener,
        private val inlayableType: Inlayable.InlayableType2
) : BaseMvpView(binding.root.context), InlayableInfoPresenter.View2 {
    companion object ViewUtils {
        /**
         * Puts a value the palette lacks in front of it, so the current color always appears and
         * leads the list. If the value is already present, the list comes back unchanged, so no
         * color, and no item id, appears twice.
         */
        private fun prependValue(list: List<Int>, intToInclude: Int): List<Int> {
            if (list.contains(intToInclude)) {
                return list
            }
            return listOf(intToInclude) + list
        }

        /**
         * Adds a missing value in sorted order. For example, 14 in [8, 12, 16, 22, 30] gives [8,
         * 12, 14, 16, 22, 30]. A value already in the list leaves it as is, which keeps the item
         * ids unique.
         */
        private fun insertSortedValue(list: List<Int>, intToInclude: Int): List<Int> {
            if (list.contains(intToInclude)) {
                return list
            }
            return (list + intToInclude).sorted()
        }

        /**
         * Uses GONE rather than INVISIBLE, so a hidden section takes no space. The divider follows
         * the entry, so no divider is left between missing rows.
         */
        private fun setVisibility(isVisible: Boolean, entryView: View, dividerView: View? = null) {
            entryView.visibility = if (isVisible) View.VISIBLE else View.GONE
            dividerView?.let {
                // hide the divider if the entry view is not visible
                it.visibility = if (isVisible) View.VISIBLE else View.GONE
            }
        }

        /**
         * SizeKey is shared by the size, width, opacity and rotation adapters, because all four
         * list TextDrawableFactory items.
         */
        private val SizeKey = ItemInfoImpl(ClassTagProvider.provide(), TextDrawableFactory::class.java)
        private val ColorKey = ItemInfoImpl(ClassTagProvider.provide(), CheckmarkDrawableFactory::class.java)
        private val ColorDescKey = ItemInfoImpl(ClassTagProvider.provide(), ColorDrawableFactoryWithDescription::class.java)
    }

    private var inlayable: Inlayable? = null
    /**
     * The view holder is sized by the largest choices. For HyperlinkType that is 30 and 40.
     * MarkupType has no width choices, so maxOrNull gives null and 0 is passed.
     */
    private val viewHolder = HyperlinkSheetViewHolder(
            binding,
            getSizeChoices().maxOrNull() ?: 0,
            getWidthChoices().maxOrNull() ?: 0)
    /**
     * The adapters are built once and reused on every showInlayableInfo call. Their callbacks are
     * inner classes that read the current inlayable when an item is picked.
     */
    private val colorAdapter = createColorAdapter()
    private val opacityAdapter = createOpacityAdapter()
    private val rotationAdapter = createRotationAdapter()
    private val sizeAdapter = createSizeAdapter()
    private val lineWidthAdapter = createLineWidthAdapter()

    /**
     * The item id is the color value itself. inateColor is true only for the color that matches
     * the inlayable's current color.
     */
    private fun createColorFactory(
            color: Int,
            inateColor: Boolean)
            : AdapterItemImpl<CheckmarkDrawableFactory> {
        val factory = CheckmarkDrawableFactory(
                context2,
                color,
                viewHolder.smallPadding,
                viewHolder.rowHeight,
                viewHolder.standardSize,
                viewHolder.scale,
                viewHolder.largePadding,
                inateColor)
        return AdapterItemImpl(color.toLong(), factory, ColorKey)
    }

    /**
     * Wraps the same checkmark drawable with a text label. It is used only for the PRIVATE palette
     * entry, so that entry shows a localized description.
     */
    private fun createDescribedColorFactory(
            color: Int,
            description: String,
            inateColor: Boolean)
            : AdapterItemImpl<ColorDrawableFactoryWithDescription> {
        val colorDrawable = CheckmarkDrawableFactory(
                context2,
                color,
                viewHolder.smallPadding,
                viewHolder.rowHeight,
                viewHolder.standardSize,
                viewHolder.scale,
                viewHolder.largePadding,
                inateColor)
        val result = ColorDrawableFactoryWithDescription(colorDrawable, description)
        return AdapterItemImpl(color.toLong(), result, ColorDescKey)
    }

    /**
     * The item id is the numeric value. The symbol ("%" for opacity, a degree sign for rotation)
     * is passed through to the drawable and is empty for sizes and widths.
     */
    private fun createSizeFactory(size: Int, symbol: String = "", inateColor: Boolean)
            : AdapterItemImpl<TextDrawableFactory> {
        val factory = TextDrawableFactory(
                context2,
                size,
                symbol,
                viewHolder.minTouchSize,
                viewHolder.screenWidth,
                viewHolder.charWidth,
                viewHolder.labelSpacing,
                viewHolder.maxTextWidth,
                viewHolder.iconSize,
                inateColor)
        return AdapterItemImpl(size.toLong(), factory, SizeKey)
    }

    /**
     * The ColorDrawableWithDescPackage carries ColorDescKey and the PRIVATE color, and it reports
     * picks through DescribedColorListener. Plain colors report through ColorSelectionListener.
     * Both listeners end in notifyColorPicked.
     */
    private fun createColorAdapter() =
            ItemListAdapter(
                    context2,
                    ColorKey,
                    ColorDrawableWithDescPackage(
                            ColorDescKey,
                            MarkupPaletteColor.PRIVATE.color,
                            DescribedColorListener()
                    ),
                    ColorSelectionListener())

    private fun createSizeAdapter() =
            ItemListAdapter<TextDrawableFactory>(context2, SizeKey, callback = DashListener())

    private fun createLineWidthAdapter() =
            ItemListAdapter<TextDrawableFactory>(context2, SizeKey, callback = WidthListener())

    private fun createOpacityAdapter() =
            ItemListAdapter<TextDrawableFactory>(context2, SizeKey, callback = OpacityListener())

    private fun createRotationAdapter() =
            ItemListAdapter<TextDrawableFactory>(context2, SizeKey, callback = RotationListener())

    /**
     * Converts an opacity byte (0 to 255) to a rounded percent. 191 gives 74.9, which rounds to
     * 75. 255 gives 100.
     */
    private fun byteToPercent(value: Int): Int = (value * 100 / 255F).roundToInt()

    /**
     * Uses integer division, so it truncates. 50 gives 12750 / 100 = 127, and 100 gives 255.
     */
    private fun percentToByte(value: Int): Int = (value * 255 / 100)

    private val opacityValues = listOf(25, 50, 75, 100)
    private val rotationValues = listOf(0, 45, 90, 135, 180, 225, 270, 315)
    /**
     * PRIVATE comes first only for a PrivateMarkupType whose showPrivateOption is set. Other
     * hyperlink types get the ten fixed colors, and MarkupType gets five.
     */
    private fun getPaletteColors(): List<Int> {
        val colors = arrayListOf<Int>()
        when (inlayableType) {
            is Inlayable.InlayableType2.HyperlinkType -> {
                if (inlayableType is Inlayable.InlayableType2.HyperlinkType.PrivateMarkupType
                        && inlayableType.showPrivateOption) {
                    colors.add(MarkupPaletteColor.PRIVATE.color)
                }
                colors.add(MarkupPaletteColor.RED.color)
                colors.add(MarkupPaletteColor.GREEN.color)
                colors.add(MarkupPaletteColor.BLUE.color)
                colors.add(MarkupPaletteColor.PINK.color)
                colors.add(MarkupPaletteColor.ORANGE.color)
                colors.add(MarkupPaletteColor.YELLOW.color)
                colors.add(MarkupPaletteColor.LIGHT_GREEN.color)
                colors.add(MarkupPaletteColor.LIGHT_BLUE.color)
                colors.add(MarkupPaletteColor.WHITE.color)
                colors.add(MarkupPaletteColor.BLACK.color)
            }
            Inlayable.InlayableType2.MarkupType -> {
                colors.add(MarkupPaletteColor.RED.color)
                colors.add(MarkupPaletteColor.BLUE.color)
                colors.add(MarkupPaletteColor.ORANGE.color)
                colors.add(MarkupPaletteColor.GREEN.color)
                colors.add(MarkupPaletteColor.YELLOW.color)
            }
        }
        return colors
    }

    /**
     * MarkupType returns an empty list, which also keeps the line thickness section hidden in
     * updateVisibilities.
     */
    private fun getWidthChoices(): List<Int> {
        return when (inlayableType) {
            Inlayable.InlayableType2.MarkupType -> listOf()
            is Inlayable.InlayableType2.HyperlinkType -> listOf(2, 6, 12, 24, 40)
        }
    }

    private fun getSizeChoices(): List<Int> {
        return when (inlayableType) {
            Inlayable.InlayableType2.MarkupType -> listOf(24, 36, 48, 96, 144)
            is Inlayable.InlayableType2.HyperlinkType -> listOf(8, 12, 16, 22, 30)
        }
    }

    /**
     * Runs on each showInlayableInfo call for text-editable items. Because setOnClickListener
     * replaces any earlier listener, repeated calls do not stack handlers.
     */
    private fun setupEditListeners() {
        val readOnlyView = viewHolder.descriptionContentText
        val editView = viewHolder.descriptionEditor
        val editDoneView = viewHolder.doneButton
        viewHolder.descriptionEntryGroup.setOnClickListener { _ ->
            inlayable?.takeIf { it.isTextEditable }?.apply {
                // A tap while the editor is already open does nothing, so the text being typed is
                // not replaced by the stored text.
                if (editView.visibility == View.VISIBLE) {
                    return@apply
                }
                readOnlyView.visibility = View.GONE
                editDoneView.visibility = View.VISIBLE
                editView.visibility = View.VISIBLE
                TextBinder.bindText(editView, text)
                KeyboardHelper.postShowKeyboard(editView)
            }
        }

        // Sends the typed text only while an inlayable is bound. The views are switched back and
        // the keyboard is hidden in every case.
        editDoneView.setOnClickListener { _ ->
            inlayable?.apply {
                callback.setText(editView.text.toString(), inlayableId, type)
            }

            editDoneView.setHiddenKeepingSpace(true)
            editView.setHiddenKeepingSpace(false)
            readOnlyView.setVisible()
            KeyboardHelper.hideKeyboard(editView)
        }
    }

    /**
     * The click handler captures the fill state from the time of binding and sends its negation.
     * The toggle flips only after the presenter shows the inlayable again with the new fill.
     */
    private fun bindFillState(fillState: Boolean) {
        viewHolder.twoStateView.apply {
            active = false
            set = fillState
            inactiveStateOnClickListener = View.OnClickListener { _ ->
                inlayable?.apply {
                    callback.setFilled(!fillState, inlayableId, type)
                }
            }
        }
    }

    /**
     * Handles picks from both plain and described color items. A pick is ignored unless the bound
     * inlayable allows color edits.
     */
    private fun notifyColorPicked(drawableFactory: CheckmarkDrawableFactory) {
        inlayable?.takeIf { it.isColorEditable }?.apply {
            callback.setColor(drawableFactory.getColor(), inlayableId, type)
        }
    }

    /**
     * Each section is shown only when the matching value is non-null. So the sections follow the
     * latest inlayable, including rows that an earlier call had shown.
     */
    private fun updateVisibilities() {
        inlayable?.apply {
            setVisibility(isTextEditable, viewHolder.descriptionEntryGroup, viewHolder.separator)
            setVisibility(textSize != null, viewHolder.thirdContainer, viewHolder.thirdDivider)
            // Both a thickness value and width choices are needed, so MarkupType never shows this
            // section.
            setVisibility(lineThickness != null && getWidthChoices().isNotEmpty(), viewHolder.groupContainer,
                    viewHolder.footerDivider)
            setVisibility(color != null, viewHolder.bottomContainer, viewHolder.fourthDivider)
            setVisibility(opacity != null, viewHolder.topContainer, viewHolder.topDivider)
            setVisibility(rotation != null, viewHolder.secondContainer, viewHolder.secondDivider)
            setVisibility(fill != null, viewHolder.twoStateContainer, viewHolder.headerDivider)
            setVisibility(creatorUserName != null, viewHolder.descriptionContainer)
            setVisibility(lastEditorUserName != null, viewHolder.textSizeContainer)
            setVisibility(lastEditorUserName != null, viewHolder.lineThicknessContainer)
        }
    }

    override fun showError(reason: String) {
        // errors are not shown by this view
    }

    /**
     * Stores the inlayable before filling the lists, because the item listeners read this field
     * when they send edits.
     */
    override fun showInlayableInfo(inlayableInfo: Inlayable) {
        this.inlayable = inlayableInfo
        viewHolder.titleText.text = inlayableInfo.creatorUserName
        viewHolder.textSizeText.text = inlayableInfo.lastEditorUserName
        viewHolder.descriptionText.text = uiDateFormatter.print(inlayableInfo.deviceCreatedAt)
        viewHolder.rotationText.text = uiDateFormatter.print(inlayableInfo.deviceUpdatedAt)

        viewHolder.descriptionContentText.text = inlayableInfo.text

        with(inlayableInfo) {
            if (isTextEditable) {
                setupEditListeners()
            }

            // The size is truncated by toInt, and that value is both inserted into the choices and
            // marked. A size of 14 for HyperlinkType adds a marked 14 between 12 and 16.
            textSize?.let { textSize ->
                val size = textSize.toFloat()
                with(viewHolder.thirdList) {
                    this.adapter = sizeAdapter
                    sizeAdapter.setItems(insertSortedValue(getSizeChoices(), size.toInt()).map {
                        createSizeFactory(it, inateColor = it == size.toInt())
                    })
                }
            }
            lineThickness?.let { lineWidth ->
                val width = lineWidth.toFloat()
                with(viewHolder.groupList) {
                    this.adapter = lineWidthAdapter
                    lineWidthAdapter.setItems(insertSortedValue(getWidthChoices(), width.toInt()).map {
                        createSizeFactory(it, inateColor = it == width.toInt())
                    })
                }
            }
            // The current color is added to the front when it is not in the palette. Each entry is
            // compared to it to decide which one is marked.
            color?.let { inlayableColor ->
                with(viewHolder.bottomList) {
                    this.adapter = colorAdapter
                    colorAdapter.setItems(prependValue(getPaletteColors(), inlayableColor)
                            .map {
                                // Only the PRIVATE color gets a described item. That includes a
                                // PRIVATE color that prependValue added itself.
                                val isPrivate = it == MarkupPaletteColor.PRIVATE.color
                                if (isPrivate) {
                                    val privateStringId = context2.getString(R.string.custom_views_private)
                                    createDescribedColorFactory(
                                            color = it,
                                            inateColor = it == inlayableColor,
                                            description = privateStringId)
                                } else {
                                    createColorFactory(
                                            color = it,
                                            inateColor = it == inlayableColor)
                                }
                            })
                }
            }
            // The stored opacity is a byte, but the choices are percents. 191 becomes 75, which
            // matches the existing 75 entry, so no item is added and that one is marked.
            opacity?.let { inlayableOpacity ->
                with(viewHolder.topList) {
                    val opacityInt = inlayableOpacity.toInt()
                    this.adapter = opacityAdapter
                    opacityAdapter.setItems(insertSortedValue(opacityValues, byteToPercent(opacityInt)).map {
                        createSizeFactory(it, symbol = "%", inateColor = it == byteToPercent(opacityInt))
                    })
                }
            }
            // A rotation outside the fixed steps is inserted in order. For example, 100 lands
            // between 90 and 135 and is marked.
            rotation?.let { inlayableRotation ->
                val rotation = inlayableRotation.toFloat()
                with(viewHolder.secondList) {
                    this.adapter = rotationAdapter
                    rotationAdapter.setItems(insertSortedValue(rotationValues, rotation.toInt()).map {
                        createSizeFactory(it, symbol = "\u00B0", inateColor = it == rotation.toInt())
                    })
                }
            }
            fill?.let { inlayableFill -> bindFillState(inlayableFill) }
        }

        // Runs after every list is filled, so sections whose value is null stay hidden even if
        // they were bound earlier.
        updateVisibilities()
    }

    private inner class ColorSelectionListener : ItemListAdapter.Callback<CheckmarkDrawableFactory> {
        override fun onItemSelected(drawableFactory: CheckmarkDrawableFactory) {
            notifyColorPicked(drawableFactory)
        }
    }

    private inner class DescribedColorListener : ColorDrawableWithDescPackage.Callback {
        override fun onFactoryReady(factory: ColorDrawableFactoryWithDescription) {
            notifyColorPicked(factory.drawableFactory)
        }
    }

    /**
     * Sends the picked size only when the inlayable allows text size edits.
     */
    private inner class DashListener : ItemListAdapter.Callback<TextDrawableFactory> {
        override fun onItemSelected(drawableFactory: TextDrawableFactory) {
            inlayable?.takeIf { it.isTextSizeEditable }?.apply {
                callback.setSize(drawableFactory.size, inlayableId, type)
            }
        }
    }

    /**
     * Sends the picked width only when the inlayable allows line thickness edits.
     */
    private inner class WidthListener : ItemListAdapter.Callback<TextDrawableFactory> {
        override fun onItemSelected(drawableFactory: TextDrawableFactory) {
            inlayable?.takeIf { it.isLineThicknessEditable }?.apply {
                callback.setThickness(drawableFactory.size, inlayableId, type)
            }
        }
    }

    /**
     * Converts the picked percent back to a byte before sending it. Picking 50 sends 127. Only a
     * bound inlayable is needed.
     */
    private inner class OpacityListener : ItemListAdapter.Callback<TextDrawableFactory> {
        override fun onItemSelected(drawableFactory: TextDrawableFactory) {
            inlayable?.apply {
                callback.setOpacity(percentToByte(drawableFactory.size), inlayableId, type)
            }
        }
    }

    /**
     * Sends the picked degrees as they are, needing only a bound inlayable.
     */
    private inner class RotationListener : ItemListAdapter.Callback<TextDrawableFactory> {
        override fun onItemSelected(drawableFactory: TextDrawableFactory) {
            inlayable?.apply {
                callback.setRotation(drawableFactory.size, inlayableId, type)
            }
        }
    }
}
