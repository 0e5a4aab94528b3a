/*
 * Renders the attachments part of a form, both as a collapsible section and as the content and
 * label of a single attachment input. Media are shown as a horizontally scrolling strip of
 * thumbnails and files as a divided list; each item is overlaid with a context menu that opens it
 * on tap or deletes it. A shared "new attachment" row opens a dropdown of four add actions at the
 * tapped position. Every user action is reported upward through callbacks or a
 * FormDataTypeUpdateHandler, so the composables hold no form data themselves, only local menu
 * state.
 */
package app.forms.attachments

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import app.compose.helpers.ImmutableList
import app.compose.helpers.stringResource
import app.compose.icons.FileIcon
import app.fields.ContextMenuItem
import app.form.FormSectionData
import evretor.FormDataTypeUpdateHandler
import app.ui.components.createTransparentBorder
import app.ui.components.FwHorizontalDivider
import app.ui.compose.FwCacheableThumbImage
import app.ui.compose.IconSpec
import app.ui.compose.SingleItemContextMenu
import app.ui.compose.UiText
import app.ui.text.RequirableLabel
import app.ui.text.countText
import app.util.CacheKeys
import net.cydalio.app.R
import net.cydalio.app.features.user.project.forms.form.detail.lib.ModifiableEntity
import net.cydalio.app.features.user.project.forms.form.detail.view.FormNewAttachmentActionType
import net.cydalio.app.features.user.project.forms.form.detail.view.composables.AttentionBasedDivider
import net.cydalio.app.features.user.project.forms.form.detail.view.composables.FormEmptyState
import net.cydalio.app.features.user.project.forms.form.detail.view.composables.NewFormValue
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue
import java.util.UUID
import net.cydalio.compose.R as ComposeR

/**
 * Built once when the file is loaded and shared by every addNewAttachment call, so all menus list
 * the same four actions in the same order.
 */
private val newAttachmentActions = buildNewAttachmentActions()

/**
 * Returns the formatted required-count string only for a positive count, for example 3 gives the
 * fw_required_count text filled with 3, while zero or a negative count gives null so callers can
 * skip the subtitle.
 */
@Composable
private fun attachmentSectionSubTitle(totalRequired: Int): String? {
	var s: String? = null
	if (totalRequired > 0) {
		s = stringResource(R.string.fw_required_count, totalRequired)
	}
	return s
}
/**
 * Lays out the header, then in the collapsible body the description, the media strip, the file
 * list, and finally either the add row or an empty state, each block preceded by a divider.
 */
