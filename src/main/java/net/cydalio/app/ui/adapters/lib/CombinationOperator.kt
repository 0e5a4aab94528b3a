package net.cydalio.app.ui.adapters.lib

/**
 * How a list's filters combine: an item stays when all of them (AND) or any of them (OR) keep it.
 */
enum class CombinationOperator {
    AND,
    OR
}
