/*
 * Builds the Compose UI for notification list rows: an icon, title, subtitle, timestamp,
 * description and initials, all drawn from a view model's item info. Tapping a row passes the
 * notification's data and its project-enabled flag to a callback. The swipe wrapper places that
 * row over a background holding a close icon, and reports a finished swipe through a separate item
 * callback. Divider, clear-button and text-style helpers round out the list's look.
 */
package app.notifications.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissState
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.helpers.ImageFromDrawable
import app.cydalio.view.UserNotificationItemInfo
import app.ui.compose.ActiveInactiveText
import app.ui.compose.FwFullDivider
import app.ui.compose.FwPartialDivider
import app.ui.compose.UuidCountMap
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import java.util.Locale
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.models.UserNotification
import net.cydalio.models.lib.StatusVisualInfo

/**
 * Text button that fills its parent's width and height on a transparent background.
 */
@Composable
fun ClearButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = NoOpClickAction
) {
    TextButton(modifier = modifier.fillMaxWidth().fillMaxHeight(),
        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
        onClick = onClick) {
        // Uppercasing uses Locale.ROOT so the result does not change with the device language. One
        // line only, ellipsized when too long.
        Text(text = text.uppercase(Locale.ROOT), color = Color(UiColors.secondaryColor), fontSize = 16.sp, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center, maxLines = 1, modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.CenterVertically)
        )
    }
}

/**
 * A notification row: icon on the left, then a column with two rows of text; every text dims
 * together through the project-enabled flag.
 */
