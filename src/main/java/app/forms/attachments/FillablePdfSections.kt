package app.forms.attachments

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.FillablePdfContent
import app.form.FormSection
import app.ui.compose.FwPdfPreview
import app.ui.compose.IconSpec
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.lib.CydalioIcons

/**
 * Display for one fillable pdf form, with a click to preview action
 */
@Composable
fun FillablePdfAttachment(
    fileUrl: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) = Box(
    modifier.fillMaxWidth(),
    contentAlignment = Alignment.TopStart,
) {
    // Only the preview is clickable, so taps on empty space in the full-width Box do nothing. The
    // lock end icon marks the file as preview-only here. FILLABLE_PDF keeps these downloads in
    // their own cache directory, apart from other cached files.
    FwPdfPreview(
        fileUrl = fileUrl,
        cacheDirectory = CacheDirectory.FILLABLE_PDF,
        startIcon = IconSpec.IconResourceSource(CydalioIcons.Icon.fwi_image),
        endIcon = IconSpec.VectorIcon(Icons.Default.Lock),
        modifier = Modifier.clickable(onClick = onClick),
        padding = 16.dp,
    )
}

/**
 * Full section view for one fillable pdf form, with a click to preview action
 */
@Composable
fun FillablePdfSectionUi(
    sectionContent: FormSection.FillablePdf,
    isCollapsed: Boolean,
    toggleCollapsed: () -> Unit,
    onPreviewClick: (FillablePdfContent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The header and the body both take their expanded state from the negated isCollapsed, so they
    // cannot disagree. A preview click passes on the whole section content, not only the URL that
    // is shown.
    FormSectionUi(
        expanded = !isCollapsed,
        header = {
            FormSectionHeader(
                title = sectionContent.name,
                expanded = !isCollapsed,
                description = sectionContent.description,
                icon = IconSpec.IconResourceSource(
                    CydalioIcons.Icon.fwi_picture_as_pdf_outline,
                ),
                subtitle = stringResource(R.string.fw_fillable_pdf_form),
                toggleExpanding = toggleCollapsed,
            )
        },
        content = {
            FillablePdfAttachment(
                fileUrl = sectionContent.content.resource.fileUrl,
                onClick = { onPreviewClick(sectionContent.content) },
            )
        },
        modifier = modifier,
    )
}
