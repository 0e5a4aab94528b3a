/*
 * Builds the Compose rows of a project settings screen: text buttons, checkbox rows, section
 * headers, tooltips, name-and-value entries, dividers between list items, and a map preview under
 * address entries. None of these functions keeps settings state. Callers pass in strings, the
 * checked value and click callbacks, and each click only calls onClick, so the caller must update
 * state and recompose. projectSettingsWithDialogItem draws its entry through
 * settingsEntryWithValue. It then uses the field's connection state to choose an offline
 * placeholder card, a lite-mode map, or nothing. projectSettingsDivider looks at neighbouring list
 * items to choose the divider style.
 */
package app.projectsettings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.compose.helpers.ImageFromDrawableRes
import app.compose.helpers.ImmutableList
import app.compose.helpers.colorResource
import app.compose.helpers.dimenResource
import app.compose.helpers.dimensionResSp
import app.ui.compose.FwFullDivider
import app.ui.compose.FwPartialDivider
import app.ui.compose.entryPrimaryTextStyle
import app.ui.compose.entrySecondaryTextStyle
import app.util.MapLauncher
import adapter.AdapterItem
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import net.cydalio.app.R
import net.cydalio.app.ui.lib.SectionHeader
import net.cydalio.app.ui.models.ProjectSettingViewModel

/**
 * Custom semantics key that lets UI tests read a checkbox's checked value from the semantics tree;
 * the delegated property below writes to it.
 */
private val checkboxStateKey = SemanticsPropertyKey<Boolean>(name = "CheckboxStateKey")

/**
 * Extension property backed by checkboxStateKey; assigning it inside a semantics block records the
 * value on that node.
 */
var SemanticsPropertyReceiver.checkboxStateProperty by checkboxStateKey

/**
 * Text button whose label is uppercased and kept to one line, with an ellipsis when too long. The
 * modifier goes to the inner Text, not to the TextButton, so it shapes the label inside the
 * button's touch area.
 */
@Composable
fun projectSettingsButton(
    buttonText: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.onSurface,
    onClick: () -> Unit = {},
) {

    TextButton(onClick = onClick) {
        Text(
            text = buttonText.uppercase(),
            modifier = modifier,
            color = color,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = entryPrimaryTextStyle(),
        )
    }
}

@Composable
fun projectSettingsCheckbox(
    entryName: String,
    checked: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {

    // Checked boxes take the theme's primary color and unchecked ones take onSecondary.
    val checkboxColors = CheckboxDefaults.colors(
        checkedColor = MaterialTheme.colors.primary,
        uncheckedColor = MaterialTheme.colors.onSecondary,
    )

    // The whole row is clickable and calls onClick, and so does the Checkbox. Neither passes on
    // the new value, so the caller must flip the checked flag it passes back in. IntrinsicSize.Min
    // lets the row's height follow its tallest child.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .background(MaterialTheme.colors.surface)
            .clickable(
                onClick = { onClick() },
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label may wrap to three lines before the ellipsis, using the space to the left of
        // the checkbox.
        Text(
            text = entryName,
            modifier = Modifier.padding(start = 16.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = entryPrimaryTextStyle(),
        )

        Checkbox(
            checked = checked,
            onCheckedChange = { onClick() },
            // Exposes the checked state and a tag for UI tests
            modifier = Modifier.padding(end = 4.dp)
                .semantics { checkboxStateProperty = checked }
                .testTag("settingsCheckbox"),
            colors = checkboxColors,
        )
    }
}

/**
 * Chooses a full-width divider next to section boundaries and at the end of the list, and a
 * partial divider between two ordinary items.
 */
@Composable
fun projectSettingsDivider(
    index: Int,
    list: ImmutableList<AdapterItem<*>>,
) {

    val items = list.items
    // The order matters: index == lastIndex is tested before index + 1 is looked up, so the ||
    // short-circuit stops the last item from reading past the list end. Example with items
    // [Header, A, B, Header, C]: index 0 is a header, so full; index 1 is followed by B, so
    // partial; index 2 is followed by a header, so full; index 4 is the last item, so full.
    val needFullDivider = items.isSectionHeaderItem(index) || index == items.lastIndex || items.isSectionHeaderItem(index + 1)

    if (needFullDivider) {
        FwFullDivider()
    } else {
        FwPartialDivider()
    }
}

@Composable
fun projectSettingsSectionHeader(
    sectionHeader: SectionHeader,
    modifier: Modifier = Modifier,
) {
    // The same padding resource is used on both sides, and the height is fixed from a dimen, so
    // every header has the same height whatever its text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = dimenResource(R.dimen.fw_la2t_avatar_horizontal_padding),
                end = dimenResource(R.dimen.fw_la2t_avatar_horizontal_padding)
            )
            .height(dimenResource(R.dimen.fw_section_header_view_height)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Header text is uppercased and kept to one line.
        Text(
            text = sectionHeader.headerString.uppercase(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = headerTextStyle(),
        )
    }
}

@Composable
fun projectSettingsTooltip(
    text: String,
    modifier: Modifier = Modifier,
) {
    // Secondary-styled help text. The weighted Column takes all the remaining width, so the text
    // wraps up to three lines across the full row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .padding(
                horizontal = 16.dp,
                vertical = 8.dp,
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = text,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = entrySecondaryTextStyle(),
            )
        }
    }
}