@Composable
fun formAttachmentsSectionUi(
	sectionData: FormSectionData.Attachments,
	isCollapsed: Boolean,
	onAddAttachmentOptionSelected: (UUID, FormSectionRecordInput, UUID?, FormNewAttachmentActionType) -> Unit,
	onClickAddAttachment: (Boolean) -> Unit,
	onClickAttachment: (RecordInputValue.Attachment) -> Unit,
	onClickDeleteAttachment: (UUID, ModifiableEntity) -> Unit,
	toggleSection: () -> Unit,
	modifier: Modifier = Modifier
) {
	// When a required count exists it takes the header's description slot, and the section
	// description is then rendered in the body instead.
	val subTitleStr = attachmentSectionSubTitle(sectionData.totalRequired)
	val description = sectionData.description
	FormSectionUi(
		isExpanded = !isCollapsed,
		headerContent = {
			FormSectionHeader(
				sectionData.name,
				!isCollapsed,
				description = subTitleStr ?: description,
				count = sectionData.count,
				isRequired = sectionData.isRequired,
				hasError = sectionData.hasError,
				icon = IconSpec.Drawable(ComposeR.drawable.ic_attach, yOffset = 1.5.dp),
				toggleCollapsed = toggleSection
			)
		},
		collapsableContent = {
			val hasMedias = sectionData.medias.isNotEmpty()
			val hasFiles = sectionData.files.isNotEmpty()
			val isEmpty = !hasFiles && !hasMedias
			Column {
				// The description moves below the header when the subtitle shows the required count
				if (subTitleStr != null && description != null) {
					FwHorizontalDivider()
					Text(
						text = description,
						modifier = Modifier.padding(16.dp),
						style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
					)
				}
				// Media and files are checked separately, so a section with only files shows no
				// media strip and no extra divider.
				if (hasMedias) {
					FwHorizontalDivider()
					mediaAttachments(
						medias = sectionData.medias,
						onClickAttachment = onClickAttachment,
						onClickDeleteAttachment = onClickDeleteAttachment,
						modifier = Modifier.testTag("FormSectionUi.MediaAttachments")
					)
				}
				if (hasFiles) {
					FwHorizontalDivider()
					fileAttachments(
						files = sectionData.files,
						onClickAttachment = onClickAttachment,
						onClickDeleteAttachment = onClickDeleteAttachment,
						modifier = Modifier.testTag("FormSectionUi.FileAttachments")
					)
				}
				// The add row is shown whenever adding is allowed, even if attachments already
				// exist; the empty state appears only when adding is not allowed and both lists
				// are empty.
				if (sectionData.canAddAttachment) {
					AttentionBasedDivider(sectionData.hasError)
					addNewAttachment(
						sectionData.id,
						sectionData.recordInput,
						sectionData.recordId,
						onAddAttachmentOptionSelected,
						{ onClickAddAttachment(sectionData.isAddAttachmentEnabled) },
						sectionData.isAddAttachmentEnabled,
					)
				} else if (!sectionData.canAddAttachment && isEmpty) {
					FwHorizontalDivider()
					FormEmptyState(
						stringResource(R.string.fw_no_attachments),
						Modifier.padding(vertical = 16.dp)
					)
				}
			}
		},
		modifier = modifier.testTag("FormAttachmentsSectionUi.FormSectionUi"),
	)
}

/**
 * The whole row is the tap target, and the dropdown holds the four shared actions. onDismissMenu
 * runs on every tap before the enabled check, so it fires even when the menu stays closed.
 */
@Composable
private fun addNewAttachment(
	sectionUuid:UUID,
	recordInput: FormSectionRecordInput,
	recordUuid: UUID?,
	onAddOption: (UUID, FormSectionRecordInput, UUID?, FormNewAttachmentActionType) -> Unit,
	onDismissMenu: () -> Unit,
	isEnabled: Boolean,
	modifier: Modifier = Modifier
) {
	val context = LocalContext.current
	// Saved across state restoration, so an open menu stays open after recreation.
	val showActionMenu = rememberSaveable { mutableStateOf(false) }
	// Kept only with remember, so after a restore the reopened menu uses DpOffset.Zero until the
	// next tap.
	val menuOffset = remember { mutableStateOf(DpOffset.Zero) }
	ConstraintLayout (
		modifier = modifier
			.fillMaxWidth()
			.pointerInput(isEnabled) {
				// Opens the menu at the tapped position when adding is enabled
				detectTapGestures(onTap = { offset ->
					onDismissMenu()
					if (isEnabled) {
						// The tap position arrives in pixels and is converted with the pointer
						// scope's density, for example 300 px at density 2.0 becomes 150 dp.
						menuOffset.value = DpOffset(offset.x.toDp(), offset.y.toDp())
						showActionMenu.value = true
					}
				})
			}
	) {
		// The menu's anchor is linked to the bottom of the layout, so the tap offset is measured
		// from below the row.
		val (newAttachmentButton, attachmentMenuAnchor) = createRefs()
		val new = stringResource(id = R.string.fw_new_attachment)
		// The label stays visible when disabled but is drawn at 40 percent alpha instead of full
		// opacity.
		NewFormValue(
			modifier = Modifier
				.testTag("Button.$new")
				.padding(vertical = 12.dp)
				.constrainAs(newAttachmentButton) {
					start.linkTo(parent.start)
				},
			label = new,
			color = MaterialTheme.colorScheme.primary.copy(alpha = if (isEnabled) 1f else 0.4f)
		)

		// Dropdown shown at the tapped offset
		DropdownMenu(
			expanded =  showActionMenu.value,
			onDismissRequest =  { showActionMenu.value = false },
			offset = menuOffset.value,
			modifier = Modifier
				.constrainAs(attachmentMenuAnchor) {
					top.linkTo(parent.bottom)
				}
				.background(MaterialTheme.colorScheme.background)
		) {
			// Only each item's text is rendered; choosing one closes the menu before the section
			// and record ids plus the action type are passed to onAddOption.
			newAttachmentActions.items.forEach { item ->
				DropdownMenuItem(
					text = { Text(text = item.text.asString(context)) },
					onClick = {
						showActionMenu.value = false
						onAddOption(sectionUuid, recordInput, recordUuid, item.actionType)
					}
				)
			}
		}
	}
}
/**
 * Renders an attachment input's value with callbacks taken from formDataTypeUpdateHandler. The add
 * row is enabled only when not read-only, and onClickAddAttachment receives that same flag.
 */
