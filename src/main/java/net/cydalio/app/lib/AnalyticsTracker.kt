/*
 * Sends app analytics through a single FirebaseAnalytics instance, with each public method fixing
 * an event name and building its parameter bundle. Login and the second signup step go through
 * logUserEvent, which sets the Firebase user id before logging. Several other events also write a
 * debug line through Lumber once logged.
 */
package net.cydalio.app.lib

import android.os.Bundle

import androidx.core.os.bundleOf

import com.google.firebase.analytics.FirebaseAnalytics

import net.cydalio.logger.Lumber
import net.cydalio.models.Project

class AnalyticsTracker private constructor(
  private val analytics: FirebaseAnalytics
) {

  companion object {
    /**
     * The constructor is private, so this factory is the only way to build a tracker.
     */
    fun create(analytics: FirebaseAnalytics) = AnalyticsTracker(analytics)

    private fun logTracked(event: String) =
      Lumber.d("$event tracked on firebase")
  }

  /**
   * Sets the user id first, as the decimal string of userId, so this event and later ones sent by
   * the same FirebaseAnalytics instance carry that id.
   */
  private fun logUserEvent(
    userId: Long,
    eventName: String,
    bundle: Bundle? = null
  ) {
    analytics.setUserId(userId.toString())
    analytics.logEvent(eventName, bundle)
  }

  fun logMaxMeshCountReduced(parameters: Bundle) {
    analytics.logEvent("max_mesh_count_reduced", parameters)
  }

  fun logModelTooComplex(parameters: Bundle) {
    analytics.logEvent("model_too_complex", parameters)
  }

  fun logAppLaunch(parameters: Bundle) {
    analytics.logEvent("app_launch", parameters)
  }

  fun logClearOldCapturedMedia(parameters: Bundle) {
    analytics.logEvent("clear_old_captured_media", parameters)
    logTracked("clear_old_captured_media")
  }

  fun logDemoRequest() {
    analytics.logEvent("demo_request", bundleOf("scope" to "mobile app"))
    logTracked("demo_request")
  }

  fun logFileUploadStatus(vararg parameters: Pair<String, String>) {
    // The bundle is sized to the pair count. If a key is repeated, the last value wins, because
    // putString overwrites.
    val bundle = Bundle(parameters.size)
    parameters.forEach { (key, value) ->
      bundle.putString(key, value)
    }
    analytics.logEvent("file_upload_status", bundle)
  }

  fun logCreatePlan() {
    analytics.logEvent("create_plan", null)
    logTracked("create_plan")
  }

  fun logGpuReadFailed(error: String?) {
    // A null error is still put under the "error" key.
    analytics.logEvent("gpu_read_failed", bundleOf("error" to error))
  }

  /**
   * Sends any event name with the caller's bundle unchanged. Unlike several methods here, it
   * writes no Lumber line.
   */
  fun logEvent(eventName: String, parameters: Bundle) =
    analytics.logEvent(eventName, parameters)

  /** Sets each string entry of parameters as a user property (device facts such as the GL renderer). */
  fun putDeviceInfo(parameters: Bundle) {
    parameters.keySet().forEach { key -> analytics.setUserProperty(key, parameters.getString(key)) }
  }

  fun logCreateProject() {
    analytics.logEvent("create_project", null)
    logTracked("create_project")
  }

  fun logLogin(userId: Long, planName: Project.PlanName) {
    // The plan enum constant's name is sent as plan_type.
    logUserEvent(userId, "login", bundleOf("plan_type" to planName.name))
    logTracked("login")
  }

  fun logSignUp(isBusinessEmail: Boolean) {
    analytics.logEvent("sign_up", bundleOf("is_business_email" to isBusinessEmail))
    logTracked("sign_up")
  }

  fun logSignupStep2(userId: Long) {
    logUserEvent(userId, "signup_step2")
    logTracked("signup_step2")
  }

  fun logSyncDownstream(updater: String, table: String) {
    // The table name becomes the parameter key and the updater its value, so each table shows up
    // as its own parameter.
    analytics.logEvent("sync_downstream", bundleOf(table to updater))
  }

  fun logSyncUpstream(executor: String, table: String) {
    // Mirrors logSyncDownstream: the table is the key and the executor is the value.
    analytics.logEvent("sync_upstream", bundleOf(table to executor))
  }

  fun logCreateTask() {
    analytics.logEvent("create_task", null)
    logTracked("create_task")
  }
}
