package app.ui.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.compose.helpers.ImmutableList
import java.util.regex.Pattern

/**
 * The shared composables of FwComposables.kt under the object name some screens call them by.
 */
object FwComposables {
    @Composable
    fun EmptyStateTextOnly(@StringRes textRes: Int) = app.ui.compose.EmptyStateTextOnly(textRes)

    @Composable
    fun EmptyStateTextWithFilter(
        @StringRes textRes: Int,
        filterPatterns: ImmutableList<Pattern>,
        modifier: Modifier = Modifier,
    ) = app.ui.compose.EmptyStateTextWithFilter(textRes, filterPatterns, modifier)

    @Composable
    fun EmptyStateTextWithImage(
        @DrawableRes imageRes: Int,
        @StringRes textRes: Int,
        modifier: Modifier = Modifier,
        @StringRes subtitleTextRes: Int? = null,
    ) = app.ui.compose.EmptyStateTextWithImage(imageRes, textRes, modifier, subtitleTextRes)

    @Suppress("DEPRECATION")
    @Composable
    fun FwPartialDivider(modifier: Modifier = Modifier) = app.ui.compose.FwPartialDivider(modifier)
}
