/*
 * Renders a fillable PDF form as a collapsible section. FillablePdfSectionUi builds the header
 * from the section's name, description and a PDF icon, and uses FillablePdfAttachment as the body.
 * The attachment passes the content's file URL to FwPdfPreview along with the fillable-PDF cache
 * directory. A tap reports the whole content object back through onPreviewClick.
 */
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
import app.form.FormSection2
import compose.FwPdfPreview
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
    // The click handler goes on the preview's own modifier rather than on the outer Box, so only
    // the preview is tappable. The caller's modifier only sizes the Box, which fills the width and
    // pins the preview to the top start.
    FwPdfPreview(
        fileUrl = fileUrl,
        fileDir = CacheDirectory.FILLABLE_PDF,
        placeholderIcon = IconSpec.FwIcon(CydalioIcons.Icon.fwi_image),
        protectedIcon = IconSpec.Vector(Icons.Default.Lock),
        modifier = Modifier.clickable(onClick = onClick),
        size = 16.dp,
    )
}

/**
 * Full section view for one fillable pdf form, with a click to preview action
 */
@Composable
fun FillablePdfSectionUi(
    sectionContent: FormSection2.FillablePdf,
    isCollapsed: Boolean,
    toggleCollapsed: () -> Unit,
    onPreviewClick: (FillablePdfContent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // FormSectionUi expects an expanded flag, so the collapsed state is inverted here, while the
    // header receives it uncollapsed. The preview uses only the file URL, but a click passes the
    // full FillablePdfContent to the caller.
    FormSectionUi(
        isExpanded = !isCollapsed,
        headerContent = {
            FormSectionHeader(
                title = sectionContent.name,
                isCollapsed = isCollapsed,
                description = sectionContent.description,
                icon = IconSpec.FwIcon(
                    CydalioIcons.Icon.fwi_picture_as_pdf_outline,
                ),
                iconContentDescription = stringResource(R.string.fw_fillable_pdf_form),
                toggleCollapsed = toggleCollapsed,
            )
        },
        collapsableContent = {
            FillablePdfAttachment(
                fileUrl = sectionContent.content.resource.fileUrl,
                onClick = { onPreviewClick(sectionContent.content) },
            )
        },
        modifier = modifier,
    )
}
