/*
 * Builds the header of a form screen: a large top app bar whose subtitle, title and status button
 * fade and shift according to how far the scroll behavior says it has collapsed, and a bottom
 * sheet that lists statuses to choose from. Tapping the status button only calls
 * onOpenBottomSheet, so the caller must own showBottomSheet and sheetState and flip the flag for
 * the sheet to appear. The sheet content then hands dismissBottomSheet to each row's itemContent
 * as its click callback. StatusButton and StatusItem pick the same editable or non-editable tint
 * and draw the same status dot from getDrawableForStatusIcon.
 */
package app.form3

import android.graphics.drawable.Drawable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.bottomsheet.M3BottomSheet
import app.compose.helpers.Dimens
import app.compose.helpers.ImmutableList
import app.compose.helpers.IconFromDrawable
import app.compose.helpers.colorResource
import app.compose.helpers.dimenResource
import app.compose.helpers.dpToPx
import app.compose.helpers.noRippleClickable
import app.compose.helpers.stringResource
import app.projects.ui.IIconWrapper
import app.projects.ui.toIIconWrapper
import app.util.TextHelper
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.models.FormTemplateFormStatus

/**
 * A collapsible top app bar that shows form title, status, and available actions.
 * @param modifier Modifier for the title column of the top app bar.
 */
