/*
 * Assembles diagnostic files for sharing: generateReports reserves a randomly named report file in
 * the two-level cache, fills a JSON object with device, memory and permission details, then tries
 * to copy the registry file into a second cache file. The registry step records its success or
 * stack trace in the JSON's "Logs" section, so it must run before the JSON is written to the
 * report file. The returned list holds the report first, followed by the registry copy only when
 * copying succeeded.
 */
package net.cydalio.app.ui.lib

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.Log
import app.util.AppVersion
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import net.cydalio.app.cache.LocatedCache
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.utils.GeneratorUtils
import net.cydalio.app.lib.utils.PermissionUtils
import org.json.JSONException
import org.json.JSONObject

object DiagnosticFilesManager {

    data class FileInfo(val file: File, val fileName: String)

    private enum class FileType {
        REGISTRY,
        REPORT
    }

    /**
     * Streams every byte of fromFile into toFile, replacing its previous content; any IOException,
     * including a missing source file, propagates to the caller.
     */
    @Throws(IOException::class)
    private fun copyFile(fromFile: File, toFile: File) {
        val toStream = FileOutputStream(toFile)
        val fromStream = FileInputStream(fromFile)
        fromStream.copyTo(toStream)
        fromStream.close()
        toStream.close()
    }

    /**
     * The cache key is 16 random characters followed by "_" and the type name, such as
     * "..._REPORT", and it doubles as fileName; the !! throws a NullPointerException if the cache
     * returns no file for that key.
     */
    private fun createFileInfo(fileType: FileType, twoLevelCache: TwoLevelCache): FileInfo {
        val filePath = "${GeneratorUtils.randomString(16)}_${fileType.name}"
        return FileInfo(twoLevelCache.getFile(filePath)!!, filePath)
    }

    /**
     * Copies temp/registry, resolved under the file the located cache returns for its own
     * location, into a new cache file; any exception, including a failed cache lookup, is logged
     * into reportJson and yields null instead of propagating.
     */
    private fun createRegistryFile(twoLevelCache: TwoLevelCache, cacheManager: LocatedCache, reportJson: JSONObject): FileInfo? {
        var registryFile: FileInfo? = null
        try {
            createFileInfo(FileType.REGISTRY, twoLevelCache).apply {
                copyFile(File(cacheManager.getFile(cacheManager.location), "temp/registry"), this.file)
                registryFile = this
                addLog("LRU cache", "Registry file generated successfully", reportJson)

            }
        } catch (exception: Exception) {
            val errorLog: String = Log.getStackTraceString(exception)
            addLog("Exception occurred for Registry", errorLog, reportJson)
            registryFile = null
        }
        return registryFile
    }

    @Throws(JSONException::class)
    private fun addDeviceInfo(appComponent: AppComponent, reportJson: JSONObject) {
        val runtime = Runtime.getRuntime()
        // Integer division truncates, so 50,331,648 used bytes become 48 MB, and the available
        // heap is simply max minus used.
        val mb = 1048576L // 1024 * 1024
        val usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / mb
        val maxMemInMB = runtime.maxMemory() / mb

        val appContext = appComponent.appContext.appContext
        val mi = ActivityManager.MemoryInfo()
        val activityManager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)

        val deviceJson = JSONObject()
        deviceJson.put("FW Version", AppVersion.getVersionName(appContext, null))
        deviceJson.put("Model", "${Build.MANUFACTURER} ${Build.MODEL}")
        deviceJson.put("SDK Version", Build.VERSION.SDK_INT)
        deviceJson.put("Is network metered", appComponent.workQueue.isNetworkMetered())
        deviceJson.put("Is connected to internet", appComponent.workQueue.isConnected())

        val applicationMemJson = JSONObject()
        applicationMemJson.put("Used memory in MB", usedMemInMB)
        applicationMemJson.put("Max heap memory in MB", maxMemInMB)
        applicationMemJson.put("Available heap memory in MB", maxMemInMB - usedMemInMB)

        val deviceMemJson = JSONObject()
        deviceMemJson.put("Total ram memory in MB", mi.totalMem / mb)
        deviceMemJson.put("Available ram memory in MB", mi.availMem / mb)
        // Whole percent, truncated: 1,500 MB free of 4,000 MB gives 37.
        deviceMemJson.put("Percentage available", mi.availMem * 100 / mi.totalMem)

        val permissionJson = JSONObject()
        // Each permission state becomes its own key, so a repeated permission name keeps only its
        // last value.
        for ((first, second) in PermissionUtils.getAllPermissionStates(appContext)) {
            permissionJson.put(first, second)
        }

        reportJson.put("Device", deviceJson)
        reportJson.put("Application memory", applicationMemJson)
        reportJson.put("Device memory", deviceMemJson)
        reportJson.put("Permissions", permissionJson)
    }

    /**
     * Creates the "Logs" object on first use; logging the same tag twice keeps only the latest
     * status.
     */
    private fun addLog(tag: String, status: String, reportJson: JSONObject) {
        if (!reportJson.has("Logs")) {
            reportJson.put("Logs", JSONObject())
        }
        reportJson.getJSONObject("Logs")
            .put(tag, status)
    }

    @Throws(FileNotFoundException::class, JSONException::class)
    fun generateReports(appComponent: AppComponent): List<FileInfo> {
        // Create report file
        val reportFileInfo = createFileInfo(FileType.REPORT, appComponent.twoLevelCache)
        val reportLogs = JSONObject()

        // Add device info
        addDeviceInfo(appComponent, reportLogs)

        // Building this list runs the registry copy now, so its log entries reach reportLogs
        // before the write below; a failed copy leaves a null that filterNotNull removes.
        val files = listOf(reportFileInfo, createRegistryFile(appComponent.twoLevelCache, appComponent.cacheManager, reportLogs))

        // Write report to file
        reportFileInfo.file.writeText(reportLogs.toString())
        return files.filterNotNull()
    }
}
