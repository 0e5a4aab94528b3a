/*
 * Shows a full-screen sign-out progress overlay while the sign-out state is Started. The public
 * composable logs each state it receives and ties an AnimatedVisibility to that state. The private
 * UI composable is therefore composed only while Started, and it animates out once the state
 * changes to anything else. The UI stacks a looping Lottie logo, two centred texts and an
 * annotated text whose click is forwarded to the settings callback.
 */
package app.projects.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.text.SingleAnnotatedText
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.accompanist.themeadapter.material.MdcTheme
import net.cydalio.app.R.string
import net.cydalio.app.features.user.projects.view.SignOutState
import net.cydalio.logger.Lumber
import net.cydalio.themes.R.color

@Composable
fun SignOutLoadingOverlay(
    signOutState: SignOutState,
    onClickSettings: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Runs whenever this function recomposes, so the same state may be logged more than once.
    Lumber.log("SignOut LoadingOverlay state - $signOutState")
    // Slides in from the right edge and out towards the left edge.
    AnimatedVisibility(
        visible = signOutState == SignOutState.Started,
        enter = slideInHorizontally(initialOffsetX = { it }),
        exit = slideOutHorizontally(targetOffsetX = { -it })
    ) {
        // The caller's modifier is passed on to the inner Column rather than to
        // AnimatedVisibility, so outside sizing applies to the overlay content itself.
        SignOutLoadingOverlayUi(
            onClickSettings, modifier
        )
    }
}

@Composable
private fun SignOutLoadingOverlayUi(
    onClickSettings: () -> Unit,
    modifier: Modifier = Modifier
) {
    // MdcTheme builds the Material theme from the hosting context's theme, and setTextColors =
    // true also sets default text colours from it.
    MdcTheme(setTextColors = true) {
        // Padding comes before verticalScroll, so the 16 dp inset stays fixed outside the
        // scrolling area while tall content scrolls inside it.
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The composition loads asynchronously from the assets folder, and composition stays
            // null until loading finishes.
            val composition by rememberLottieComposition(LottieCompositionSpec.Asset("lottie/fw_logo_wipe.json"))
            // Clipping comes before size and background, so the dark grey background is painted as
            // a 120 dp circle even while the composition is still null and no animation is drawn.
            // IterateForever loops the animation for as long as the overlay stays visible.
            LottieAnimation(
                composition = composition,
                modifier = Modifier
                    .clip(CircleShape)
                    .size(120.dp)
                    .background(colorResource(color.fw_dark_gray2)),
                iterations = LottieConstants.IterateForever
            )
            // 32 dp separates the logo from the texts, which are then spaced 16 dp apart.
            Spacer(Modifier.height(32.dp))
            Text(
                text = stringResource(string.fw_logging_out),
                color = MaterialTheme.colors.onSurface,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(16.dp))
            // The secondary colour sets this helper line apart from the onSurface heading above
            // it.
            Text(
                text = stringResource(string.fw_sign_out_helper_text_1),
                color = MaterialTheme.colors.secondary,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(16.dp))
            // The wrapping lambda calls onClickSettings with no arguments whenever
            // SingleAnnotatedText invokes its click callback.
            SingleAnnotatedText(string.fw_sign_out_helper_text_2, { onClickSettings() })
        }
    }
}
