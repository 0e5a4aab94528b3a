/*
 * Hosts a BimView full screen, keeps the screen on, and loads the model file whose URI arrives as
 * an Intent extra written by buildIntent. Once the view reports its native surface bound, the path
 * goes to BimLoader. The start of the load shows a progress dialog that back can cancel, and the
 * result dismisses it, with a toast on failure. Back presses and dialog cancellation both finish
 * with RESULT_OK. An uncaught exception on any thread finishes with result code 11 and the stack
 * trace in the result data, then exits the process.
 */
package net.cydalio.hps.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.WindowManager.LayoutParams
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import java.lang.ref.WeakReference
import net.cydalio.dialog.c.ItemListDialog
import net.cydalio.hps.BimLoader
import net.cydalio.hps.R
import net.cydalio.hps.fragment.CancelOnlyOnBackButtonPressProgressDialogFragment
import net.cydalio.hps.lib.FileUtils
import net.cydalio.hps.view.BimView
import net.cydalio.hps.view.model.MetaData
import net.cydalio.settings.DarkModeManager

/**
 * Acts as its own loader, progress-dialog and view callback, so all three kinds of events come
 * back to this activity.
 */
class BimActivity : AppCompatActivity(), BimLoader.Callback, CancelOnlyOnBackButtonPressProgressDialogFragment.Callback, BimView.Callback {
    /**
     * Null until onCreate assigns it, and every use goes through a null-safe call or let.
     */
    private var bimView: BimView? = null
    /**
     * Set only in onBimModelLoadStarted, so it stays null and nothing is dismissed if no load ever
     * started.
     */
    private var progressDialog: DialogFragment? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Applied before setContentView so the view is built with this theme.
        setTheme(DarkModeManager.instance.theme(this))
        // Replaces the process-wide default handler for every thread, each time onCreate runs.
        Thread.setDefaultUncaughtExceptionHandler { _: Thread?, ex: Throwable -> // Hand the stack trace back to the caller as the result, then exit
            setResult(UNCAUGHT_JAVA_EXCEPTION_ERROR_RESULT_CODE, createUncaughtExceptionStackTraceData(ex))
            finish()
            System.exit(0)
            // Reached only if System.exit returns, so the handler never returns normally.
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }
        if (!isHpsNativeLibrariesLoaded) {
            FileUtils.loadNativeLibraries(this, HPS_NATIVE_LIBRARIES)
        }

