/*
 * Builds and reads the extras of intents for the bim activity, keeping the extra keys in one
 * object so that writers and readers agree. createBimIntent sets the component and every extra.
 * Each getter reads back one key and falls back to a default when the key is absent. Result codes
 * 11 and 13 mark errors, and their stack trace text is read from one fixed key. createErrorIntent
 * writes such text under a key chosen by the caller.
 */
package app.bim2

import android.content.ComponentName
import android.content.Intent
import android.util.Log

object BimIntents {

  fun createBimIntent(
    componentName: ComponentName,
    filePath: String,
    metadataPath: String?,
    enableObjectSelection: Boolean?,
    shouldShowOptModelDialog: Boolean?,
    meshCountFull: Int?,
    appBarTitle: String?,
    modelId: String,
    userId: Long,
  ): Intent {
    val intent = Intent()
    intent.component = componentName
    intent.putExtra("bim_activity.full_uri_key", filePath)
    // The nullable Boolean and Int arguments are stored as boxed values. A null stored here reads
    // back as false or -1 in the matching getters.
    intent.putExtra("bim_activity.is_full_model_key", enableObjectSelection)
    intent.putExtra("bim_activity.show_optimized_model_key", shouldShowOptModelDialog)
    intent.putExtra("bim_activity.mesh_count_full", meshCountFull)
    intent.putExtra("bim_activity.metadata_uri_key", metadataPath)
    intent.putExtra("bim_activity.app_bar_title_key", appBarTitle)
    intent.putExtra("bim_activity.model_id_key", modelId)
    intent.putExtra("bim_activity.user_id_key", userId)
    return intent
  }

  fun getFullUri(intent: Intent): String? {
    return intent.getStringExtra("bim_activity.full_uri_key")
  }

  fun isOptimizedModel(intent: Intent): Boolean {
    return intent.getBooleanExtra("bim_activity.show_optimized_model_key", false)
  }

  fun getMetadataUri(intent: Intent): String? {
    return intent.getStringExtra("bim_activity.metadata_uri_key")
  }

  fun getMeshCountFull(intent: Intent): Int {
    // Returns -1 when the extra is missing or was stored as null.
    return intent.getIntExtra("bim_activity.mesh_count_full", -1)
  }

  fun getAppBarTitle(intent: Intent): String? {
    return intent.getStringExtra("bim_activity.app_bar_title_key")
  }

  fun getUserId(intent: Intent): Long {
    // Returns 0L when no user id extra is present.
    return intent.getLongExtra("bim_activity.user_id_key", 0L)
  }

  fun getModelId(intent: Intent): String? {
    return intent.getStringExtra("bim_activity.model_id_key")
  }

  fun isFullModel(intent: Intent): Boolean {
    return intent.getBooleanExtra("bim_activity.is_full_model_key", false)
  }

  fun isErrorResult(resultCode: Int): Boolean {
    val result =
      when (resultCode) {
        // Only codes 11 and 13 count as errors, and getStackTraceData reads a trace for the same
        // two codes.
        11,
        13 -> true
        else -> false
      }
    return result
  }

  // Return the stacktrace data of the result code
  fun getStackTraceData(resultCode: Int, data: Intent?): String? {
    val result =
      when (resultCode) {
        // Both error codes share one key, so null data or a missing key yields null.
        11 ->
          data?.getStringExtra("bim_activity.uncaught_exception_stack_trace_data_key")
        13 ->
          data?.getStringExtra("bim_activity.uncaught_exception_stack_trace_data_key")
        else -> null
      }
    return result
  }

  /**
   * Creates an intent with an error message for the BIM activity.
   * @param throwable The throwable whose stack should be sent to the bim activity error input
   * @param intentKey The key to create the error message under in the intent
   * @return The intent with an error message
   */
  fun createErrorIntent(throwable: Throwable, intentKey: String): Intent {
    val intent: Intent = Intent()
    // Stores the throwable's full stack trace as text, so it can be read back with the same key.
    intent.putExtra(intentKey, Log.getStackTraceString(throwable))
    return intent
  }
}
