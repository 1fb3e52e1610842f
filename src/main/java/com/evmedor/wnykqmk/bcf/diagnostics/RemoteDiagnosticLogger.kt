package com.evmedor.wnykqmk.bcf.diagnostics

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Remote-control diagnostics: every line goes to Logcat, and after init also to
 * filesDir/diagnostics/remote.log, which export() copies out for the user.
 */
object RemoteDiagnosticLogger {

    private const val TAG = "RemoteDiagnostic"

    private var appContext: Context? = null
    private var logFile: File? = null

    fun init(context: Context) {
        appContext = context.applicationContext
        logFile = File(File(context.filesDir, "diagnostics"), "remote.log")
    }

    @Synchronized
    fun log(scene: String, message: String) {
        Log.i(TAG, "[$scene] $message")
        val file = logFile ?: return
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        try {
            file.parentFile?.mkdirs()
            file.appendText("$time [$scene] $message\n")
        } catch (e: Exception) {
            Log.w(TAG, "write failed", e)
        }
    }

    /**
     * Copies the log to exports/remote_diagnostics_<time>.log in the external files dir (or
     * filesDir). Returns null when there is no log or the copy fails.
     */
    @Synchronized
    fun export(): File? {
        val context = appContext ?: return null
        val source = logFile?.takeIf { it.exists() && it.length() > 0 } ?: return null
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "exports")
        val time = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        return try {
            source.copyTo(File(dir, "remote_diagnostics_$time.log"), overwrite = true)
        } catch (e: Exception) {
            Log.w(TAG, "export failed", e)
            null
        }
    }
}
