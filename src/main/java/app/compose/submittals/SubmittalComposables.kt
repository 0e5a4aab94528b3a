package app.compose.submittals

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.compose.helpers.ImageFromDrawable
import app.compose.helpers.ImmutableList
import app.ui.compose.entryPrimaryTextStyle
import app.ui.compose.entrySecondaryTextStyle
import app.ui.compose.FwFullDivider
import app.ui.compose.FwPartialDivider

import adapter.AdapterItem

import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.models.Submittal
import net.cydalio.models.lib.FatSubmittal
import app.selranex.SubmittalStatusDrawable

@Composable
fun SubmittalItem(
    title: String,
    specCode: String,
    metaData: String,
    status: Submittal.Status,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = NoOpAction
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .background(MaterialTheme.colors.surface)
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        ImageFromDrawable(
            drawable = SubmittalStatusDrawable(
                LocalContext.current,
                status,
                CydalioIcons.Icon.fwi_submittals,
                true
            ),
            modifier = Modifier
                .size(
                    width = dimensionResource(R.dimen.fw_task_image_dimension),
                    height = dimensionResource(R.dimen.fw_task_image_dimension)
                )
                .padding(0.dp),
        )
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.fw_list_item_text_horizontal_spacing),
                    end = dimensionResource(R.dimen.fw_list_item_text_horizontal_spacing),
                )
                .weight(1f)

        ) {
            // The metadata line sits above the title and is limited to one line; the title may
            // wrap to two.
            Text(
                text = metaData,
                style = entrySecondaryTextStyle(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = title,
                style = entryPrimaryTextStyle(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }

        Text(
            text = specCode,
            style = entrySecondaryTextStyle(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier
                .align(Alignment.Top)
                .padding(
                    start = dimensionResource(R.dimen.fw_list_item_text_horizontal_spacing),
                    end = dimensionResource(R.dimen.fw_list_item_text_horizontal_spacing)
                ),
        )
    }
}

/**
 * Throws if index is outside the list; callers check the bound before passing index + 1.
 */
private fun isFatSubmittal(list: List<AdapterItem<*>>, index: Int): Boolean =
    list[index].getItem() is FatSubmittal

@Composable
fun SubmittalsDivider(index: Int, list: ImmutableList<out AdapterItem<*>>) {
    list.items.let {
        // A partial divider appears only between two consecutive FatSubmittal rows; the last row,
        // or any pair involving another item type, gets a full-width divider. Checking index <
        // lastIndex first keeps index + 1 in bounds.
        if (index < it.lastIndex && isFatSubmittal(it, index) && isFatSubmittal(it, index + 1))
            FwPartialDivider()
        else
        FwFullDivider()
    }
}

/**
 * A single shared instance keeps the default click handler the same object on every recomposition.
 */
private object NoOpAction : () -> Unit {
    override fun invoke() {
        // No-Op
    }
}
