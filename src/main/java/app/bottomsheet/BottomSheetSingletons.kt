@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package app.bottomsheet

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

/**
 * Shared lambda instances keep bottom-sheet slot arguments stable across recompositions.
 */
object BottomSheetSingletons {

  // drag handle with default parameters
  val dragHandleLambda: @Composable (() -> Unit) = { BottomSheetDefaults.DragHandle() }

  // empty content that ignores the given callback
  val sheetContentLambda: @Composable ((Boolean) -> Unit) -> Unit = {}
}
