/*
 * Builds the app's top bars as composables. The back, close and menu variants turn their title
 * into a string and pass it, along with any caller actions, to topAppBarUi. Each of these adds an
 * icon button that runs navigationAction. The logo variant renders a Material TopAppBar directly,
 * with an image as its title that changes with the dark theme.
 */
package app.ui.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import app.compose.helpers.ImageFromDrawableRes
import app.compose.helpers.isLandscape
import app.compose.helpers.stringResource
import app.compose.ui.topAppBarUi
import app.ui.DeviceCheck

import net.cydalio.app.R
import net.cydalio.settings.DarkModeManager

@Composable
fun AppBarBack(
    navigationAction: () -> Unit,
    modifier: Modifier = Modifier,
    title: UiText = UiText.String(""),
    contentDescription: String = "",
    backgroundColor: Color = MaterialTheme.colors.surface,
    actions: @Composable RowScope.() -> Unit = TopBarSingletons.topBarSlot1,
) {
    // The when over the sealed UiText needs no else branch. A Resource id is looked up with
    // stringResource during composition, and a String is used as is.
    val text = when (title) {
        is UiText.String -> title.text
        is UiText.Resource -> stringResource(id = title.resId)
    }
    topAppBarUi(
        title = text,
        modifier = modifier,
        contentDescription = contentDescription,
        actions = actions,
        backgroundColor = backgroundColor,
    ) {
        // The trailing lambda fills the navigation slot, where a back icon button calls
        // navigationAction on click.
        IconButton(
            onClick = navigationAction,
            content = TopBarSingletons.backIcon,
        )
    }
}

@Composable
fun AppBarClose(
    navigationAction: () -> Unit,
    title: UiText,
    modifier: Modifier = Modifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    contentDescription: String = "",
    actions: @Composable RowScope.() -> Unit = TopBarSingletons.topBarSlot2,
) {
    // This resolves the title the same way as AppBarBack, but title has no default here, so every
    // caller must supply one.
    val text = when (title) {
        is UiText.String -> title.text
        is UiText.Resource -> stringResource(id = title.resId)
    }
    // Unlike AppBarBack, this passes a horizontal alignment (Start by default) and leaves the
    // background colour to topAppBarUi.
    topAppBarUi(
        title = text,
        modifier = modifier,
        contentDescription = contentDescription,
        actions = actions,
        horizontal = horizontalAlignment,
    ) {
        IconButton(
            onClick = navigationAction,
            content = TopBarSingletons.closeIcon,
        )
    }
}

@Composable
fun AppBarLogo(
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = TopBarSingletons.topBarSlot4,
) {
    val context = LocalContext.current
    // Checked on each composition to choose between the dark and light logo drawables below.
    val isDarkMode = DarkModeManager.isDarkThemeActive(context)
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Outside these cases the logo takes at most 45% of the screen width
    val logoModifier = if (!isLandscape() && !DeviceCheck.isTablet(LocalContext.current)) {
        // For example, a 400 dp wide portrait phone caps the logo at 180 dp, while landscape
        // screens and tablets leave it unconstrained.
        Modifier.widthIn(max = screenWidth * .45f)
    } else {
        Modifier
    }

    // This uses TopAppBar directly rather than topAppBarUi, with a fixed surface background, 10 dp
    // elevation and no navigation icon.
    TopAppBar(
        title = {
            ImageFromDrawableRes(
                if (isDarkMode) R.drawable.cydalio_hilti_dark else R.drawable.cydalio_hilti_light,
                modifier = logoModifier,
            )
        },
        modifier = modifier,
        actions = actions,
        backgroundColor = MaterialTheme.colors.surface,
        elevation = 10.dp,
    )
}

@Composable
fun AppBarMenu(
    navigationAction: () -> Unit,
    @StringRes titleId: Int,
    modifier: Modifier = Modifier,
    contentDescription: String = "",
    subtitle: String = "",
    actions: @Composable RowScope.() -> Unit = TopBarSingletons.topBarSlot6,
) {
    // The title comes from a string resource id instead of UiText, and the appBar test tag is
    // added after any modifiers the caller supplied.
    topAppBarUi(
        title = stringResource(id = titleId),
        modifier = modifier.testTag("appBar"),
        subtitle = subtitle,
        contentDescription = contentDescription,
        actions = actions,
    ) {
        IconButton(
            onClick = navigationAction,
            content = TopBarSingletons.menuIcon,
        )
    }
}
