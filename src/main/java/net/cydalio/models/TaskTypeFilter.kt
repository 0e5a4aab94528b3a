/*
 * Names three task scopes, with no data or behavior attached.
 */
package net.cydalio.models

enum class TaskTypeFilter {
    MyTasks,
    WatchedTasks,
    AllTasks
}