@Composable
fun attachmentInputValueContent(
	sectionId: UUID,
	recordInput: FormSectionRecordInput,
	recordUuid: UUID?,
	currentCount: Int,
	totalCount: Int,
	medias: ImmutableList<RecordInputValue.Attachment>,
	files: ImmutableList<RecordInputValue.Attachment>,
	formDataTypeUpdateHandler: FormDataTypeUpdateHandler,
	showAddNewAttachment: Boolean,
	hasError: Boolean,
	isReadOnly: Boolean
	){
	val hasMedia = medias.isNotEmpty();
	val hasFiles = files.isNotEmpty();
	Column(
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start) {
		if (hasMedia) {
			mediaAttachments(
				medias = medias,
				onClickAttachment = formDataTypeUpdateHandler.onClickAttachment,
				onClickDeleteAttachment = formDataTypeUpdateHandler.onClickDeleteAttachment,
				modifier = Modifier.testTag("AttachmentInputValue.MediaAttachments")
			)
		}

		// Read-only inputs get a highlighted divider, pushed down 12 dp when no media strip sits
		// above it to supply spacing.
		if (isReadOnly) {
			AttentionBasedDivider(true, Modifier.padding(top = if (hasMedia) 0.dp else 12.dp))
		}

		// The leading file divider is indented by 16 dp and gets the same 12 dp top padding when
		// there is no media; fileAttachments is told not to add its own full-width dividers.
		if (hasFiles) {
			FwHorizontalDivider(
				modifier = Modifier.padding(start = 16.dp, top = if(hasMedia) 0.dp else 12.dp))
			fileAttachments(
				files = files,
				onClickAttachment = formDataTypeUpdateHandler.onClickAttachment,
				onClickDeleteAttachment = formDataTypeUpdateHandler.onClickDeleteAttachment,
				modifier = Modifier.testTag("AttachmentInputValue.FileAttachments"),
				showDivider = false
			)
		}

		// A divider separates the file list from the add row only when files exist, because the
		// media strip ends with its own padding.
		if (showAddNewAttachment) {
			if (hasFiles) {
				FwHorizontalDivider(modifier = Modifier.padding(start = 16.dp))
			}

			addNewAttachment(
				sectionId,
				recordInput,
				recordUuid,
				formDataTypeUpdateHandler.onAddAttachmentOptionSelected,
				{ formDataTypeUpdateHandler.onClickAddAttachment(!isReadOnly) },
				!isReadOnly,
			)
		} else {
			// The empty state is used only when there is nothing to show and no add row replaces
			// it.
			if (!hasFiles && !hasMedia){
				FormEmptyState(
					stringResource(R.string.fw_no_attachments),
					Modifier.padding(top = 6.dp, bottom = 16.dp)
				)
			}
		}
		// A trailing divider is drawn whenever the counts differ, for example currentCount 2 of
		// totalCount 3; equal counts draw none.
		if (totalCount != currentCount){
			FwHorizontalDivider()
		}
	}
}

/**
 * Places a title with an optional required star and a subtitle next to an optional error icon and
 * error count, then the caller's content in full width below.
 */