@Composable
internal fun CollapsibleTopAppBar(
    headerTitle: String,
    headerSubtitle: String,
    statusButtonText: String?,
    isEditable: Boolean?,
    itemList: ImmutableList<FormTemplateFormStatus>,
    itemContent: @Composable LazyItemScope.(
        index: Int,
        item: FormTemplateFormStatus,
        onStatusClick: () -> Unit,
    ) -> Unit,
    navigationAction: () -> Unit,
    scrollBehavior: TopAppBarScrollBehavior,
    showBottomSheet: Boolean,
    onOpenBottomSheet: () -> Unit,
    sheetState: SheetState,
    dismissBottomSheet: () -> Unit,
    modifier: Modifier = Modifier,
    actions: @Composable (RowScope.() -> Unit) = {},
) {
    // The Context receiver is needed so the title's graphicsLayer block can reach
    // resources.displayMetrics.density through this@with.
    with(LocalContext.current) {
        // Read once here and captured by the graphicsLayer blocks below, so all three title
        // elements fade and move against the same collapse value.
        val collapsedFraction = scrollBehavior.state.collapsedFraction
        LargeTopAppBar(
            colors = run {
                // Using one color for both container states keeps the bar from changing color when
                // content scrolls beneath it.
                val backgroundColor = MaterialTheme.colorScheme.background
                TopAppBarDefaults.topAppBarColors(
                    containerColor = backgroundColor,
                    scrolledContainerColor = backgroundColor,
                )
            },
            title = {
                Column(
                    modifier = modifier.padding(end = dimenResource(R.dimen.fw_fillable_form_container_padding_end)),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The subtitle uses fadeOutAlpha, which falls linearly from 1 at fraction 0 to
                    // 0 at fraction 0.75; at 0.375 it is 0.5.
                    Text(
                        modifier = Modifier.graphicsLayer { alpha = fadeOutAlpha(collapsedFraction) },
                        text = headerSubtitle,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // The title uses fadeAlpha instead: for example, fraction 0.4 gives 1 -
                    // 0.4/0.75 ≈ 0.47, fraction 0.75 gives (0.75 - 0.5) * 2 = 0.5, and fraction 1
                    // gives full opacity again.
                    Text(
                        modifier = Modifier
                            .padding(
                                top = 6.dp,
                                bottom = Dimens.smallSpacing,
                            )
                            .graphicsLayer {
                                // graphicsLayer alpha and translation change only drawing, so the
                                // title's measured size and the bar's layout stay fixed while it
                                // animates.
                                alpha = fadeAlpha(collapsedFraction)
                                // Moves the title up by up to 6 dp, converted to pixels: at
                                // fraction 1 on a density-2 screen that is -1 * 6 * 2 = -12 px,
                                // matching the 6.dp top padding above it.
                                translationY = -collapsedFraction * 6f * this@with.resources.displayMetrics.density
                            },
                        text = headerTitle,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // The button is hidden with alpha 0 rather than left out, so it keeps its
                    // layout slot whether or not statusButtonText has content; the outer alpha and
                    // the collapse fade multiply.
                    Box(
                        modifier = Modifier
                            .alpha(if (with(TextHelper) { statusButtonText.isNotEmpty() }) 1f else 0f)
                            .graphicsLayer { alpha = fadeOutAlpha(collapsedFraction) },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // A null statusButtonText becomes an empty string here, since StatusButton
                        // requires a non-null String.
                        StatusButton(
                            statusText = statusButtonText ?: "",
                            isEditable = isEditable,
                            onClick = onOpenBottomSheet,
                            modifier = Modifier.testTag("CollapsibleTopAppBar.StatusButton"),
                        )
                    }
                }
            },
            navigationIcon = {
                IconButton(navigationAction) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
            actions = actions,
            scrollBehavior = scrollBehavior,
        )
    }

    // The sheet is composed only while the caller's flag is true, so dismissBottomSheet must clear
    // that flag or the sheet stays in the composition.
    if (showBottomSheet) {
        M3BottomSheet(
            sheetState = sheetState,
            onDismiss = dismissBottomSheet,
        ) {
            // dismissBottomSheet serves both as the sheet's own dismiss handler and as the per-row
            // callback passed down into the list.
            FormStatusBottomSheetContent(
                dismissBottomSheet = dismissBottomSheet,
                itemList = itemList,
                itemContent = itemContent,
            )
        }
    }
}

/** Alpha that fades out as the app bar collapses. */
private fun fadeOutAlpha(collapsedFraction: Float): Float = 1f - collapsedFraction / 0.75f

/** Alpha that fades out during the first half of the collapse and fades back in during the second half. */
private fun fadeAlpha(collapsedFraction: Float): Float =
    if (collapsedFraction < 0.5f) fadeOutAlpha(collapsedFraction)
    else (collapsedFraction - 0.5f) * 2f

/** Renders list of statuses in a bottom sheet. */
@Composable
internal fun FormStatusBottomSheetContent(
    itemContent: @Composable LazyItemScope.(
        index: Int,
        item: FormTemplateFormStatus,
        onStatusClick: () -> Unit,
    ) -> Unit,
    dismissBottomSheet: () -> Unit,
    modifier: Modifier = Modifier,
    itemList: ImmutableList<FormTemplateFormStatus> = ImmutableList(),
) {
    // A negative offset pulls the content up by smallSpacing without changing its measured size,
    // so the list below still gets the full height.
    Column(
        modifier = modifier.offset(y = -Dimens.smallSpacing),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The heading is left-aligned with the list rows because both use mediumSpacing as their
        // start inset.
        Text(
            modifier = Modifier.padding(
                start = Dimens.mediumSpacing,
                bottom = dimenResource(R.dimen.fw_fillable_form_status_bottom_sheet_header_text_padding_bottom),
            ),
            text = stringResource(R.string.fw_select_a_status),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
        )
        // fillMaxHeight lets the list take all the space the sheet gives it, and it scrolls when
        // the statuses overflow.
        LazyColumn(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .padding(horizontal = Dimens.mediumSpacing)
                .testTag("FormStatusBottomSheetContent.LazyColumn"),
        ) {
            // Each status name is used as the lazy-list key, so names must be unique within
            // itemList, because Compose lazy lists reject duplicate keys. An empty list shows only
            // the heading.
            itemsIndexed(
                items = itemList.items,
                key = { _, item -> item.name },
            ) { index, item ->
                itemContent(
                    index,
                    item,
                    dismissBottomSheet,
                )
            }
        }
    }
}

/** Renders a status button with a status icon, text and a dropdown chevron. */
@Composable
internal fun StatusButton(
    statusText: String,
    isEditable: Boolean?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // padding is applied before noRippleClickable, so the vertical padding lies outside the
    // clickable area and only the row's content responds to taps.
    Row(
        modifier = modifier
            .padding(vertical = dimenResource(R.dimen.fw_fillable_form_status_button_vertical_padding))
            .noRippleClickable(onClick),
        horizontalArrangement = Arrangement.spacedBy(dimenResource(R.dimen.fw_fillable_form_status_button_horizontal_arrangement)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // isEditable is compared with == true, so a null value gets the non-editable tint, the
        // same as false.
        IconFromDrawable(
            drawable = getDrawableForStatusIcon(CydalioIcons.Icon.fwi_status_filled.toIIconWrapper()),
            tint = colorResource(
                if (isEditable == true) R.color.fw_fillable_form_editable_status_icon_color
                else R.color.fw_fillable_form_non_editable_status_icon_color,
            ),
        )
        // weight with fill = false lets a long status shrink and ellipsize so the chevron stays
        // visible, without stretching short text across the row.
        Text(
            modifier = Modifier
                .weight(1f, fill = false)
                .testTag("StatusButton.Text"),
            text = statusText,
            color = MaterialTheme.colorScheme.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )
        // The chevron is decorative, so it has no content description; the row's click handles
        // opening the list.
        Icon(
            modifier = Modifier.size(dimenResource(R.dimen.fw_fillable_form_status_chevron_icon_size)),
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
}

/** Renders a single status row with its editability label. */
@Composable
internal fun StatusItem(
    text: String,
    color: Color,
    isEditable: Boolean?,
    modifier: Modifier = Modifier,
    dimmed: Boolean? = false,
    onClick: () -> Unit = {},
) {
    // The same null-as-non-editable rule as StatusButton decides the tint for the pill's border,
    // background and dot.
    val customColor = colorResource(
        if (isEditable == true) R.color.fw_fillable_form_editable_status_icon_color
        else R.color.fw_fillable_form_non_editable_status_icon_color,
    )

    // dimmed is nullable, and only true lowers the whole row, label included, to 40% opacity;
    // false and null leave it fully opaque.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = dimenResource(R.dimen.fw_fillable_form_status_item_container_vertical_padding))
            .alpha(if (dimmed == true) 0.4f else 1f)
            .noRippleClickable(onClick),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The pill takes whatever width it needs up to the space left after the label, and the
        // border and background share one corner radius so the 8% tint stays inside the outline.
        Row(
            modifier = Modifier
                .weight(1f, fill = false)
                .border(
                    BorderStroke(
                        dimenResource(R.dimen.fw_fillable_form_status_item_border_stroke),
                        customColor,
                    ),
                    RoundedCornerShape(dimenResource(R.dimen.fw_fillable_form_status_item_corner_radius)),
                )
                .background(
                    customColor.copy(alpha = 0.08f),
                    RoundedCornerShape(dimenResource(R.dimen.fw_fillable_form_status_item_corner_radius)),
                )
                .padding(
                    horizontal = dimenResource(R.dimen.fw_fillable_form_status_item_horizontal_padding),
                    vertical = Dimens.smallSpacing,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The dot gets an end padding of smallSpacing so the text does not touch it, because
            // this inner Row uses Arrangement.Start with no spacing.
            IconFromDrawable(
                drawable = getDrawableForStatusIcon(CydalioIcons.Icon.fwi_status_filled.toIIconWrapper()),
                modifier = Modifier.padding(end = Dimens.smallSpacing),
                tint = customColor,
            )
            // The status text uses the given color at 87% alpha, while the editability label at
            // the right uses it at full strength.
            Text(
                text = text,
                color = color.copy(alpha = 0.87f),
                style = MaterialTheme.typography.bodySmall,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        // With SpaceBetween the label sits at the far right, and this spacer keeps at least
        // mediumSpacing between it and a wide pill.
        Spacer(Modifier.width(Dimens.mediumSpacing))
        // null editability shows the uneditable text, consistent with the tint choice above.
        Text(
            text = if (isEditable == true) androidx.compose.ui.res.stringResource(R.string.fw_form_status_editable) else androidx.compose.ui.res.stringResource(R.string.fw_form_status_uneditable),
            color = color,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Marked composable because it reads LocalContext and dimenResource. It builds a new
 * IconicsDrawable on every call, with nothing remembered across recompositions.
 */
@Composable
private fun getDrawableForStatusIcon(iconWrapper: IIconWrapper): Drawable {
    with(LocalContext.current) {
        // The dot size comes from a dp dimension resource, converted to pixels because sizePx
        // expects pixels.
        val iconicsDrawable = IconicsDrawable(this)
            .icon(iconWrapper.icon)
            .sizePx(dpToPx(dimenResource(R.dimen.fw_fillable_form_status_dot_icon_size)))
            .respectFontBounds(true)

        return iconicsDrawable
    }
}