/**
 * Shows a name and its current value. For AddressField kinds it also adds a map preview below,
 * chosen from the field's addressLatLng state.
 */
@Composable
fun projectSettingsWithDialogItem(
    entryName: String,
    entryValue: String?,
    entryKind: ProjectSettingViewModel.SettingField,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {

    // Addresses may span up to three lines; every other field kind shows its value on a single
    // line.
    settingsEntryWithValue(
        entryName = entryName,
        entryValue = entryValue,
        modifier = modifier,
        maxLines = if (entryKind is ProjectSettingViewModel.SettingField.AddressField) 3 else 1,
        onClick = onClick,
        )

    if (entryKind is ProjectSettingViewModel.SettingField.AddressField) {
        // A null value becomes an empty string, so the map helpers always receive a non-null
        // address.
        val address = entryValue ?: ""

        val connectionState = entryKind.addressLatLng

        // The gap above the map is left out for Unavailable, where nothing follows the entry.
        if (connectionState != ProjectSettingViewModel.ConnectionState.Unavailable) {
            Spacer(Modifier.height(8.dp))
        }

        // Offline shows a static placeholder that hands the address to MapLauncher when tapped.
        // Online draws a map at the given coordinates, with the address as the marker title.
        // Unavailable and null draw nothing more.
        when (connectionState) {
            ProjectSettingViewModel.ConnectionState.Unavailable -> {}
            ProjectSettingViewModel.ConnectionState.Offline -> showOfflineMap(address)
            is ProjectSettingViewModel.ConnectionState.Online ->
                showOnlineMap(
                    connectionState.latlng.latitude,
                    connectionState.latlng.longitude,
                    address,
                )
            null -> {}
        }
    }
}

/**
 * Clickable column with the name on top and the value below. The 16dp padding is applied after
 * clickable, so the padded margin is tappable too.
 */
@Composable
fun settingsEntryWithValue(
    entryName: String,
    entryValue: String?,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
    onClick: () -> Unit = {},
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .background(MaterialTheme.colors.surface)
            .clickable(
                onClick = onClick,
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = entryName,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = entryPrimaryTextStyle(),
        )

        Spacer(modifier = Modifier.height(8.dp))

        // A null value is shown as an empty string rather than skipping the Text, so the tagged
        // value node is always present. The tag is entryName followed by "text"; for example,
        // "Address" gives "Addresstext".
        val enteredText = entryValue ?: ""

        // Test tag for locating the value text in UI tests
        Text(
            text = enteredText,
            modifier = Modifier
                .testTag(entryName + "text"),
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = entrySecondaryTextStyle(),
        )
    }
}

/**
 * Tappable card used in place of a live map: a placeholder image, a tinted overlay, and a centered
 * launch icon with link text. A tap passes the current context and the address to MapLauncher.
 */