@Composable
fun attachmentInputValueLabel(
	title: String,
	content: @Composable () -> Unit,
	totalItems: Int,
	modifier: Modifier = Modifier,
	errorMessage: Int? = null,
	showMandatoryStar: Boolean = false,
	showErrorIcon: Boolean = false
) {
	// totalItems is fed into the required-count subtitle, so a value of zero hides the subtitle
	// line.
	val attachmentSectionSubTitleText = attachmentSectionSubTitle(totalItems)
	Column(
		modifier = modifier.fillMaxWidth(),
	) {
		Row(
			modifier = Modifier
				.padding(horizontal = 16.dp)
				.wrapContentHeight()
				.fillMaxWidth(),
			horizontalArrangement = Arrangement.spacedBy(8.dp),
			verticalAlignment = Alignment.Top
		) {
			Column(
				modifier = Modifier.weight(1f),
				verticalArrangement = Arrangement.spacedBy(6.dp)
			) {
				RequirableLabel(
					text = title,
					required = showMandatoryStar,
					modifier = Modifier
						.fillMaxWidth()
						.testTag("AttachmentInputValue.RequirableLabel")
				)
				if (attachmentSectionSubTitleText != null){
					Text(
						text = attachmentSectionSubTitleText,
						style = MaterialTheme.typography.bodyMedium,
						overflow = TextOverflow.Ellipsis,
						maxLines = 1,
						color = MaterialTheme.colorScheme.onSurfaceVariant
					)
				}
			}
			// The error row sits to the right of the title column, which takes the remaining width
			// through weight(1f).
			Row(
			verticalAlignment = Alignment.CenterVertically,
				horizontalArrangement = Arrangement.spacedBy(8.dp)
			){
				if (showErrorIcon){
					Icon(
						modifier = Modifier.size(20.dp),
						painter = painterResource(id = ComposeR.drawable.fw_icon_error),
						contentDescription = null,
						tint = Color.Unspecified,
					)
				}

				// The message is an Int and is passed straight to countText rather than looked up
				// as text here.
				if (errorMessage != null){
					countText(errorMessage);
				}
			}
		}
		// The content is placed outside the padded header row, so it controls its own horizontal
		// insets.
		Column(modifier = Modifier.fillMaxWidth()) {
			content()
		}
	}

}
/**
 * Shows 80 by 80 dp thumbnails in a row that scrolls sideways when it outgrows the width.
 */
@Composable
private fun mediaAttachments(
	medias: ImmutableList<RecordInputValue.Attachment>,
	onClickAttachment: (RecordInputValue.Attachment) -> Unit,
	onClickDeleteAttachment: (UUID, ModifiableEntity) -> Unit,
	modifier: Modifier = Modifier
) {
	Row(
		modifier = modifier
			.fillMaxWidth()
			.padding(16.dp)
			.horizontalScroll(rememberScrollState()),
		horizontalArrangement = Arrangement.spacedBy(16.dp),
		verticalAlignment = Alignment.Top,
	) {
		medias.items.forEach { item ->
			val attachment = item.attachment
			ConstraintLayout {
				val (thumbImage, contextMenu) = createRefs()
				// The item's own thumbUrl is preferred, and the attachment's thumbUrl is used when
				// it is null; the image fallback is shown otherwise.
				FwCacheableThumbImage(
					thumbUrl = item.thumbUrl ?: item.attachment.thumbUrl,
					size = DpSize(80.dp, 80.dp),
					fallbackResId = CydalioIcons.Icon.fwi_image,
					modifier = Modifier
						.constrainAs(thumbImage) {
							start.linkTo(parent.start)
						}
						.testTag("MediaAttachments.${attachment.name}"),
					border = createTransparentBorder(),
					attachmentIcon = {
						AttachmentIconContent(
							attachment = item
						)
					}
				)
				// The menu fills its cell and is pinned to the top, so it overlays the thumbnail
				// and catches its taps: a tap opens the attachment, while the delete entry passes
				// the recordInputValueId with the item.
				SingleItemContextMenu(
					key=(item.recordInputValueId),
					text = stringResource(id = R.string.fw_delete),
					onItemClick = { onClickAttachment(item) },
					onMenuItemClick ={onClickDeleteAttachment(item.recordInputValueId, item)},
					modifier = Modifier
						.fillMaxSize()
						.constrainAs(contextMenu) {
							top.linkTo(parent.top)
						},
					color = MaterialTheme.colorScheme.background
				)
			}
		}
	}
}

