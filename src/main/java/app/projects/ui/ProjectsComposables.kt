/*
 * Builds the Compose pieces of a project list: a row for creating a new project, one row per
 * project with a long-press context menu, section headers, an empty state and overflow-menu
 * entries. ProjectItem lays out an icon, title, subtitle and optional label in a ConstraintLayout.
 * It then places ProjectFloatingContextMenu over the whole row as an invisible tap target. That
 * overlay reports taps, long presses and menu dismissals back through callbacks, and one of these
 * rewrites the row background colour held in ProjectItem's state. Menu choices whose action type
 * is a ProjectActionType are passed to the caller together with the project. Icon, text and label
 * colours are chosen from the project's blocked, sync and role state, using MaterialTheme and
 * ThemeColors.
 */
package app.projects.ui

import android.graphics.drawable.Drawable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import image.ImageFetcher
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.features.user.projects.view.ProjectActionType
import net.cydalio.models.Project
import net.cydalio.models.lib.isAdmin
import app.compose.helpers.ImmutableList
import app.compose.helpers.dimenResource
import app.compose.helpers.dimensionResSp
import app.compose.helpers.stringResource
import app.compose.helpers.dpToPx
import app.compose.helpers.toComposeColor
import app.compose.helpers.IconFromDrawable
import app.compose.helpers.ImageFromDrawable
import app.ui.compose.CacheableImage
import app.ui.compose.EmptyStateTextWithImage
import app.fields.ContextMenuItem
import app.ui.viewext.ThemeColors

/**
 * Call-to-action row: the whole row is one click target, with a primary-tinted add icon centred at
 * the start and a title and fixed subtitle beside it.
 */
@Composable
fun NewProjectCTA(
    titleStr: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Modifier order matters here: clickable and background come before padding, so the padded
    // margin is both clickable and filled with the surface colour.
    ConstraintLayout(
            modifier = modifier
                    .fillMaxWidth()
                    .clickable(onClick = onClick)
                    .defaultMinSize(minHeight = dimenResource(R.dimen.fw_list_item_1_line_view_height))
                    .background(MaterialTheme.colors.surface)
                    .padding(all = dimenResource(R.dimen.fw_list_item_container_padding))
    ) {
        val (icon, title, subtitle) = createRefs()
        // A packed chain keeps title and subtitle together as one block centred vertically,
        // instead of pushing them to the top and bottom edges.
        createVerticalChain(title, subtitle, chainStyle = ChainStyle.Packed)

        Image(
                modifier = Modifier
                        .size(dimenResource(R.dimen.fw_icon_size))
                        .constrainAs(icon) {
                            // Linking both top and bottom to the parent centres the icon
                            // vertically, whatever height the text column gives the row.
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        },
                imageVector = Icons.Filled.Add,
                colorFilter = ColorFilter.tint(MaterialTheme.colors.primary),
                contentDescription = stringResource(R.string.fw_cd_project)
        )

        Text(
                modifier = Modifier
                        .padding(horizontal = dimenResource(R.dimen.fw_project_entry_text_horizontal_margin))
                        .constrainAs(title) {
                            top.linkTo(parent.top)
                            bottom.linkTo(subtitle.top)
                            start.linkTo(icon.end)
                            end.linkTo(parent.end)
                            // fillToConstraints makes the text take exactly the width between the
                            // icon's end and the parent's end, so a long title ellipsizes on one
                            // line instead of overflowing.
                            width = Dimension.fillToConstraints
                        },
                text = titleStr,
                color = MaterialTheme.colors.primary,
                fontSize = dimensionResSp(R.dimen.fw_project_entry_text_size),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
        )

        Text(
                modifier = Modifier
                        .padding(horizontal = dimenResource(R.dimen.fw_project_entry_text_horizontal_margin))
                        .constrainAs(subtitle) {
                            top.linkTo(title.bottom)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(icon.end)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        },
                text = stringResource(R.string.fw_create_first_project),
                color = MaterialTheme.colors.secondary,
                fontSize = dimensionResSp(R.dimen.fw_project_entry_sub_text_size),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
        )
    }
}

