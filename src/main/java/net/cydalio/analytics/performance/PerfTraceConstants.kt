/*
 * Holds enums that pair screen kinds and action kinds with the string label each constant carries
 * in its screen or action property.
 */
package net.cydalio.analytics.performance

class PerfTraceConstants {
    enum class ScreenType(val screen: String) {
        FORM("FromForm"),
        FORM_LIST("FromFormList"),
        PLAN("FromPlan"),
        TASK("FromTask"),
        TASK_LIST("FromTaskList")
    }

    enum class ActionType(val action: String) {
        CREATED("Created"),
        DUPLICATED("Duplicated")
    }
}
