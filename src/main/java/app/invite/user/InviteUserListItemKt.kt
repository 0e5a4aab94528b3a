/*
 * Draws one contact row in the invite list: an optional selection checkbox, the contact's name
 * with the email below it, and the contact's role at the far end. Taps and long presses go to the
 * caller's lambdas. The row uses ConstraintLayout with four references. The name line spans the
 * space between the checkbox (or the row's start) and the role label. The email line copies the
 * name line's horizontal bounds. roleStringResourceId turns the contact's role into the label
 * text.
 */
package app.invite.user

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import app.compose.helpers.colorBlue3
import app.compose.helpers.dimensionResSp
import app.ui.compose.UuidCountMap
import app.ui.views2.Checkbox
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.widgets.views.CheckboxView

@Composable
fun InviteUserListItem(
    contact: Contact,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {}
) {
    val context = LocalContext.current
    // Outline icon for the unselected state, tinted with the theme's onSurface colour. Both icons
    // are built again on every recomposition.
    val checkboxOff = IconicsDrawable(context, CommunityMaterial.Icon.cmd_checkbox_blank_circle_outline)
        .color(MaterialTheme.colors.onSurface.toArgb())
        .sizeDp(24)
        .respectFontBounds(true)
    // Filled icon for the selected state, tinted blue and sized to match the outline icon so the
    // row does not shift when the selection changes.
    val checkboxOn = IconicsDrawable(context, CommunityMaterial.Icon.cmd_checkbox_marked_circle)
        .color(colorBlue3().toArgb())
        .sizeDp(24)
        .respectFontBounds(true)
    // Padding comes after background and combinedClickable in the chain, so the background and the
    // touch area also cover the padded margin.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.background)
            .combinedClickable(
                onLongClick = onLongClick,
                onClick = onClick,
            )
            .focusable()
            .padding(
                horizontal = dimensionResource(R.dimen.fw_list_item_horizontal_padding),
                vertical = dimensionResource(R.dimen.fw_invite_user_search_list_item_padding)
            )
            .testTag("invitedUser")
    ) {
        // All four references are created even when the checkbox is not composed, so the
        // constraint on the name line must not link to the checkbox outside edit mode.
        val (checkbox, permissions, name, email) = createRefs()
        if (contact.isInEditMode) {
            // The checkbox is given state YES or NO. The map has entries only for EMPTY and YES,
            // and the default drawable getter also returns the outline icon.
            Checkbox(
                modifier = Modifier
                    .constrainAs(checkbox) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
                    .padding(end = dimensionResource(R.dimen.fw_list_item_horizontal_padding)),
                state = if (contact.isSelected) {
                    CheckboxView.State.YES
                } else {
                    CheckboxView.State.NO
                },
                stateToDrawable = UuidCountMap(
                    CheckboxView.State.EMPTY to checkboxOff,
                    CheckboxView.State.YES to checkboxOn
                ),
                getDefaultDrawable = { checkboxOff }
            )
        }
        // Linking both top and bottom to the parent centres the role label vertically, and it is
        // pinned to the end edge.
        Text(
            text = stringResource(roleStringResourceId(contact.access)),
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.fw_list_item_horizontal_padding))
                .constrainAs(permissions) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                }
                .testTag("invitedUserPermissions"),
            color = MaterialTheme.colors.onSecondary,
            fontSize = dimensionResSp(R.dimen.fw_invite_project_access_text_size)
        )
        Text(
            text = contact.name.ifEmpty { contact.email },
            modifier = Modifier
                .constrainAs(name) {
                    // Outside edit mode the checkbox has no layout, so the name starts at the
                    // parent's start.
                    start.linkTo(if (contact.isInEditMode) checkbox.end else parent.start)
                    top.linkTo(parent.top)
                    end.linkTo(permissions.start)
                    // With fillToConstraints the width runs from the start anchor to the role
                    // label's start, so a long name wraps instead of overlapping the role.
                    width = Dimension.fillToConstraints
                }
                .testTag("invitedUserContactName"),
            color = MaterialTheme.colors.onSurface,
            fontSize = dimensionResSp(R.dimen.fw_invite_user_name_text_size)
        )
        Text(
            text = contact.email,
            modifier = Modifier
                .padding(top = 4.dp)
                .constrainAs(email) {
                    // Sharing the name line's start and end keeps the email aligned under the
                    // name, whatever the checkbox state.
                    start.linkTo(name.start)
                    top.linkTo(name.bottom)
                    end.linkTo(name.end)
                    width = Dimension.fillToConstraints
                    // Without a name the email is already shown in the name line
                    visibility = if (contact.name.isNotEmpty()) Visibility.Visible else Visibility.Gone
                }
                .testTag("invitedUserEmail"),
            color = MaterialTheme.colors.onSecondary,
            fontSize = dimensionResSp(R.dimen.fw_invite_user_email_text_size)
        )
    }
}

/**
 * Maps a role to its label string. UNKNOWN shows the member label. The when has no else branch, so
 * any role added later needs an entry here before this compiles.
 */
private fun roleStringResourceId(role: ProjectUserRole): Int {
    return when (role) {
        ProjectUserRole.ADMIN -> R.string.fw_admin
        ProjectUserRole.MEMBER -> R.string.fw_member
        ProjectUserRole.FOLLOWER -> R.string.fw_follower
        ProjectUserRole.UNKNOWN -> R.string.fw_member
    }
}
