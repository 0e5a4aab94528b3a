/*
 * Holds an info sheet's binding and sets it up once, when constructed: the constructor measures
 * the header, sets the content padding, fills in the row titles and builds the row icons. After
 * that, callers reach the sheet's views only through getter properties. Those getters read from
 * the binding on every access, so they always return the currently bound views. The pixel sizes
 * are computed once from the binding's context, and icon creation falls back to them as defaults.
 */
package app.ui.hyperlink

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.InlayableInfoBinding
import app.ui.dpToPx
import app.ui.spToPxFloat
import app.ui.viewext.colorGray1
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.app.R
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.UiDimens
import net.cydalio.widgets.lib.Icons
import net.cydalio.widgets.views.TwoStateView

class HyperlinkSheetViewHolder(
    private val binding: InlayableInfoBinding,
    maxTextSize: Int,
    maxLineThickness: Int
) {

    /**
     * Every dp/sp conversion and every default icon built in this class uses the context of the
     * inflated root.
     */
    private val context = binding.root.context

    val topDivider: View get() = binding.dividerOpacity.root

    val topContainer: ViewGroup get() = binding.opacity.root

    val topList: RecyclerView get() = binding.opacity.recyclerView

    val scale: Float get() = UiDimens.strokeWidth

    val minTouchSize: Int get() = UiDimens.accentColor

    //how wide do you want an icon
    val iconSize = context.dpToPx(UiDimens.iconSizeLarge)

    // default tint of the icons built by createIcon
    val screenWidth = context.colorGray1()

    /**
     * Pixel width per character at the shared text size, which measureText multiplies by a
     * character count.
     */
    val charWidth: Float = context.spToPxFloat(UiDimens.textSize).toFloat()

    val labelSpacing = context.dpToPx(UiDimens.iconPadding)

    val secondDivider: View get() = binding.dividerRotation.root

    val secondContainer: ViewGroup get() = binding.rotation.root

    val secondList: RecyclerView get() = binding.rotation.recyclerView

    val thirdDivider: View get() = binding.dividerTextSize.root

    val thirdContainer: ViewGroup get() = binding.textSize.root

    val thirdList: RecyclerView get() = binding.textSize.recyclerView

    val fourthDivider: View get() = binding.dividerColor.root

    val bottomContainer: ViewGroup get() = binding.colorEntry.root

    val bottomList: RecyclerView get() = binding.colorEntry.recyclerView

    private fun measureText(charCount: Int): Int {
        // Truncates toward zero, so a fractional pixel is dropped: for example, 12.5f per char
        // times 3 chars gives 37.
        return (charWidth * charCount).toInt()
    }

    val descriptionText: TextView get() = binding.createdOn.contentText

    val descriptionContainer: ViewGroup get() = binding.createdBy.root

    val titleText: TextView get() = binding.createdBy.contentText

    val doneButton: ImageView get() = binding.doneButton

    /**
     * Wide enough for the icon or for the longest digit string of either limit. For example, with
     * maxTextSize 100 (3 digits) and maxLineThickness 8 (1 digit) at 20f per char, this is
     * maxOf(iconSize, 60, 20).
     */
    val maxTextWidth: Int = maxOf(iconSize, measureText(maxTextSize.toString().length),
            measureText(maxLineThickness.toString().length))

    val descriptionEditor: EditText get() = binding.descriptionText

    val separator: View get() = binding.dividerDescription.root

    val rowHeight = context.dpToPx(UiDimens.spacingSmall)

    val smallPadding = context.dpToPx(UiDimens.iconSize)

    val largePadding = context.dpToPx(UiDimens.paddingSmall)

    val descriptionEntryGroup: ViewGroup get() = binding.descriptionEntry

    val descriptionContentText: TextView get() = binding.descriptionContent

    val twoStateView: TwoStateView get() = binding.fillEntry.twoState

    val headerDivider: View get() = binding.dividerFill.root

    val twoStateContainer: ViewGroup get() = binding.fillEntry.root

    init {
        // Measuring with UNSPECIFIED on both axes gives the header its natural size before any
        // layout pass, so measuredHeight can be read right after this call.
        binding.infoSheetHeader.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        // Only the top padding changes, to the header's measured height, so the content begins
        // below a header of that height; the other three sides keep their current padding.
        binding.infoSheetContent.setPadding(binding.infoSheetContent.paddingLeft,
                binding.infoSheetHeader.measuredHeight, binding.infoSheetContent.paddingRight,
                binding.infoSheetContent.paddingBottom)

        val buttonHeight = context.dpToPx(UiDimens.buttonHeight)
        // Fixed 48dp size; the done icon below is drawn at half of it, 24dp in pixels.
        val touchSize = context.dpToPx(48)
        val marginSmall = context.dpToPx(UiDimens.marginSmall)
        val paddingTiny = context.dpToPx(UiDimens.paddingTiny)
        val paddingMedium = context.dpToPx(UiDimens.paddingMedium)

        // The four metadata rows only get their static titles here; their content text is reached
        // through the getters.
        with(binding.createdBy) {
            titleText.setText(R.string.fw_created_by)
        }
        with(binding.createdOn) {
            titleText.setText(R.string.fw_created_on)
        }

        with(binding.lastModifiedBy) {
            titleText.setText(R.string.fw_last_modified_by)
        }
        with(binding.lastModifiedOn) {
            titleText.setText(R.string.fw_last_modified_on)
        }

        // The color row gets a small top and medium bottom padding and no icon, unlike the four
        // tool rows that follow.
        with(binding.colorEntry) {
            listContainer.setPadding(0, paddingTiny, 0, paddingMedium)
            titleText.setText(R.string.fw_color)
        }
        // The opacity, rotation, line thickness and text size rows are configured the same way: a
        // square icon buttonHeight on each side, made visible, with marginSmall bottom padding
        // under the list.
        with(binding.opacity) {
            listContainer.setPadding(0, 0, 0, marginSmall)
            icon.setImageDrawable(createIcon(icon.context, Icons.Icon.fcv_sheet_tool_opacity))
            icon.layoutParams.width = buttonHeight
            icon.layoutParams.height = buttonHeight
            icon.visibility = View.VISIBLE
            titleText.setText(R.string.fw_opacity)
        }
        with(binding.rotation) {
            listContainer.setPadding(0, 0, 0, marginSmall)
            icon.setImageDrawable(createIcon(icon.context, Icons.Icon.fcv_sheet_tool_rotate))
            icon.layoutParams.width = buttonHeight
            icon.layoutParams.height = buttonHeight
            icon.visibility = View.VISIBLE
            titleText.setText(R.string.fw_rotation)
        }
        // Caps the line-thickness list at one button height; groupList resolves to
        // binding.lineThickness.recyclerView through its getter, so it can be used here even
        // though it is declared later.
        groupList.layoutParams.height = buttonHeight
        with(binding.lineThickness) {
            listContainer.setPadding(0, 0, 0, marginSmall)
            icon.setImageDrawable(createIcon(icon.context, Icons.Icon.fcv_sheet_tool_group_line))
            icon.layoutParams.width = buttonHeight
            icon.layoutParams.height = buttonHeight
            icon.visibility = View.VISIBLE
            titleText.setText(R.string.fw_line_thickness)
        }
        // Caps the text-size list the same way; the opacity and rotation lists keep their layout
        // heights.
        thirdList.layoutParams.height = buttonHeight
        with(binding.textSize) {
            listContainer.setPadding(0, 0, 0, marginSmall)
            icon.setImageDrawable(createIcon(icon.context, Icons.Icon.fcv_sheet_tool_group_text))
            icon.layoutParams.width = buttonHeight
            icon.layoutParams.height = buttonHeight
            icon.visibility = View.VISIBLE
            titleText.setText(R.string.fw_text_size)
        }

        with(binding.descriptionTitle) {
            setText(R.string.fw_description)
        }

        with(binding.doneButton) {
            // Passes the outer class context explicitly, because inside with(binding.doneButton)
            // the name context would resolve to the view's own context.
            setImageDrawable(createIcon(this@HyperlinkSheetViewHolder.context, GoogleMaterial.Icon.gmd_done,
                    touchSize / 2, UiColors.primaryColor))
        }

        with(binding.fillEntry) {
            description.setText(R.string.fw_fill)
        }
    }

    /**
     * Builds a square icon-font drawable of size pixels, tinted with color, and keeps the glyph
     * within the font's bounds; without arguments it uses iconSize and the default tint.
     */
    private fun createIcon(context: Context, icon: IIcon,
                           size: Int = iconSize, color: Int = screenWidth): Drawable {
        return IconicsDrawable(context, icon).color(color).sizePx(size).respectFontBounds(true)
    }

    val rotationText: TextView get() = binding.lastModifiedOn.contentText

    val lineThicknessContainer: ViewGroup get() = binding.lastModifiedOn.root

    val textSizeContainer: ViewGroup get() = binding.lastModifiedBy.root

    val textSizeText: TextView get() = binding.lastModifiedBy.contentText

    val footerDivider: View get() = binding.dividerLineThickness.root

    val groupContainer: ViewGroup get() = binding.lineThickness.root

    val groupList: RecyclerView get() = binding.lineThickness.recyclerView

    val standardSize: Int get() = UiDimens.grayColor
}
