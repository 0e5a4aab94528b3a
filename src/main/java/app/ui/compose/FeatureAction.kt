/*
 * Sealed set of actions for a demo request feature: show its request form, show its info, or
 * dismiss.
 */
package app.ui.compose

import net.cydalio.models.lib.DemoRequestFeature

sealed class FeatureAction {
    data class ShowRequestForm(
        val feature: DemoRequestFeature
    ) : FeatureAction()

    data class ShowFeatureInfo(
        val feature: DemoRequestFeature
    ) : FeatureAction()

    object DismissAction : FeatureAction()
}