@Composable
private fun showOfflineMap(address: String) {
    // The context is read during composition because composition locals can't be read inside the
    // later onClick callback.
    val context = LocalContext.current
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimenResource(R.dimen.fw_google_map_container_height)),
        shape = RoundedCornerShape(dimenResource(R.dimen.fw_google_map_container_radius)),
        border = BorderStroke(
            dimenResource(R.dimen.fw_google_map_container_stroke_width),
            colorResource(R.color.fw_google_map_container_stroke_color),
        ),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    onClick = { MapLauncher.launch(context, address) },
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Crop makes the image fill the card's fixed height completely, trimming its edges
            // instead of leaving empty bars.
            ImageFromDrawableRes(
                R.drawable.fw_map_placeholder,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // Overlay drawn over the placeholder in the same stack; it tints the image and centers
            // the link text.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        colorResource(net.cydalio.customViews.R.color.map_overlay_bg),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The placeholder width and height both come from the same sp dimen, so the icon
                // scales with font size. The key "fwLaunch" must match the one passed to
                // appendInlineContent below.
                val inlineContent = mapOf(
                    "fwLaunch" to
                        InlineTextContent(
                            Placeholder(
                                dimensionResSp(R.dimen.fw_google_map_container_fallback_text_drawable_container_size),
                                dimensionResSp(R.dimen.fw_google_map_container_fallback_text_drawable_container_size),
                                PlaceholderVerticalAlign.Center,
                            ),
                        ) {
                            Image(
                                painter =
                                    painterResource(net.cydalio.customViews.R.drawable.fw_policeman_launch_img),
                                contentDescription = "launch Google map",
                            )
                        },
                )

                // scale(0.8f) shrinks the drawn text to 80% without changing its measured layout
                // size.
                Text(
                    text =
                        buildAnnotatedString {
                            // "Appending a inlineContent replaces the text at position
                            // of the InlineContent placeholder"
                            appendInlineContent("fwLaunch")
                            // A space separates the icon from the link label.
                            append(" ")
                            append(stringResource(R.string.fw_google_maps_link))
                        },
                    modifier = Modifier
                        .fillMaxWidth()
                        .scale(0.8f),
                    fontSize = dimensionResSp(R.dimen.fw_google_map_container_fallback_text_size),
                    textAlign = TextAlign.Center,
                    inlineContent = inlineContent,
                )
            }
        }
    }
}

/**
 * Lite-mode map with a fixed 150dp height and the map toolbar turned off, showing one marker at
 * the coordinates with the address as its title.
 */
@Composable
private fun showOnlineMap(latitude: Double, longitude: Double, address: String) {
    // Built from the two doubles so it can key rememberSaveable and place both the camera and the
    // marker.
    val latlng = LatLng(latitude, longitude)
    // rememberSaveable runs the initializer only when no state is remembered or restored, or when
    // latlng changes, so the zoom 15 camera on latlng is set for each new position. Otherwise, the
    // user's camera survives recomposition and configuration changes.
    val cameraPositionState =
        rememberSaveable(latlng, saver = CameraPositionState.Saver) {
            CameraPositionState().apply { position = CameraPosition.fromLatLngZoom(latlng, 15f) }
        }
    GoogleMap(
        cameraPositionState = cameraPositionState,
        modifier =
            Modifier
                .fillMaxWidth()
                .height(150.dp),
        uiSettings =
            MapUiSettings().copy(
                mapToolbarEnabled = false,
            ),
        googleMapOptionsFactory = { GoogleMapOptions().liteMode(true) },
    ) {
        // The marker is positioned at latlng each time the map content composes.
        val marker = MarkerState(position = latlng)
        Marker(state = marker, title = address)
    }
}

/**
 * Header style: onSecondary color, text size taken from the primary text dimen, and centered
 * alignment.
 */
@Composable
private fun headerTextStyle(): TextStyle {
    return TextStyle(
        color = MaterialTheme.colors.onSecondary,
        fontSize = dimensionResSp(R.dimen.fw_la2t_primary_text_size),
        textAlign = TextAlign.Center
    )
}

/**
 * True only when the item at index wraps a SectionHeader. An index outside the list throws, so
 * callers must check bounds first, as projectSettingsDivider does.
 */
private fun List<AdapterItem<*>>.isSectionHeaderItem(index: Int): Boolean {
    return this[index].getItem() is SectionHeader
}
