package net.cydalio.app.lib

import com.mixpanel.android.mpmetrics.MixpanelAPI

/**
 * The Mixpanel instance a tracker sends through; the task and bubble events call it by this name.
 */
internal fun getMixpanel(tracker: MixpanelAnalyticsTracker): MixpanelAPI = tracker.mixpanel