@Composable
fun NotificationItem(
    userNotificationViewModel: UserNotificationViewModel,
    modifier: Modifier = Modifier,
    statusVisualInfos: UuidCountMap<UUID, StatusVisualInfo> = UuidCountMap.empty(),
    onNotificationAction: (UserNotification.Data, Boolean) -> Unit = NoOpNotificationAction
) {
    val itemInfo = userNotificationViewModel.itemInfo
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .background(MaterialTheme.colors.surface)
            .clickable {
                // Data is nullable. A tap on a notification without data calls nothing.
                itemInfo.userNotification.data?.let {
                    onNotificationAction(it, itemInfo.isProjectEnabled)
                }
            }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon depends on the data (possibly null), the enabled flag and the status map, so a
        // disabled project can get a different icon for the same data.
        val drawable = NotificationIconFactory.getIcon(
            context = LocalContext.current,
            data = itemInfo.userNotification.data,
            isProjectEnabled = itemInfo.isProjectEnabled,
            statusIdToVisualInfoMap = statusVisualInfos
        )
        ImageFromDrawable(
            drawable = drawable, modifier = Modifier
                .size(
                    dimensionResource(id = R.dimen.fw_icon_size), dimensionResource(
                        id = R.dimen.fw_icon_size
                    )
                )
                .padding(0.dp)
        )
        Column(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.fw_list_item_text_horizontal_spacing),
                    end = dimensionResource(id = R.dimen.fw_list_item_text_horizontal_spacing)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // Weight 1 gives the title column all width left after the timestamp, so long
                // titles are ellipsized and the timestamp keeps its full size.
                Column(
                    modifier = Modifier
                        .weight(1f),
                    verticalArrangement = Arrangement.SpaceAround,
                    horizontalAlignment = Alignment.Start
                ) {
                    val title = itemInfo.title
                    // Null or blank titles and subtitles are skipped entirely, so this column can
                    // hold two lines, one or none.
                    if (!title.isNullOrBlank()) {
                        ActiveInactiveText(
                            enabled = itemInfo.isProjectEnabled,
                            text = title,
                            style = fwNotificationPrimaryTextStyle(),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    val subtitle = itemInfo.subtitle
                    if (!subtitle.isNullOrBlank()) {
                        ActiveInactiveText(
                            enabled = itemInfo.isProjectEnabled,
                            text = subtitle,
                            style = fwNotificationPrimaryTextStyle(),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
                // The timestamp uses a smaller secondary size (14.sp) and is padded away from the
                // title column.
                ActiveInactiveText(
                    enabled = itemInfo.isProjectEnabled,
                    text = itemInfo.createdAt,
                    style = fwNotificationEntrySecondaryTextStyle(size = 14.sp),
                    modifier = Modifier.padding(
                        start = dimensionResource(
                            id = R.dimen.fw_list_item_text_horizontal_spacing
                        )
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                val description = itemInfo.description
                // Without a description, the row holds only the initials, which SpaceBetween
                // leaves at the start.
                if (!description.isNullOrBlank()) {
                    ActiveInactiveText(
                        enabled = itemInfo.isProjectEnabled,
                        modifier = Modifier.weight(weight = 1f),
                        text = description,
                        style = fwNotificationEntrySecondaryTextStyle(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.wrapContentWidth())
                }
                ActiveInactiveText(
                    enabled = itemInfo.isProjectEnabled,
                    text = itemInfo.userInitials,
                    style = fwNotificationEntrySecondaryTextStyle(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Chooses a divider by position: with size 5, secondLast is 3, so indices 0 to 2 get a partial
 * divider and 3 a full one. With size 1 or 0, secondLast is negative and no index gets one.
 */
@Composable
fun NotificationsDivider(
    index: Int,
    size: Int,
    modifier: Modifier = Modifier
) {
    val secondLast = size - 2
    // Items after the second-to-last one get no divider.
    when {
        index < secondLast -> {
            FwPartialDivider(modifier)
        }
        index == secondLast -> {
            FwFullDivider(modifier)
        }
    }
}

/**
 * Drawn behind a row while it is being swiped; shows a close icon on the side the row is leaving.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun DismissBackground(dismissState: DismissState) {
    // No direction means no swipe is under way, so nothing is drawn.
    val direction = dismissState.dismissDirection ?: return
    // A start-to-end swipe uncovers the start edge, so the icon sits there; the other direction
    // puts it at the end.
    val alignment = when (direction) {
        DismissDirection.StartToEnd -> Alignment.CenterStart
        DismissDirection.EndToStart -> Alignment.CenterEnd
    }

    // Gray close icon, 28dp, kept within its font bounds.
    val icon = IconicsDrawable(LocalContext.current)
        .icon(CommunityMaterial.Icon.cmd_close)
        .sizeDp(28)
        .color(Color.Gray.toArgb())
        .respectFontBounds(true)

    Box(
        Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = alignment

    ) {
        ImageFromDrawable(drawable = icon)
    }
}

/**
 * Extension on LazyItemScope so the row can use animateItemPlacement; only usable inside a lazy
 * list item.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
fun LazyItemScope.SwipeToDismissNotificationItem(
    userNotificationViewModel: UserNotificationViewModel,
    modifier: Modifier = Modifier,
    statusVisualInfos: UuidCountMap<UUID, StatusVisualInfo> = UuidCountMap.empty(),
    onItemAction: (UserNotificationItemInfo) -> Unit = NoOpItemAction,
    onToggleAction: (UserNotification.Data, Boolean) -> Unit = NoOpToggleAction
) {
    // The item info is kept up to date and read by the confirm callback below when a swipe settles.
    val itemState = rememberUpdatedState(newValue = userNotificationViewModel.itemInfo)
    // Only a completed swipe in either direction dismisses the item.
    val updateState: (DismissValue) -> Boolean = { value ->
        when (value) {
            DismissValue.Default -> false
            else -> {
                // itemState.value gives the item info at the moment the swipe settles, not the one
                // from the first composition, even though rememberDismissState holds on to this
                // lambda.
                onItemAction(itemState.value)
                true
            }
        }
    }
    // The dismiss state is remembered across recompositions, and the confirm callback decides
    // whether each new value is accepted.
    val dismissState = rememberDismissState(
        confirmStateChange = updateState
    )
    SwipeToDismiss(
        modifier = modifier.animateItemPlacement(),
        state = dismissState, background = { DismissBackground(dismissState = dismissState) },
        dismissContent = {
            NotificationItem(
                userNotificationViewModel = userNotificationViewModel,
                statusVisualInfos = statusVisualInfos,
                onNotificationAction = onToggleAction
            )
        }
    )
}

/**
 * A null size falls back to 16.sp; the timestamp passes 14.sp.
 */
@Composable
fun fwNotificationEntrySecondaryTextStyle(size: TextUnit? = null) = TextStyle(
    color = MaterialTheme.colors.onSecondary,
    fontSize = size ?: 16.sp
)

@Composable
fun fwNotificationPrimaryTextStyle(): TextStyle {
    // dimensionResource yields Dp. Its raw number is reused as sp, so a 16dp dimension becomes
    // 16.sp text that then follows the user's font scaling.
    val primarySize = dimensionResource(id = R.dimen.fw_la2t_primary_text_size).value
    return TextStyle(
        color = MaterialTheme.colors.onSurface,
        fontSize = primarySize.sp
    )
}
