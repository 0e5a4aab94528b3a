/*
 * Builds the sheet comparison screen from an inflated layout binding and keeps the views a caller
 * needs as read-only properties. createView must run first: it fills every lateinit property,
 * gives each of the two sheet views a paint that tints it from gray to its own markup color, and
 * draws matching colored icons beside the version entries. AlignModeViews and CompareModeViews
 * group the controls of two modes, so a caller can show one set and hide the other with one call
 * each.
 */
package net.cydalio.app.features.user.project.plans.compare

import android.content.Context
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import app.binding.SheetCompareBinding
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible
import app.selranex.RoundedBorderDrawable
import app.ui.DensityUtils
import app.ui.hyperlink.MarkupColors

import net.cydalio.app.R
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout
import net.cydalio.widgets.layouts.TouchInterceptingLayout
import net.cydalio.widgets.views.DPadView
import net.cydalio.widgets.views.sheetView.SheetView

class CompareSheetsView : ViewFactory {

    companion object {
        // Turns the sheet to grayscale and offsets each channel by the blend color
        private fun createPaint(blendColor: Int): Paint {
            val paint = Paint()
            // Bitmap filtering is turned off, so scaled sheet pixels are not smoothed when drawn
            // with this paint.
            paint.isFilterBitmap = false
            // Each color row takes the same weighted sum of R, G and B, so all three output
            // channels get one gray level before the offsets are added; the alpha row passes alpha
            // through unchanged.
            val filter = ColorMatrix(
                floatArrayOf(
                    0.3f, 0.59f, 0.11f, 0f, 0f,
                    0.3f, 0.59f, 0.11f, 0f, 0f,
                    0.3f, 0.59f, 0.11f, 0f, 0f,
                    0f, 0f, 0f, 1f, 0f
                ).apply {
                    // Indices 4, 9 and 14 are the constant column of the red, green and blue rows,
                    // so the blend channel is added to the gray and the result clamped to 255:
                    // with a blend of (0, 0, 255), a black line becomes (0, 0, 255) and a white
                    // background stays white.
                    this[4] = Color.red(blendColor).toFloat()
                    this[9] = Color.green(blendColor).toFloat()
                    this[14] = Color.blue(blendColor).toFloat()
                }
            )

            paint.colorFilter = ColorMatrixColorFilter(filter)
            // The tinted sheet is composited with what is already drawn: white leaves the other
            // sheet unchanged under both modes, and where a (0, 0, 255) line meets a (255, 0, 0)
            // line, DARKEN keeps the per-channel minimum and MULTIPLY the product, giving black
            // either way.
            paint.xfermode = when {
                Build.VERSION.SDK_INT >= 28 -> PorterDuffXfermode(PorterDuff.Mode.DARKEN)
                else -> PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
            }
            return paint
        }
    }


    /**
     * Each lateinit property below is set only in createView; reading one before that call throws
     * UninitializedPropertyAccessException, and the private setters keep callers from replacing
     * them.
     */
    lateinit var sheetsContainer: TouchInterceptingLayout
        private set
    lateinit var container: ViewGroup
        private set
    lateinit var appBar: Toolbar
        private set
    lateinit var primarySheetView: SheetView
        private set
    lateinit var secondarySheetView: SheetView
        private set
    lateinit var touchOrDragNoteView: TextView
        private set
    lateinit var alignModeViews: AlignModeViews
        private set
    lateinit var compareModeViews: CompareModeViews
        private set
    lateinit var primarySheetBackgroundView: RestrictiveZoomPanLayout
        private set

