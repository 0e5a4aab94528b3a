/*
 * Builds the Compose pieces of an invite-user search list: an empty-state message for device
 * contacts, a bold section header, a contact row, a tappable copy of the typed query and a button
 * offering to connect device contacts. Each composable takes a caller modifier first and then adds
 * its own width, height and padding, so caller settings come earlier in the chain. Nothing here
 * holds state. Click handling is passed in as lambdas, and text, sizes and colours come from
 * resources or shared style helpers.
 */
package app.invite.search

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.helpers.ImageFromDrawableRes
import app.compose.helpers.dimenResource
import app.compose.helpers.stringResource
import app.invite.user.Contact
import app.ui.compose.entryPrimaryTextStyle
import app.ui.compose.entrySecondaryTextStyle
import app.compose.helpers.colorBlue3
import net.cydalio.app.R

/**
 * Centers one secondary-style message across the full width. The top padding uses the item padding
 * dimension, while the bottom uses the separate list-bottom dimension.
 */
@Composable
fun NoDeviceContactsAvailable(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                top = dimenResource(R.dimen.fw_invite_user_search_list_item_padding),
                bottom = dimenResource(R.dimen.fw_invite_user_search_list_bottom_padding),
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = stringResource(R.string.fw_es_no_device_contacts),
            style = entrySecondaryTextStyle(),
        )
    }
}

/**
 * Left-aligned, vertically centered header whose text comes from the given string resource id.
 */
@Composable
fun SectionHeader(@StringRes textRes: Int, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = dimenResource(R.dimen.fw_container_padding),
                top = dimenResource(id = R.dimen.fw_invite_user_search_list_item_padding),
                bottom = dimenResource(R.dimen.fw_invite_user_search_header_list_item_padding_bottom),
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The font size reads a dimension resource and reuses its number as sp. A 16dp dimension
        // becomes 16sp, so the size follows the user's font scale rather than only screen density.
        Text(
            text = stringResource(textRes),
            style = TextStyle(
                color = MaterialTheme.colors.onSurface,
                fontSize = dimenResource(R.dimen.fw_task_entry_primary_text_size).value.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
    }
}

/**
 * Row for one contact. Because clickable comes before padding, the whole padded area reacts to
 * taps. IntrinsicSize.Min sizes the column to the smallest height its text lines need.
 */
@Composable
fun ContactItem(contact: Contact, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clickable(onClick = onClick)
            .padding(
                start = dimenResource(id = R.dimen.fw_invite_user_search_contact_list_item_padding_left),
                top = dimenResource(id = R.dimen.fw_invite_user_search_list_item_padding),
                end = dimenResource(R.dimen.fw_container_padding),
                bottom = dimenResource(id = R.dimen.fw_invite_user_search_list_item_padding),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A name that is empty or only whitespace shows a single line with the email in primary
        // style. Otherwise the name is primary and the email sits below it in secondary style.
        if (contact.name.isBlank()) {
            Text(
                text = contact.email,
                style = entryPrimaryTextStyle(),
            )
        } else {
            Text(
                text = contact.name,
                style = entryPrimaryTextStyle(),
            )
            Text(
                text = contact.email,
                style = entrySecondaryTextStyle(),
            )
        }
    }
}

/**
 * Shows the typed query as a tappable line, padded inside its touch area.
 */
@Composable
fun SearchQueryText(searchText: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Only an empty string emits nothing. A whitespace-only query still renders, because isEmpty
    // does not trim.
    if (searchText.isEmpty()) return

    Text(
        text = searchText,
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(
                start = dimenResource(R.dimen.fw_container_padding),
                top = dimenResource(R.dimen.fw_container_padding),
                end = dimenResource(R.dimen.fw_container_padding),
                bottom = dimenResource(R.dimen.fw_list_vertical_padding)))
}

/**
 * The outer Box adds bottom spacing outside the tap target. The inner Row's vertical padding lies
 * inside the clickable area, so only that part responds to touches.
 */
@Composable
fun ButtonItem(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = dimenResource(id = R.dimen.fw_invite_user_search_list_item_padding)),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(
                    horizontal = 0.dp,
                    vertical = dimenResource(R.dimen.fw_invite_user_search_list_item_padding),
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon's content description reuses the same string as the visible label beside
            // it.
            ImageFromDrawableRes(
                resId = R.drawable.fw_contact_group,
                modifier = Modifier.padding(
                    dimenResource(R.dimen.fw_invite_user_search_list_item_drawable_padding),
                ),
                contentDescriptionId = R.string.fw_connect_to_device_contacts,
            )
            // The label is styled only by the colour from colorBlue3, with default size and
            // weight.
            Text(
                text = stringResource(R.string.fw_connect_to_device_contacts),
                style = TextStyle(
                    color = colorBlue3(),
                ),
            )
        }
    }
}
