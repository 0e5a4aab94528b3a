/*
 * Draws a form's weather section and a weather details bottom sheet with Jetpack Compose.
 * WeatherSectionUi places a collapsible header over a body that depends on the section's content:
 * either a short message saying weather is unavailable, or a list of hourly rows. Tapping a row
 * passes that row's date and hour to the caller's callback. WeatherDetailsBottomSheet builds a
 * SearchPresenter once and reads weatherDetails from its state. The sheet lists only weather input
 * messages that have a value, as label and value rows. Tapping anywhere in that list runs the
 * sheet action and then the close callback.
 */
package app.forms.attachments

import adapter.AdapterItem
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.bottomsheet.M3BottomSheet
import app.compose.helpers.Dimens
import app.compose.helpers.ImageFromDrawable
import app.compose.helpers.ImmutableList
import app.compose.helpers.dpToPx
import app.compose.helpers.noRippleClickable
import app.compose.helpers.stringResource
import app.content.WeatherContent
import app.fields.FieldMessage
import app.form.FormSection2
import app.ui.components.FwHorizontalDivider
import app.ui.compose.IconSpec
import app.ui.theme.LocalFwColors
import app.weather.WeatherIconDrawables
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.mvpViews.SearchPresenter
import net.cydalio.compose.R as ComposeR
import net.cydalio.models.WeatherCondition
import org.joda.time.LocalDate

/**
 * The caller owns the collapsed flag, and isExpanded is its negation. toggleCollapsed is passed
 * straight to the header, so the section opens and closes only when the caller flips isCollapsed.
 */
@Composable
fun WeatherSectionUi(
    content: FormSection2.Weather,
    isCollapsed: Boolean,
    toggleCollapsed: () -> Unit,
    modifier: Modifier = Modifier,
    onWeatherItemSelected: (LocalDate, Int) -> Unit
) = FormSectionUi(
    isExpanded = !isCollapsed,
    modifier = modifier.testTag("formWeatherSection"),
    headerContent = {
        FormSectionHeader(
            title = content.name,
            isCollapsed = isCollapsed,
            modifier = Modifier.testTag("formWeatherSectionHeader"),
            description = content.description,
            icon = IconSpec.Drawable(ComposeR.drawable.ic_sunny, yOffset = 1.5.dp),
            toggleCollapsed = toggleCollapsed
        )
    },
    collapsableContent = {
        when (val weatherContent = content.content) {
            is WeatherContent.WeatherUnavailableContent -> weatherContent.WeatherUnavailableContent()
            is WeatherContent.WeatherConditionContent ->
                weatherContent.WeatherConditionContent(onWeatherItemSelected)
        }
    }
)

/**
 * Shows the content's own text with 16dp padding on every side, in the theme's secondary text
 * color, with no header divider.
 */
@Composable
private fun WeatherContent.WeatherUnavailableContent.WeatherUnavailableContent() {
    Text(
        text,
        modifier = Modifier
            .padding(16.dp)
            .testTag("WeatherSectionUi.WeatherUnavailableContent"),
        style = MaterialTheme.typography.bodySmall,
        color = LocalFwColors.current.secondaryText
    )
}

@Composable
private fun WeatherContent.WeatherConditionContent.WeatherConditionContent(
    onWeatherItemSelected: (LocalDate, Int) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // A divider is placed above the first row only when there are rows. An empty list
        // therefore draws nothing under the header.
        if (contentViewModels.isNotEmpty()) {
            FwHorizontalDivider()
        }

        contentViewModels.forEachIndexed { index, model ->
            WeatherItem(
                time = model.title,
                icon = model.icon,
                temperature = model.description,
                modifier = Modifier
                    .testTag("formWeatherSectionConditionContentFor:${model.title}")
                    .noRippleClickable {
                        // The callback gets the model's date and timeHour, not the displayed
                        // title, so rows with the same title still report their own values.
                        onWeatherItemSelected(model.date, model.timeHour)
                    }
            )

            // For three rows, the rows at indices 0 and 1 get visible dividers and index 2 gets a
            // transparent one. The transparent divider keeps the 12dp spacing and a divider slot
            // below the last row without drawing a line under it.
            if (index != contentViewModels.lastIndex) {
                FwHorizontalDivider()
            } else {
                FwHorizontalDivider(color = Color.Transparent)
            }
        }
    }
}

