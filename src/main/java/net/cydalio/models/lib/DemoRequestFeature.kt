/*
 * Lists the features that a demo request can name.
 */
package net.cydalio.models.lib

enum class DemoRequestFeature {
    FORMS,
    MODELS_3D,
    PHOTOS_360,
    PLAN_EXPORT,
    PROJECT_LIMIT,
    REPORTS,
    SHEET_COMPARE,
    SUPPORT,
    TASK_SHARE_EMAIL,
    TASK_SHARE_PDF
}
