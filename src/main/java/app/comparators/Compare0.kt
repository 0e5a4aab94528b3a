package app.comparators

/** This comparison, or when it is a tie (0), the next one. */
inline fun Comparison.compare0(next: () -> Comparison): Comparison = if (this != 0) this else next()