/**
 * Lays out one hourly row, with the time on the left and the icon and temperature on the right,
 * pushed to opposite edges by SpaceBetween across the full padded width.
 */
@Composable
fun WeatherItem(
    time: String,
    icon: WeatherCondition.Data.HourlyInfo.Datum.Icon?,
    temperature: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = time,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Start
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is tinted with the theme's primary color and sized to 20dp converted to
            // pixels. When icon is null, null is passed to IconicsDrawable in place of a mapped
            // icon.
            ImageFromDrawable(
                IconicsDrawable(
                    LocalContext.current,
                    icon?.let { WeatherIconDrawables.toCydalioIcon(it) }
                )
                    .color(MaterialTheme.colorScheme.primary.toArgb())
                    .sizePx(dpToPx(20.dp))
                    .respectFontBounds(false)
            )
            Text(
                text = temperature,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}

@Composable
fun WeatherDetailsBottomSheet(
    viewDelegateCreator: () -> SearchPresenter,
    modifier: Modifier = Modifier,
    onSheetClose: () -> Unit = {},
    onSheetAction: () -> Unit = {}
) {
    // remember has no keys, so the presenter is created once while this composable stays in the
    // composition. A different viewDelegateCreator passed later is ignored.
    val delegateBottomSheet = remember { viewDelegateCreator() }
    M3BottomSheet(
        viewPresenter = delegateBottomSheet,
        onSheetAction = onSheetAction
    ) {
        // weatherDetails is read inside the sheet's content lambda, so the rows reflect the
        // presenter's state each time that content is composed.
        val model = delegateBottomSheet.state.weatherDetails
        Column(
            modifier = modifier
                .offset(y = -Dimens.smallSpacing)
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                stringResource(R.string.fw_form_weather_details_bottom_sheet_header),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.testTag("formWeatherDetailsHeader"),
                textAlign = TextAlign.Start
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The lambda is keyed on both callbacks, so it is rebuilt whenever either one changes.
            // The action always runs before the close callback.
            val onBottomSheetAction = remember(onSheetAction, onSheetClose) {
                {
                    onSheetAction()
                    onSheetClose()
                }
            }
            WeatherDetailsData(
                items = model,
                onAction = onBottomSheetAction
            )
        }
    }
}

@Composable
private fun WeatherDetailsData(
    items: ImmutableList<AdapterItem<FieldMessage>>,
    onAction: () -> Unit = {}
) {
    // The click handler covers the whole list, not single items, so a tap on any row or on empty
    // space in the list runs onAction.
    LazyColumn(
        modifier = Modifier
            .noRippleClickable { onAction() }
            .testTag("fwVerticalList")
    ) {
        // The index is ignored. Entries that are not WeatherInputMessage, or that have a null
        // value, draw nothing, so the list can show fewer rows than items has.
        itemsIndexed(items.items) { _, adapterItem ->
            when (val item = adapterItem.item) {
                is FieldMessage.WeatherInputMessage -> {
                    item.value?.let { inputValue ->
                        WeatherDataItem(
                            label = item.title,
                            value = inputValue,
                            modifier = Modifier
                                .testTag("formWeatherDetailsItem:${item.title}")
                        )
                    }
                }

                else -> {}
            }
        }
    }
}

/**
 * Shows a label on the left and a value on the right. Each is limited to one line and ends with an
 * ellipsis when it overflows, so long text cannot make the row taller.
 */
@Composable
private fun WeatherDataItem(
    label: String,
    value: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Start
        )

        Text(
            text = value,
            style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.End
        )
    }
}
