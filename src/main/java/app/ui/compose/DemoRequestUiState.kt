package app.ui.compose

/**
 * UI State for Request Demo Dialog
 * */
class DemoRequestUiState(
    val state: FeatureAction = FeatureAction.DismissAction
) {

    /**
     * Helper function to instantiate a new instance of this class
     * */
    internal fun copyWithState(
        state: FeatureAction
    ): DemoRequestUiState {
        return DemoRequestUiState(
            state = state
        )
    }

    /**
     * Equality depends only on state, which lets StateFlow skip an update to the same action.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DemoRequestUiState) return false

        if (state != other.state) return false

        return true
    }

    override fun hashCode(): Int {
        return state.hashCode()
    }

    override fun toString(): String {
        // The text names a different class, which matters when searching logs.
        return "RequestDemoDialogUiState(state=$state)"
    }

}