/**
 * Shared layout for overflow entries: a caller-supplied icon slot followed by text, with 4dp
 * before the icon, 16dp between icon and text, and 24dp after the text.
 */
@Composable
private fun OverflowMenuItem(icon: @Composable () -> Unit, text: String) {
    Row(
            modifier = Modifier.padding(
                    start = 4.dp,
                    top = 0.dp,
                    end = 24.dp,
                    bottom = 0.dp
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
    ) {
        icon()
        Text(
                text = text,
                modifier = Modifier.padding(
                        start = 16.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 0.dp
                )
        )
    }
}

/**
 * The modifier parameter is applied to the profile image, not to the menu row. A null imageUrl is
 * passed to CacheableImage as an empty string, and the placeholder and error drawables are built
 * from the current context.
 */
@Composable
fun ProfileOverflowMenuItem(text: String, imageFetcher: ImageFetcher, imageUrl: String?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // One size is shared by the image and its loading spinner, so the entry keeps the same
    // dimensions before and after the image loads.
    val size = 28.dp

    // Clipping to a circle before drawing the border gives a round avatar with a round outline in
    // the secondaryVariant colour.
    OverflowMenuItem(
            text = text,
            icon = {
                CacheableImage(
                        imageFetcher = imageFetcher,
                        imageUrl = imageUrl ?: "",
                        modifier = modifier
                                .size(size)
                                .clip(CircleShape)
                                .border(
                                        dimenResource(R.dimen.fw_image_border_width),
                                        MaterialTheme.colors.secondaryVariant,
                                        CircleShape
                                ),
                        placeholder = app.projects.ui.DefaultProfileDrawableProvider(context),
                        errorDrawable = app.projects.ui.DefaultProfileDrawableErrorMapper(context),
                        contentDescriptionRes = R.string.fw_cd_user,
                        loading = { CircularProgressIndicator(modifier = Modifier.size(size)) }
                )
            }
    )
}

/**
 * Invisible overlay with no content of its own; ProjectItem sizes it to cover the whole row. A tap
 * calls onListItemClick. A long press opens the dropdown at the press point, calls
 * onListItemLongPress and asks for the highlight colour. Closing the menu, by dismissal or by
 * choosing an item, asks for the onBackground colour again.
 */
@Composable
fun ProjectFloatingContextMenu(
    stableFatProject: FatProjectWrapper,
    onListItemBackgroundColorChange: (Color) -> Unit,
    onListItemClick: () -> Unit,
    onListItemLongPress: () -> Unit,
    dropdownItems: ImmutableList<ContextMenuItem<*>>,
    onDropdownItemClick: (ContextMenuItem<*>) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val project = stableFatProject.fatProject

    // The 12% onSurface colour is the highlight shown while the menu is open. backgroundColor is
    // the colour restored afterwards, and it is the same value ProjectItem starts with.
    val onSurfaceHighlightColor = MaterialTheme.colors.onSurface.copy(alpha = 0.12f)
    val backgroundColor = MaterialTheme.colors.onBackground
    // The expanded flag uses rememberSaveable, so it survives activity recreation. The offset uses
    // plain remember, so after recreation a restored menu opens at DpOffset.Zero rather than at
    // the original press point.
    var menuExpanded by rememberSaveable { mutableStateOf(false) }
    var menuOffset by remember { mutableStateOf(DpOffset.Zero) }

    // pointerInput is keyed on the project, so the gesture-detection coroutine restarts when that
    // object changes. toDp is available because the block runs with the pointer scope's density.
    Box(modifier = modifier.pointerInput(project) {
        detectTapGestures(
            onLongPress = {
                // open the menu where the press happened and highlight the row
                menuExpanded = true
                menuOffset = DpOffset(x = it.x.toDp(), y = it.y.toDp())
                onListItemLongPress()
                onListItemBackgroundColorChange(onSurfaceHighlightColor)
            }, onTap = { onListItemClick() }
        )
    }, contentAlignment = Alignment.TopStart) {
        // The offset is the press position inside the TopStart-aligned Box, so the menu opens near
        // where the row was pressed. Dismissing it, for example by tapping outside, closes it and
        // restores the row colour.
        DropdownMenu(expanded = menuExpanded, onDismissRequest = {
            menuExpanded = false
            onListItemBackgroundColorChange(backgroundColor)
        }, offset = menuOffset) {
            // Items with a null actionType are shown but disabled, so they cannot reach
            // onDropdownItemClick. A click on an enabled item forwards it, closes the menu and
            // restores the colour, in that order. Zero content padding leaves all spacing to
            // DropdownMenuItemContent.
            dropdownItems.items.forEach { menuItem ->
                DropdownMenuItem(onClick = {
                    onDropdownItemClick(menuItem)
                    menuExpanded = false
                    onListItemBackgroundColorChange(backgroundColor)
                }, enabled = menuItem.actionType != null, contentPadding = PaddingValues(all = 0.dp)) {
                    DropdownMenuItemContent(menuItem, context)
                }
            }
        }
    }
}

/**
 * One list row for a project: a state icon, name, code or tour prompt, an optional coloured label,
 * and a full-size overlay that handles taps and the context menu. The row background is local
 * state that starts at onBackground and is changed only through the overlay's colour callback.
 */
@Composable
fun ProjectItem(
        stableFatProject: FatProjectWrapper,
        onClick: () -> Unit,
        onLongPress: () -> Unit,
        contextMenuItems: ImmutableList<ContextMenuItem<*>>,
        onContextMenuItemSelected: (Project, ProjectActionType) -> Unit,
        modifier: Modifier = Modifier
) {
    val fatProject = stableFatProject.fatProject
    val project = fatProject.project
    val code = project.code
    val labelName = project.labelName

    val defaultBackgroundColor = MaterialTheme.colors.onBackground
    // remember keeps the first colour it is given. A later theme change does not reset this state
    // while the row stays in composition.
    var backgroundColor by remember { mutableStateOf(defaultBackgroundColor) }

    // The first matching case wins: blocked beats not-syncable, which beats the admin role. For
    // example, a blocked project the user administers shows the block icon, and a syncable project
    // for a non-admin gets no icon at all (null).
    val gmdIcon: IIcon? = when {
        project.isBlocked -> GoogleMaterial.Icon.gmd_block
        !fatProject.canSync -> GoogleMaterial.Icon.gmd_cloud_download
        fatProject.currentUserRole.isAdmin() -> CydalioIcons.Icon.fwi_crown
        else -> null
    }

    val context = LocalContext.current
    // Precedence follows the icon choice. Blocked gets the error colour, a syncable project (admin
    // crown) gets the theme's primary icon colour, and a non-syncable one (download icon) gets the
    // Material primary colour. The result is an ARGB Int because IconicsDrawable's color call
    // takes one here.
    val iconColor = when {
        project.isBlocked -> MaterialTheme.colors.error.toArgb()
        fatProject.canSync -> ThemeColors.instance.primaryIconColor(context)
        else -> MaterialTheme.colors.primary.toArgb()
    }

    // Stays null when no icon applies. The size is converted from dp to pixels because sizePx
    // expects pixels.
    val gmdIconDrawable = gmdIcon?.let {
        IconicsDrawable(context)
                .icon(it)
                .color(iconColor)
                .sizePx(
                        dpToPx(dimenResource(R.dimen.fw_project_entry_avatar_drawable_dimen))
                )
                .respectFontBounds(true)
    }

    ConstraintLayout(
            modifier = modifier
                    .background(backgroundColor)
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = dimenResource(R.dimen.fw_list_item_1_line_view_height))
                    .padding(dimenResource(R.dimen.fw_list_item_container_padding))
    ) {
        // container is a reference used only to stretch the context-menu overlay across the whole
        // row.
        val (avatar, title, subtitle, label, container) = createRefs()
        // The packed chain centres title, subtitle and label as one block; the label joins it only
        // when it is composed (a reference with no composable has no widget for the solver).
        createVerticalChain(*listOfNotNull(title, subtitle, label.takeIf { labelName != null }).toTypedArray(), chainStyle = ChainStyle.Packed)

        ImageFromDrawable(
                drawable = gmdIconDrawable,
                modifier = Modifier
                        .size(dimenResource(R.dimen.fw_icon_size))
                        .constrainAs(avatar) {
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        },
                contentDescriptionId = R.string.fw_cd_project
        )

        // The title passes isTitle = true, so it uses the theme primary colour unless the project
        // is blocked. The testTag lets UI tests find the project name.
        Text(
                modifier = Modifier
                        .padding(horizontal = dimenResource(R.dimen.fw_project_entry_text_horizontal_margin))
                        .constrainAs(title) {
                            top.linkTo(parent.top)
                            bottom.linkTo(subtitle.top)
                            start.linkTo(avatar.end)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        }
                        .testTag("projectTitle"),
                text = project.name,
                color = colorForProjectState(project.isBlocked, true),
                fontSize = dimensionResSp(R.dimen.fw_project_entry_text_size),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
        )

        // Sample projects always show the tour prompt in place of their code. Otherwise the code
        // is shown, or an empty string when it is null or empty.
        val subtitleText = when {
            fatProject.isSample -> stringResource(R.string.fw_take_a_tour)
            code.isNullOrEmpty() -> ""
            else -> code
        }

        // Visibility uses the same test as subtitleText's non-empty branches. When the subtitle is
        // Gone, the solver collapses it, so the title stays centred with no blank line under it.
        Text(
                modifier = Modifier
                        .padding(horizontal = dimenResource(R.dimen.fw_project_entry_text_horizontal_margin))
                        .constrainAs(subtitle) {
                            top.linkTo(title.bottom)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(avatar.end)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                            // hide the subtitle when there is nothing to show
                            visibility = if (fatProject.isSample || !code.isNullOrEmpty()) {
                                Visibility.Visible
                            } else {
                                Visibility.Gone
                            }
                        },
                text = subtitleText,
                color = colorForProjectState(project.isBlocked),
                fontSize = dimensionResSp(R.dimen.fw_project_entry_sub_text_size),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
        )

        // The label is composed only when labelName is non-null, and its chain membership above
        // uses the same null check, so the two conditions must stay in step. With no end
        // constraint, the label wraps its text instead of filling the row.
        labelName?.let {
            ProjectLabel(
                    labelName,
                    project.labelColor,
                    Modifier.padding(
                            start = dimenResource(R.dimen.fw_project_entry_text_horizontal_margin),
                            top = 4.dp,
                            end = 40.dp,
                            bottom = 0.dp
                    ).constrainAs(label) {
                        top.linkTo(subtitle.bottom)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(avatar.end)
                    }
            )
        }

        // The overlay fills the row's full width and height, and it is composed last. Later
        // children are drawn on top and get pointer events first, so it receives taps on every
        // part of the row.
        val rowModifier = Modifier
                .fillMaxWidth()
                .constrainAs(container) {
                    height = Dimension.fillToConstraints
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }

        // These callbacks connect the overlay to the row. Colour changes write backgroundColor,
        // which recomposes the row. A menu selection is forwarded with the project only when its
        // actionType is a ProjectActionType; any other action type is silently dropped.
        ProjectFloatingContextMenu(
                stableFatProject,
                { backgroundColor = it },
                { onClick() },
                { onLongPress() },
                contextMenuItems,
                { menuItem ->
                    (menuItem.actionType as? ProjectActionType)?.let {
                        onContextMenuItemSelected(fatProject.project, it)
                    }
                },
                rowModifier)
    }
}

