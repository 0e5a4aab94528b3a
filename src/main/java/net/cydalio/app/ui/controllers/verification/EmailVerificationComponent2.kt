/*
 * Renders an email verification screen in Jetpack Compose: a top app bar with a logo, a close
 * button and a help button, and a body column with a title, a themed image, instructions that
 * highlight the address, and a resend area. emailVerification draws the body and hands the resend
 * area to drawEmailVerificationState, which uses the EmailResendState value to choose between the
 * resend button alone, the button with a success or failure row, or a progress spinner. The caller
 * owns that state and the resend callback, so these functions keep no state beyond one remembered
 * string. Each visible part carries a test tag so UI tests can find it.
 */
package net.cydalio.app.ui.controllers.verification

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.helpers.ImageFromDrawableRes
import app.compose.helpers.stringResource
import app.ui.theme.ColorPalette
import app.ui.viewext.ThemeColors
import app.util.TextHelper
import app.verification.VerificationButtons
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.settings.DarkModeManager

/**
 * Application bar with the logo (a dark variant when the dark theme is active), the close button
 * and the help button.
 *
 * @param onClose The close button click handler.
 * @param onHelp The help button click handler.
 * @param modifier The modifier for the whole component.
 */
@Composable
fun drawAppBarLogoClose(
    onClose: () -> Unit,
    onHelp: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context is read once here and used twice, first for the dark theme check that picks the
    // logo drawable and then for the help icon's color.
    val context = LocalContext.current

    // The container color is replaced with the theme background so the bar matches the screen
    // behind it. The bar's height is capped at 56dp.
    CenterAlignedTopAppBar(
        title = {
            if (DarkModeManager.isDarkThemeActive(context)) {
                ImageFromDrawableRes(
                    resId = R.drawable.cydalio_hilti_dark,
                    modifier = Modifier.size(231.dp),
                )
            } else {
                ImageFromDrawableRes(
                    resId = R.drawable.cydalio_hilti_light,
                    modifier = Modifier.size(231.dp)
                )
            }
        },
        modifier = modifier
            .heightIn(
                max = 56.dp,
            )
            .testTag("emailVerificationTopAppBar"),
        navigationIcon = {
            IconButton(
                onClick = onClose,
                content = VerificationButtons.instance.closeIcon(),
            )
        },
        actions = {
            IconButton(
                onClick = onHelp,
            ) {
                // The help glyph comes from an icon font, not a drawable. It is sized by
                // actionBar(), tinted with the theme's primary icon color, and rasterized to a
                // bitmap so the Material Icon composable can draw it. The bitmap is rebuilt each
                // time this lambda recomposes.
                val bitmap = IconicsDrawable(
                    context,
                    GoogleMaterial.Icon.gmd_help_outline
                )   .actionBar()
                    .respectFontBounds(true)
                    .color(ThemeColors.instance.primaryIconColor(context))
                    .toBitmap()

                Icon(
                    bitmap.asImageBitmap(),
                    contentDescription = stringResource(R.string.fw_support),
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors().copy(
            containerColor = MaterialTheme.colorScheme.background
        ),
    )
}

@Composable
private fun drawEmailVerificationInstructions(
    emailAddress: String,
    modifier: Modifier = Modifier
) {
    // The fully qualified Compose stringResource is used here, not the imported helper of the same
    // name, which every other call in this file uses.
    val message = androidx.compose.ui.res.stringResource(R.string.fw_email_verification_instructions)
    val textColor = MaterialTheme.colorScheme.onSurfaceVariant

    Text(
        remember(message, emailAddress) {
            TextHelper.formatWithHighlights(
                message,
                listOf(emailAddress), SpanStyle(
                    color = textColor,
                    fontSize = 17.sp
                ), SpanStyle(
                    fontSize = 17.sp, fontWeight = FontWeight.Bold,
                ), ""
            )
        },
        modifier = modifier.testTag("emailVerificationInstructionsMessage"),
        textAlign = TextAlign.Center,
    )
}

@Composable
private fun drawEmailVerificationResendButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    values: PaddingValues = PaddingValues(vertical = 12.dp)
) =
    TextButton(
        onClick = onClick, modifier = modifier
            .padding(values)
            .testTag("emailVerificationResendButton"),
        content = VerificationButtons.instance.resendContent(),
    )

@Composable
private fun drawEmailVerificationResendFailure() = Row(
    modifier = Modifier, verticalAlignment = Alignment.Top,
    horizontalArrangement = Arrangement.Start
) {
    Icon(
        painterResource(id = R.drawable.cancel_bordered),
        contentDescription = null,
        tint = ColorPalette.onPrimaryWhite,
    )
    Spacer(modifier = Modifier.width(4.dp))

    Text(
        buildAnnotatedString {
            // The text has two support lines separated by a newline, then a space, the underlined
            // address, and a closing period.
            append(stringResource(R.string.fw_email_verification_support_line_1))
            append('\n')
            append(stringResource(R.string.fw_email_verification_support_line_2))
            append(" ")

            val emailAddress = "support@help.example"
            // The address range gets two marks: a string annotation tagged "email" that code can
            // look up by tag, and a LinkAnnotation.Url that makes the range clickable and opens
            // the mailto URI. The pop() after the link block closes only the string annotation,
            // because withLink closes its own link.
            pushStringAnnotation(tag = "email", annotation = "mailto:$emailAddress")
            withLink(
                LinkAnnotation.Url(
                    url = "mailto:$emailAddress",
                )
            ) {
                withStyle(
                    SpanStyle(
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append(emailAddress)
                }
            }
            pop()

            append(".")
        },
        modifier = Modifier.testTag("emailVerificationErrorMessage"),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyLarge.copy(
            fontSize = 15.sp
        )
    )
}

@Composable
private fun drawEmailVerificationResendSuccess() = Row(
    modifier = Modifier, verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start
) {
    // A fixed green check icon with no content description sits beside the resent message,
    // centered vertically. The failure row uses top alignment instead, so its icon lines up with
    // the first of its two lines.
    Icon(
        Icons.Outlined.CheckCircle, contentDescription = null, tint = Color(0xFF3CC563)
    )
    Spacer(modifier = Modifier.width(4.dp))

    Text(
        stringResource(R.string.fw_email_verification_resent),
        modifier = Modifier.testTag("emailVerificationSuccessMessage"),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyLarge.copy(
            fontSize = 15.sp
        )
    )
}

@Composable
private fun drawEmailVerificationState(
    resendState: EmailVerificationUiState.EmailResendState,
    resendAction: () -> Unit,
) = when (resendState) {
    // For SUCCESS and FAILURE the button and the status row are stacked in a centered Column, so
    // the status row appears under the button. The user can still resend after a success or a
    // failure.
    EmailVerificationUiState.EmailResendState.SUCCESS -> Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        drawEmailVerificationResendButton(resendAction)
        drawEmailVerificationResendSuccess()
    }

    EmailVerificationUiState.EmailResendState.FAILURE -> Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        drawEmailVerificationResendButton(resendAction)
        drawEmailVerificationResendFailure()
    }

    // Before any attempt, only the button is shown, with no wrapping Column.
    EmailVerificationUiState.EmailResendState.NOT_YET -> {
        drawEmailVerificationResendButton(resendAction)
    }

    // While a resend is in progress the spinner takes the button's place, so there is nothing to
    // tap until the state changes. The top padding is applied inside the 30dp size, so it shrinks
    // the drawn spinner.
    EmailVerificationUiState.EmailResendState.LOADING -> {
        CircularProgressIndicator(
            modifier = Modifier
                .size(30.dp)
                .padding(top = 16.dp)
                .testTag("emailVerificationLoadingIndicator")
        )
    }

    else -> {}
}

/**
 * Entry point to the email verification component
 *
 * @param emailAddress The email address to be verified.
 * @param resendState The current state of the resend email attempt.
 * @param resendAction The action to be performed when the resend email button is clicked.
 * @param modifier The modifier for the component.
 */
@Composable
fun emailVerification(
    emailAddress: String,
    resendState: EmailVerificationUiState.EmailResendState,
    resendAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(36.dp, 24.dp)
            .testTag("emailVerificationContainer"),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.fw_email_verification_title), modifier = Modifier.testTag(
                "emailVerificationTitle"
            ), textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge
        ); Spacer(
            modifier = Modifier.height(16.dp)
        )

        Image(
            painter = painterResource(
                ThemeColors.instance.emailVerificationIcon(context)
            ),
            contentDescription = null,
            modifier = Modifier.testTag("emailVerificationImage"),
        ); Spacer(
            modifier = Modifier.height(16.dp)
        )

        // When the address is empty the instructions are left out entirely, and the title and
        // image are followed directly by the resend area.
        if (emailAddress.isNotEmpty()) {
            drawEmailVerificationInstructions(emailAddress)
        }

        // The resend area always comes last in the column.
        drawEmailVerificationState(resendState, resendAction)
    }
}