        // Passes this activity as the view's callback; title and subtitle come from extras and may
        // be null.
        bimView = BimView(this, extractAppBarTitle(intent), extractAppBarSubTitle(intent), this)
        setContentView(bimView)
        // Keeps the screen awake only while this activity's window is shown.
        window.addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        bimView?.clearTouches()
    }

    override fun onPause() {
        super.onPause()
        bimView?.dismissContextualMenuIfPresent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores 0 when no view exists.
        outState.putLong(SURFACE_POINTER_KEY, bimView?.surfacePointer ?: 0)
    }

    public override fun onBackPressed() {
        finishWithResultOk()
    }

    // This is called when the CancelOnlyOnBackButtonPressProgressDialogFragment is cancelled, which in our case comes
    // from the back button
    override fun onProgressCancelled() {
        finishWithResultOk()
    }

    override val loadingMessage: String
        get() = getString(R.string.hps_loading_model)

    /**
     * A failed bind only shows a toast and starts no load. On success, a load starts only if the
     * intent carries a URI whose path is non-null.
     */
    override fun onSurfaceBind(bindRet: Boolean) {
        if (!bindRet) {
            showMessage(this, R.string.hps_native_bind_failed)
        } else {
            val path = extractFullUri(intent)?.path
            bimView?.let { bimView ->
                if (path != null) {
                    // Both references are weak, so the background load does not keep the activity
                    // or view reachable.
                    BimLoader.loadAsync(path, WeakReference(bimView), WeakReference(this))
                }
            }
        }
    }

    override fun showMetaData(metaData: ArrayList<MetaData>) {
        ItemListDialog.build(this, getString(R.string.hps_properties), metaData, false,
                listener = object : ItemListDialog.Listener<MetaData> {
                    override fun onTitleAndDescViewModelSelected(viewModel: MetaData) {
                    }
                })
                .show()
    }

    override fun onBimModelLoadStarted() {
        val progressDialog = CancelOnlyOnBackButtonPressProgressDialogFragment()
        progressDialog.setCallback(this)
        progressDialog.show(supportFragmentManager, null)
        // Commits the show transaction now rather than on a later pass of the main loop, so the
        // dialog is added before this method returns.
        supportFragmentManager.executePendingTransactions()
        this.progressDialog = progressDialog
    }

    override fun onBimModelLoaded(loadSuccessful: Boolean) {
        if (!loadSuccessful) {
            showMessage(this, R.string.hps_loading_model_failed)
        }
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws once state is
        // saved; with no dialog shown, the null-safe call does nothing.
        progressDialog?.dismissAllowingStateLoss()
    }

    private fun finishWithResultOk() {
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        /**
         * The launching side compares the result code with this value to know that the stack-trace
         * extra is present.
         */
        const val UNCAUGHT_JAVA_EXCEPTION_ERROR_RESULT_CODE = 11
        private var isHpsNativeLibrariesLoaded = false
        private val HPS_NATIVE_LIBRARIES = listOf(
                "c++_shared",
                "hps_core",
                "hps_sprk",
                "hps_sprk_ops",
                "A3DLIBS",
                "hps_sprk_exchange",
                "cydalio_hps"
        )
        /**
         * Prefixing every extra key with the class name keeps them apart from other extras, and
         * buildIntent uses the same name as the target component.
         */
        private val CLASS_QUALIFIED_NAME = BimActivity::class.qualifiedName.toString()
        private val SURFACE_POINTER_KEY = CLASS_QUALIFIED_NAME + ".surface_pointer_key"
        private val FULL_URI_KEY = CLASS_QUALIFIED_NAME + ".full_uri_key"
        private val APP_BAR_TITLE_KEY = CLASS_QUALIFIED_NAME + ".app_bar_title_key"
        private val APP_BAR_SUB_TITLE_KEY = CLASS_QUALIFIED_NAME + ".app_bar_sub_title_key"
        private val UNCAUGHT_EXCEPTION_STACK_TRACE_DATA_KEY = CLASS_QUALIFIED_NAME + ".uncaught_exception_stack_trace_data_key"
        private fun showMessage(context: Context, @StringRes strResId: Int) {
            Toast.makeText(context, context.getString(strResId), Toast.LENGTH_LONG).show()
        }

        private fun extractAppBarTitle(intent: Intent): String? {
            return intent.getStringExtra(APP_BAR_TITLE_KEY)
        }

        private fun extractAppBarSubTitle(intent: Intent): String? {
            return intent.getStringExtra(APP_BAR_SUB_TITLE_KEY)
        }

        private fun extractFullUri(intent: Intent): Uri? {
            return extractUri(intent, FULL_URI_KEY)
        }

        private fun extractUri(intent: Intent, key: String): Uri? {
            val uriString = intent.getStringExtra(key)
            // Returns null when the extra is absent, for example for an intent not built by
            // buildIntent.
            return uriString?.let { Uri.parse(it) }
        }

        private fun createUncaughtExceptionStackTraceData(ex: Throwable): Intent {
            val data = Intent()
            val stackTraceString: String = Log.getStackTraceString(ex)
            data.putExtra(UNCAUGHT_EXCEPTION_STACK_TRACE_DATA_KEY, stackTraceString)
            return data
        }

        /**
         * For the launching side: returns null when the result data holds no stack trace, as with
         * RESULT_OK finishes.
         */
        fun extractUncaughtExceptionStackTraceData(data: Intent): String? {
            return data.getStringExtra(UNCAUGHT_EXCEPTION_STACK_TRACE_DATA_KEY)
        }

        /**
         * The URI is stored as a string and parsed back by extractUri. Null titles are stored as
         * null extras and read back as null.
         */
        fun buildIntent(context: Context, fullUri: Uri, appBarTitle: String?, appbarSubTitle: String? = null): Intent {
            val intent = Intent()
            intent.component = ComponentName(context, CLASS_QUALIFIED_NAME)
            intent.putExtra(FULL_URI_KEY, fullUri.toString())
            intent.putExtra(APP_BAR_TITLE_KEY, appBarTitle)
            intent.putExtra(APP_BAR_SUB_TITLE_KEY, appbarSubTitle)
            return intent
        }
    }
}