/**
 * Small rounded badge for a project label. labelColor is parsed as an Android colour string. If
 * parsing throws for any reason, the border falls back to the theme's secondary colour.
 */
@Composable
private fun ProjectLabel(labelName: String, labelColor: String?, modifier: Modifier = Modifier) {
    val context = LocalContext.current

    val borderColor = try {
        Color(android.graphics.Color.parseColor(labelColor))
    } catch (e: Throwable) {
        ThemeColors.instance.secondaryColor(context).toComposeColor()
    }
    // The fill is the border colour at 8% alpha, so the badge gets a faint tint of the same hue as
    // its outline.
    val containerColor = borderColor.copy(alpha = 0.08f)

    val borderRadius = 4.dp

    // The text colour comes from the theme, not from labelColor, so only the outline and fill
    // change from label to label. Border and background share the 4dp rounded shape, and the
    // padding sits inside both. The positive baseline shift raises the glyphs slightly within the
    // badge.
    Text(
            text = labelName,
            modifier = modifier
                    .border(
                            width = 1.dp,
                            color = borderColor,
                            shape = RoundedCornerShape(borderRadius)
                    )
                    .background(containerColor, shape = RoundedCornerShape(borderRadius))
                    .padding(
                            horizontal = 8.dp,
                            vertical = 2.dp
                    ),
            fontSize = 12.sp,
            color = ThemeColors.instance.primaryColor(context).toComposeColor(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(baselineShift = BaselineShift(0.15f))
    )
}

/**
 * The header is drawn on the background colour, with its text uppercased, kept to one line and
 * vertically centred in a row of at least the section-header height.
 */
@Composable
fun ProjectSectionHeader(headerStr: String, modifier: Modifier = Modifier) {
    Box(
            modifier = modifier
                    .background(MaterialTheme.colors.background)
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = dimenResource(R.dimen.fw_section_header_view_height))
                    .padding(horizontal = dimenResource(R.dimen.fw_list_item_text_horizontal_spacing)),
            contentAlignment = Alignment.CenterStart
    ) {
        Text(
                text = headerStr.uppercase(),
                modifier = Modifier.fillMaxWidth(),
                style = projectSectionHeaderTextStyle(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
        )
    }
}

/**
 * Empty-state view shown when there are no projects, built from fixed image and string resources.
 */
@Composable
fun ProjectsEmptyState() {
    EmptyStateTextWithImage(
            imageRes = R.drawable.fw_empty_state_projects,
            textRes = R.string.fw_es_no_projects_description,
            subtitleTextRes = R.string.fw_es_no_projects_header
    )
}

/**
 * The tint is Color.Unspecified so IconFromDrawable keeps the colour already set on the drawable
 * by getDrawableForIcon.
 */
@Composable
fun ProjectsOverflowMenuItem(text: String, icon: IIconWrapper) {
    OverflowMenuItem(
            icon = {
                IconFromDrawable(
                        drawable = getDrawableForIcon(icon),
                        tint = Color.Unspecified
                )
            },
            text = text
    )
}

/**
 * Blocked projects use the error colour for both title and subtitle. Otherwise the title uses the
 * theme primary colour and the subtitle uses the theme secondary colour.
 */
@Composable
private fun colorForProjectState(isBlocked: Boolean, isTitle: Boolean = false): Color {
    if (isBlocked) {
        return MaterialTheme.colors.error
    }

    val context = LocalContext.current

    return when (isTitle) {
        true -> ThemeColors.instance.primaryColor(context).toComposeColor()
        false -> ThemeColors.instance.secondaryColor(context).toComposeColor()
    }
}

/**
 * A new IconicsDrawable is built on every call, because nothing is remembered. It is coloured with
 * the theme's primary icon colour and sized to 28dp in pixels, the same size as the profile image
 * in ProfileOverflowMenuItem.
 */
@Composable
internal fun getDrawableForIcon(icon: IIconWrapper): Drawable {
    val context = LocalContext.current
    return IconicsDrawable(context)
            .icon(icon.icon)
            .color(ThemeColors.instance.primaryIconColor(context))
            .sizePx(dpToPx(28.dp))
            .respectFontBounds(true)
}

/**
 * The text style is read from the theme each time it is called, so it follows the current
 * onSecondary colour. It is public, so other headers can match project section headers.
 */
@Composable
fun projectSectionHeaderTextStyle(): TextStyle {
    return TextStyle(
            color = MaterialTheme.colors.onSecondary,
            fontSize = dimensionResSp(R.dimen.fw_project_section_header_entry_text_size),
            textAlign = TextAlign.Start
    )
}
