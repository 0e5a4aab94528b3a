package app.ui.compose

import adapter.AdapterItem
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import app.compose.helpers.ImmutableList

/**
 * Describes the different ui aspects of a grid view
 */
data class GridUi(
    val gridState: LazyGridState,
    val list: ImmutableList<AdapterItem<*>>,
    val itemContent: @Composable LazyGridItemScope.(Int, AdapterItem<*>) -> Unit,
    val span: (LazyGridItemSpanScope.(Int, AdapterItem<*>) -> GridItemSpan?)?,
    val columns: GridCells
)
