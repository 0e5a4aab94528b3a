/*
 * Declares the three style values, NORMAL, BOLD and SKIP, used by task location code.
 */
package net.cydalio.app.features.user.project.tasks.task.location

enum class Style {
    NORMAL,
    BOLD,
    SKIP
}
