package selection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.compose.helpers.ImmutableList
import net.cydalio.bim.R
import net.cydalio.models.MetaObject

/**
 * The properties of the selected objects: name, class and story of each; [onClose] closes it.
 */
@Composable
fun SelectionPanel(selection: ImmutableList<MetaObject>, onClose: () -> Unit) {
    Column(Modifier.fillMaxWidth().background(MaterialTheme.colors.surface).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.object_properties), Modifier.weight(1f), fontWeight = FontWeight.Bold)
            IconButton(onClick = onClose) { Icon(Icons.Filled.Close, contentDescription = null) }
        }
        selection.items.forEach { metaObject ->
            Text(metaObject.name, fontWeight = FontWeight.Bold)
            Text("${stringResource(R.string.bim_class)}: ${metaObject.displayType}")
            metaObject.storey?.let { Text("${stringResource(R.string.bim_story)}: ${it.name}") }
        }
    }
}
