package text

import androidx.compose.ui.unit.Dp

/** The width passed through [mapper] when [condition] holds, else unchanged. */
fun Dp.mapWidth(condition: Boolean, mapper: (Dp) -> Dp): Dp = if (condition) mapper(this) else this
