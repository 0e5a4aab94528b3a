package app.form3

import androidx.compose.runtime.Composable

/**
 * Holds two shared lambdas for the empty and filled sheet states.
 */
object UserAssigneeSingletons {
    // Uses the default argument of showEmptyState.
    @JvmField
    val emptySheetLambda = @Composable { showEmptyState() }

    /**
     * Passing true is what makes this lambda differ from emptySheetLambda.
     */
    @JvmField
    val filledSheetLambda = @Composable { showEmptyState(true) }
}
