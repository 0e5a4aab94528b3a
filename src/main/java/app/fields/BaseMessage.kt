package app.fields

/**
 * Sealed, so every subtype must be declared in this package and module.
 */
sealed class BaseMessage {

    abstract val title: String?

    open val markAsRequired: Boolean get() = isMarkedAsRequired

    open val requiresAttention: Boolean get() = isRequiresAttention

    // The view models name these two flags either way; each one overrides one name of each pair.
    open val isMarkedAsRequired: Boolean get() = markAsRequired

    open val isRequiresAttention: Boolean get() = requiresAttention
}
