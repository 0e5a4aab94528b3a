/*
 * Holds prebuilt composable lambdas: a send icon tinted with the primary colour, and a block that
 * shows TextEntryBottomSheet already expanded. Each lambda sits in a private object and is exposed
 * through an internal property, so code in the module reuses a single instance.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package app.bottomsheet

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable

internal object TextEntryBottomSheetLambdas {

    internal val sendIconLambda: @Composable () -> Unit = SendIconLambda.instance

    internal val bottomSheetLambda: @Composable () -> Unit = StandardBottomSheetLambda.instance

    private object SendIconLambda {
        /**
         * contentDescription is null, so accessibility services do not announce the icon.
         */
        val instance: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.AutoMirrored.Default.Send,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }

    private object StandardBottomSheetLambda {
        /**
         * Builds a standard, non-modal sheet state that starts Expanded, then calls
         * TextEntryBottomSheet with positional arguments whose meaning depends on that function's
         * parameter order; only sheetState is named.
         */
        val instance: @Composable () -> Unit = {
            val sheetState = rememberStandardBottomSheetState(
                initialValue = SheetValue.Expanded
            )

            TextEntryBottomSheet(
                BottomSheetDismissLambda.instance,
                true,
                "",
                sheetState = sheetState
            )
        }

        private object BottomSheetDismissLambda {
            /**
             * Takes the String and ignores it, so the callback has no effect.
             */
            val instance: (String) -> Unit = { _ -> }
        }
    }
}
