/*
 * Compose building blocks for a project users list: a snackbar announcing sent invitations, a
 * clickable user row with a round avatar, title and company, a divider chosen from the
 * neighbouring list items, an empty state, and a section header showing a name and a count. The
 * composables hold no state of their own. Callers pass in the data, the image fetcher and the
 * click handler, while colours come from MaterialTheme and sizes from dimension resources. Which
 * divider appears depends on the order of the AdapterItem list passed to ProjectUserDivider.
 */
package app.projectusers

import adapter.AdapterItem
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import app.compose.helpers.ImmutableList
import app.compose.helpers.dimenResource
import app.compose.helpers.stringResource
import app.fields.FatProjectUserViewModel
import app.fields.NamedCount
import app.fields.ViewModelSingleton
import app.ui.compose.CacheableImage
import app.ui.compose.EmptyStateTextWithImage
import app.ui.compose.FwFullDivider
import app.ui.compose.FwPartialDivider
import image.ImageFetcher
import net.cydalio.app.R
import java.util.Locale

@Composable
internal fun InvitationsSentMessage(
  scaffoldState: ScaffoldState,
  count: Int?
) {
  // A null or zero count shows nothing, so the snackbar appears only after at least one invitation
  // was sent.
  if (count != null && count > 0) {
    // The count is passed twice: once to pick the plural form and once as the format argument.
    val message = pluralStringResource(R.plurals.fw_invite_user_invitation_sent_message, count, count)
    val ok = stringResource(android.R.string.ok)
    // Keying the effect on count launches the snackbar once per new value rather than on every
    // recomposition; a count going from 3 to 5 shows it again, while staying at 3 does not.
    LaunchedEffect(count) {
      scaffoldState.snackbarHostState.showSnackbar(message, actionLabel = ok, duration =
          SnackbarDuration.Short)
    }
  }
}

@Composable
fun ProjectUserComposable(
  user: FatProjectUserViewModel,
  imageFetcher: ImageFetcher,
  onClick: (userId: Long) -> Unit,
  modifier: Modifier = Modifier
) {
  val context = LocalContext.current
  val avatarSize = dimenResource(R.dimen.fw_users_entry_avatar_dimen)

  // The background comes before clickable so the ripple draws over the surface colour. Padding
  // comes after clickable so the padded area is also tappable.
  Row(
    modifier
        .fillMaxWidth()
        .background(MaterialTheme.colors.surface)
        .clickable { onClick(user.id.userId) }
        .padding(dimenResource(R.dimen.fw_list_item_container_padding))
        .testTag("settingsRow:${user.title}"),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top
  ) {
    CacheableImage(
        imageFetcher = imageFetcher,
        imageUrl = user.photoUrl ?: "",
        modifier = Modifier
            .size(avatarSize)
            .clip(CircleShape)
            .border(
                dimenResource(R.dimen.fw_image_border_width),
                MaterialTheme.colors.secondaryVariant,
                CircleShape
            )
            .testTag("settingsUserImage"),
        placeholder = {
          ContextCompat.getDrawable(context, R.drawable.default_user_profile_photo)
        },
        errorDrawable = {
          ContextCompat.getDrawable(context, R.drawable.default_user_profile_photo)
        },
        contentDescriptionRes = R.string.fw_cd_user,
        loading = {
          Box(modifier = Modifier
              .size(avatarSize)
              .padding(10.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(strokeWidth = 2.dp)
          }
        })

    Column(modifier = Modifier.padding(start =
        dimenResource(R.dimen.fw_list_item_text_horizontal_spacing)),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
      Text(
          text = user.title,
          color = MaterialTheme.colors.onSurface,
          fontSize = 16.sp,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1
      )

      // Users without a company still get a second line, filled with the fallback string.
      val company = user.company ?: stringResource(R.string.fw_no_company)
      Text(
          text = company,
          color = MaterialTheme.colors.onSecondary,
          fontSize = 16.sp
      )
    }
  }
}

@Composable
fun ProjectUserDivider(index: Int, items: ImmutableList<AdapterItem<*>>, modifier: Modifier =
    Modifier) {
  // The last index is checked first, so the index + 1 lookup below never runs past the end. The
  // index must lie within the list.
  if (index == items.size() - 1) {
    // A trailing ViewModelSingleton gets no divider at all; any other last item gets a full one.
    if (items[index].getItem() !is ViewModelSingleton) {
      FwFullDivider(modifier)
    }
  } else {
    // A partial divider appears only between two consecutive user rows. A header followed by a
    // user, or a user followed by anything else, gets a full divider.
    if (items[index].getItem() is FatProjectUserViewModel &&
        items[index + 1].getItem() is FatProjectUserViewModel) {
      FwPartialDivider()
    } else {
      FwFullDivider(modifier)
    }
  }
}

@Composable
fun ProjectUserEmptyState(modifier: Modifier = Modifier) {
  EmptyStateTextWithImage(
    R.drawable.fw_empty_state_project_users, R.string.fw_es_no_users_description,
      modifier, R.string.fw_es_no_users_header, isScrollable = false)
}

@Composable
fun ProjectUserSectionHeader(sectionHeader: NamedCount, modifier: Modifier = Modifier) {
  Row(
    modifier
        .padding(dimenResource(R.dimen.fw_container_padding)),
    Arrangement.Start, Alignment.CenterVertically
  ) {
    // The root locale gives the same uppercase result on every device, independent of
    // language-specific casing rules.
    val name = sectionHeader.name.uppercase(Locale.ROOT)
    Text(
        text = name,
        Modifier
            .weight(1f)
            .padding(end = 8.dp),
        color = MaterialTheme.colors.onSecondary,
        fontSize = 16.sp,
        overflow = TextOverflow.Ellipsis,
    )
    val count = stringResource(R.string.fw_parenthesized_text, sectionHeader.count)
    Text(
      text = count,
      color = MaterialTheme.colors.onSecondary,
      fontSize = 16.sp,
      overflow = TextOverflow.Ellipsis
    )
  }
}
