package app.ui.compose

import androidx.compose.ui.unit.Dp

/**
 * Halves the input dp
 */
object HalfDpMapper: (Dp) -> Dp {
    /**
     * For example, 360dp becomes 180dp; the sign is kept.
     */
    override fun invoke(dp: Dp): Dp {
        return dp * .5f
    }
}