/**
 * Lists files one per row with an icon and name. showDivider set to false indents the in-between
 * dividers by 16 dp instead of drawing them at full width.
 */
@Composable
private fun fileAttachments(
	files: ImmutableList<RecordInputValue.Attachment>,
	onClickAttachment: (RecordInputValue.Attachment) -> Unit,
	onClickDeleteAttachment: (UUID, ModifiableEntity) -> Unit,
	modifier: Modifier = Modifier,
	showDivider: Boolean = true
) {
		Column(
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
			modifier = modifier
		) {
			files.items.forEach { file ->
				ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
					val (fileRow, divider, contextMenu) = createRefs()
					val fileName = file.attachment.name
					Row(
						modifier = Modifier
							.testTag("FileAttachments.$fileName")
							.fillMaxWidth()
							.constrainAs(fileRow) {
								top.linkTo(parent.top)
							}
							.padding(vertical = 12.dp, horizontal = 16.dp),
						verticalAlignment = Alignment.CenterVertically,
						horizontalArrangement = Arrangement.spacedBy(16.dp)
					) {
						// The icon is chosen from getDisplayName's result, not directly from the
						// attachment name shown beside it.
						FileIcon(extension = getDisplayName(file))
						Text(
							text = fileName,
							style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
						)
					}
					// Each file is compared with the last item, so the final row gets no divider
					// below it.
					if (file != files.items.last()) {
						FwHorizontalDivider(
							modifier = Modifier
								.padding(start = if (showDivider) 0.dp else 16.dp)
								.constrainAs(divider) {
									top.linkTo(fileRow.bottom)
								}
						)
					}

					// As with media, a full-size overlay turns the whole row into the tap and
					// delete target.
					SingleItemContextMenu(
						key=(file.recordInputValueId),
						text = stringResource(id = R.string.fw_delete),
						onItemClick = { onClickAttachment(file) },
						onMenuItemClick ={onClickDeleteAttachment(file.recordInputValueId, file)},
						modifier = Modifier
							.fillMaxSize()
							.constrainAs(contextMenu) {
								top.linkTo(parent.top)
							},
						color = MaterialTheme.colorScheme.background
					)
				}
			}
		}
	}

/**
 * Uses the cache file name derived from the attachment name, and falls back to the value derived
 * from the full file URL only when that is null.
 */
private fun getDisplayName(attachment: RecordInputValue.Attachment): String {
	val fileName = CacheKeys.fileNameFor(attachment.attachment.name)
	return fileName ?: CacheKeys.fullUrlFor(attachment.attachment.fullFileUrl)
}

/**
 * The list order (new photo, existing photo, new file, existing file) is the order shown in the
 * dropdown.
 */
private fun buildNewAttachmentActions(): ImmutableList<ContextMenuItem<FormNewAttachmentActionType>> {
	return ImmutableList(
		listOf<ContextMenuItem<FormNewAttachmentActionType>>(
			ContextMenuItem<FormNewAttachmentActionType>(
				actionType = FormNewAttachmentActionType.NewPhoto,
				iconResId = ComposeR.drawable.ic_add_a_photo,
				text = UiText.ResourceText(R.string.fw_new_photo)
			),
			ContextMenuItem<FormNewAttachmentActionType>(
				actionType = FormNewAttachmentActionType.ExistingPhoto,
				iconResId = ComposeR.drawable.ic_photo_camera,
				text = UiText.ResourceText(R.string.fw_existing_photo)
			),
			ContextMenuItem<FormNewAttachmentActionType>(
				actionType = FormNewAttachmentActionType.NewFile,
				iconResId = ComposeR.drawable.ic_add_notes,
				text = UiText.ResourceText(R.string.fw_new_file)
			),
			ContextMenuItem<FormNewAttachmentActionType>(
				actionType = FormNewAttachmentActionType.ExistingFile,
				iconResId = ComposeR.drawable.ic_article,
				text = UiText.ResourceText(R.string.fw_existing_file)
			)
		)
	)
}
