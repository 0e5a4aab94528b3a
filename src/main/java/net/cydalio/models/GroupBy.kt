/*
 * Lists the nine grouping keys; their declaration order sets each ordinal.
 */
package net.cydalio.models

enum class GroupBy {
    Status, Category, Assignee, Location,
    Number, Title, StartDate, EndDate, LastModified
}
