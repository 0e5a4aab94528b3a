/*
 * Draws a full-width banner that reports how many required fields are missing. It shows an
 * error-tinted info icon next to a pluralised message on the error-container background with small
 * rounded corners. The count both picks the plural form and is passed as the format argument.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp
import app.compose.helpers.Dimens
import net.cydalio.app.R
import net.cydalio.compose.R.drawable

@Composable
fun FormErrorCount(
    count: Int,
    modifier: Modifier = Modifier
) {
    // Modifier order matters here: the background comes before padding, so it fills the whole row
    // including the padding. The clip comes after padding, so it affects only the inner content
    // and not the background already drawn.
    Row(
        modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.errorContainer, RoundedCornerShape(Dimens.tinySpacing))
            .padding(horizontal = 8.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(Dimens.tinySpacing)),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a null contentDescription, accessibility services skip the icon and read only the
        // message text.
        Icon(
            painterResource(drawable.ic_info),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.error
        )
        
        // Count is passed twice, once to choose the plural form and once as the format argument,
        // so for 3 the "other" form is chosen and filled with 3.
        Text(
            text = pluralStringResource(R.plurals.fw_required_fields_missing, count, count),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
