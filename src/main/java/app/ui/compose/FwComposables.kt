/*
 * Shared Compose pieces for list screens: text that fades and recolours when disabled, empty-state
 * messages (plain, with filter patterns appended, or under an image), thin dividers, and a section
 * header with an optional count. The empty-state functions all pass through two layout hosts. The
 * private EmptyStateText handles centred text. The slot overload of EmptyStateTextWithImage
 * handles image-plus-content, and the string overload only fills its slot with a Text. Callers
 * pass resource ids, and strings and dimensions are resolved during composition.
 */
package app.ui.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.compose.helpers.ImageFromDrawableRes
import app.compose.helpers.ImmutableList
import app.compose.helpers.dimenResource
import app.compose.helpers.formattedStringResource
import app.filter.joinPatterns
import net.cydalio.app.R
import net.cydalio.app.ui.lib.TextCombiner
import java.util.regex.Pattern

/**
 * Passes every parameter straight to Text except modifier and color, which are swapped when
 * enabled is false. The caller's color is then discarded.
 */
@Composable
fun ActiveInactiveText(
    enabled: Boolean,
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (result: TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current,
) {
    // The alpha is chained after the caller's modifier, so it fades everything that modifier
    // draws, including any background, not just the glyphs.
    val usedModifier =
        if (enabled) modifier
        else modifier.alpha(ContentAlpha.disabled)
    // The disabled look combines this theme colour with the alpha above, so disabled text is both
    // recoloured and faded.
    val usedColor =
        if (enabled) color
        else MaterialTheme.colors.onSecondary

    Text(
        modifier = usedModifier,
        text = text,
        color = usedColor,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        onTextLayout = onTextLayout,
        style = style,
    )
}

/**
 * Padding is applied before verticalScroll, so it stays fixed outside the scrolling region.
 * Scrolling lets a long message still be reached on a short screen, while short text stays centred
 * in the box.
 */
@Composable
private fun EmptyStateText(
    text: String,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(dimensionResource(net.cydalio.dialog.R.dimen.fw_empty_state_padding))
            .verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            style = emptyStateTextStyle(),
        )
    }
}

@Composable
fun EmptyStateTextOnly(
    @StringRes textRes: Int,
) {
    EmptyStateText(
        text = stringResource(textRes),
    )
}

@Composable
fun EmptyStateTextWithFilter(
    @StringRes textRes: Int,
    filterPatterns: ImmutableList<Pattern>,
    modifier: Modifier = Modifier,
) {
    // The resolved message and the joined filter patterns are the two format arguments of
    // fw_two_strings. The message is wrapped in an annotated string before being passed to the
    // formatter.
    EmptyStateText(
        text = formattedStringResource(
            R.string.fw_two_strings,
            buildAnnotatedString { append(stringResource(textRes)) },
            joinPatterns(filterPatterns.items, separator = ", ", false, true)
        ),
        modifier = modifier,
    )
}

@Composable
fun EmptyStateTextWithImage(
    @DrawableRes imageRes: Int,
    @StringRes textRes: Int,
    modifier: Modifier = Modifier,
    @StringRes subtitleTextRes: Int? = null,
    textStyle: TextStyle = emptyStateTextStyle(),
    isScrollable: Boolean = true,
) {
    // Only adds the outer size and padding; the image, spacing and scrolling come from the slot
    // overload below.
    EmptyStateTextWithImage(
        imageRes = imageRes,
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        isScrollable = isScrollable,
    ) {
        // The subtitle is null when subtitleTextRes is not given, and it is passed before the main
        // text; how the two are joined is up to TextCombiner. Ellipsis only shortens the text when
        // its height is actually bounded.
        Text(
            text = TextCombiner.combine(
                subtitleTextRes?.let { stringResource(id = it) },
                stringResource(textRes)
            ),
            overflow = TextOverflow.Ellipsis,
            style = textStyle
        )
    }
}

@Composable
fun EmptyStateTextWithImage(
    @DrawableRes imageRes: Int,
    modifier: Modifier = Modifier,
    isScrollable: Boolean = true,
    content: @Composable () -> Unit = {}
) {
    // Remembered before the branch, so the state keeps its position in composition even if
    // isScrollable changes between recompositions.
    val state = rememberScrollState()

    Column(
        modifier =
        if (isScrollable) {
            modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(state)
        } else {
            modifier
                .fillMaxSize()
                .padding(16.dp)
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With a bounded height (isScrollable false), the 2f here and the 3f at the bottom split
        // leftover space 2:3. For example, 500dp spare puts 200dp above the image and 300dp below
        // the content, so the group sits a little above centre.
        Spacer(modifier = Modifier.weight(2f))
        ImageFromDrawableRes(
            resId = imageRes,
            modifier = Modifier
                .size(
                    width = dimensionResource(R.dimen.fw_empty_state_image_width),
                    height = dimensionResource(R.dimen.fw_empty_state_image_height),
                ),

            contentDescriptionId = net.cydalio.dialog.R.string.fw_empty_state_image,
        )
        Spacer(
            Modifier.height(
                dimensionResource(id = R.dimen.fw_empty_state_space_between_image_and_text)
            )
        )
        // Caller content goes after the fixed gap, so the image-to-text spacing does not depend on
        // what the slot draws.
        content()
        Spacer(modifier = Modifier.weight(3f))
    }
}

/**
 * Full area horizontal divider
 */
@Suppress("UnusedPrivateMember")
@Composable
@Deprecated(
    message = "Deprecated in M3",
    replaceWith = ReplaceWith(
        expression = "",
        imports = ["net.cydalio.compose.foundation.FwHorizontalDivider"]
    )
)
/**
 * A 0.6dp line in secondaryVariant that spans whatever width the caller's modifier gives it.
 */
fun FwFullDivider(
    modifier: Modifier = Modifier,
) {
    Divider(
        color = MaterialTheme.colors.secondaryVariant,
        thickness = 0.6.dp,
        modifier = modifier,
    )
}

@Composable
@Deprecated(
    message = "Deprecated in M3",
    replaceWith = ReplaceWith(
        expression = "",
        imports = ["net.cydalio.compose.foundation.FwHorizontalDivider"]
    )
)
fun FwPartialDivider(
    modifier: Modifier = Modifier,
) {
    // The background is applied before the padding, so the surface colour fills the whole row. The
    // 0.6dp line is then inset 16dp on each side, giving an indented divider on an opaque strip.
    Divider(
        color = MaterialTheme.colors.secondaryVariant,
        thickness = 0.6.dp,
        modifier = modifier
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 16.dp),
    )
}

@Composable
fun FwSectionHeader(
    headerString: String,
    count: Int?,
    modifier: Modifier = Modifier
) {
    // A null or zero count shows the bare header; any other value is appended, so "Contacts" with
    // 3 becomes "Contacts (3)".
    val text = if (count == null || count == 0) headerString else "$headerString ($count)"
    // The row has a fixed height from a dimension resource, and the text is limited to one
    // ellipsised line, so a long header cannot make the row taller.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimenResource(R.dimen.fw_la2t_avatar_horizontal_padding),
            )
            .height(dimenResource(R.dimen.fw_section_header_view_height)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = headerTextStyle()
        )
    }
}