    override fun createView(context: Context): View {
        val binding = SheetCompareBinding.inflate(LayoutInflater.from(context))
        container = binding.root
        sheetsContainer = binding.sheetsContainer
        appBar = binding.appBar.fwAppToolbar
        touchOrDragNoteView = binding.touchDragNote
        primarySheetBackgroundView = binding.primarySheetBackground
        // Primary and secondary sheets get blue and red tints; the version icons further down use
        // the same two colors, so each entry matches its sheet.
        primarySheetView = binding.primarySheet.apply {
            setPaintForComparingSheets(createPaint(MarkupColors.blue))
        }
        secondarySheetView = binding.secondarySheet.apply {
            setPaintForComparingSheets(createPaint(MarkupColors.red))
        }
        alignModeViews = AlignModeViews(binding.resetAlignment, binding.dPad)
        // The primary entry gets the first-entry background and the secondary entry the
        // middle-entry background, set once here at creation.
        compareModeViews = CompareModeViews(binding.realignSheets,
                binding.dividerRealignPrimary,
                VersionEntryViews(
                        binding.versionPrimaryContainer.apply {
                                background = ContextCompat.getDrawable(context,
                                        R.drawable.sheet_version_first_entry_bg)
                        },
                        binding.versionPrimaryName,
                        binding.versionPrimaryVersion
                ),
                binding.dividerPrimarySecondary,
                VersionEntryViews(
                        binding.versionSecondaryContainer.apply {
                                background = ContextCompat.getDrawable(context,
                                        R.drawable.sheet_version_middle_entry_bg)
                        },
                        binding.versionSecondaryName,
                        binding.versionSecondaryVersion
                ))
        // The icon size is read once in pixels and used for both width and height, so both icons
        // are square.
        val iconWidth = DensityUtils.dimenToPx(context, R.dimen.fw_sheet_compare_icon_size)
        // Each icon is filled with its sheet's markup color and bordered in white; the last
        // argument is 2 dp converted to pixels.
        binding.versionPrimaryIcon.setImageDrawable(RoundedBorderDrawable(
                MarkupColors.blue, Color.WHITE,
                2f, iconWidth, iconWidth,
                DensityUtils.viewDpToPx(binding.versionPrimaryIcon, 2)
        ))

        binding.versionSecondaryIcon.setImageDrawable(RoundedBorderDrawable(
                MarkupColors.red, Color.WHITE,
                2f, iconWidth, iconWidth,
                DensityUtils.dpToPx(context, 2)
        ))
        return binding.root
    }

    data class AlignModeViews(
            val resetButton: TextView,
            val dPadView: DPadView
    ) {
        /**
         * Both align-mode controls are shown or hidden together; CompareModeViews has the matching
         * method for the other mode's controls.
         */
        fun setViewsVisible(isVisible: Boolean) {
            if (!isVisible) {
                resetButton.setGone()
                dPadView.setGone()
            } else if (isVisible) {
                resetButton.setVisible()
                dPadView.setVisible()
            }
        }
    }

    /**
     * Holds one version row: its container, whose background is set in createView, plus the text
     * views for the sheet name and version number.
     */
    data class VersionEntryViews(
            val container: ViewGroup,
            val sheetNameView: TextView,
            val versionNumberView: TextView
    )

    data class CompareModeViews(
            val realignButton: TextView,
            val dividerBetweenRealignAndPrimary: View,
            val primaryVersionEntryViews: VersionEntryViews,
            val dividerBetweenPrimaryAndSecondary: View,
            val secondaryVersionEntryViews: VersionEntryViews
    ) {
        /**
         * Toggles the realign button, both dividers and both version entry containers as one unit;
         * only the containers are toggled, not the name and version text views inside each entry.
         */
        fun setViewsVisible(isVisible: Boolean) {
            if (isVisible) {
                realignButton.setVisible()
                dividerBetweenRealignAndPrimary.setVisible()
                primaryVersionEntryViews.container.setVisible()
                dividerBetweenPrimaryAndSecondary.setVisible()
                secondaryVersionEntryViews.container.setVisible()
            } else if (!isVisible) {
                realignButton.setGone()
                dividerBetweenRealignAndPrimary.setGone()
                primaryVersionEntryViews.container.setGone()
                dividerBetweenPrimaryAndSecondary.setGone()
                secondaryVersionEntryViews.container.setGone()
            }
        }
    }
}
