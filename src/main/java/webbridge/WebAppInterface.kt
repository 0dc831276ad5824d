/*
 * Exposes native features to page JavaScript through the WebView bridge: the push token held by
 * MainActivity, a fixed version number, status bar color, audio recording, toasts and clipboard
 * copy. Page scripts can call only the @JavascriptInterface methods, and those calls arrive on a
 * WebView background thread, not the UI thread. Recording keeps state: startRecording creates the
 * MediaRecorder held in recorder and writes to a fixed file in the external cache. stopRecording
 * stops it and returns that file's bytes as Base64, so the two calls must come in that order.
 */
package webbridge

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaRecorder
import android.os.Build
import android.os.Process
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast

import androidx.core.app.ActivityCompat

import chat.arabic.arabicapk.activities.MainActivity

import java.io.File
import java.io.IOException

class WebAppInterface(private val activity: MainActivity) {

    /**
     * Active recorder between startRecording and stopRecording; stopRecording sets it back to
     * null.
     */
    private var recorder: MediaRecorder? = null

    @JavascriptInterface
    fun getFCMToken(): String? {
        return activity.fcmToken
    }

    @JavascriptInterface
    fun getVersion(): Int {
        // Returned unchanged; page script sees this constant as the native version.
        val version = 107
        return version

    }

    @JavascriptInterface
    fun setStatusBarColor(r: Int, g: Int, b: Int) {
        // The three components are joined without separators, so (1,23,4) and (12,3,4) both log as
        // 1234.
        Log.i("statusbar", "$r$g$b")
        // Bridge calls come on a background thread; the window is changed on the UI thread
        activity.runOnUiThread { activity.window.statusBarColor = Color.rgb(r, g, b) }
        return
    }

    /**
     * Only checks the permission; unlike startRecording it never shows a prompt.
     */
    @JavascriptInterface
    fun hasAudioPermission(): Boolean {
        val permission = Manifest.permission.RECORD_AUDIO
        val grant =
            activity.checkPermission(permission, Process.myPid(), Process.myUid())
        return grant == PackageManager.PERMISSION_GRANTED

    }

    @JavascriptInterface
    fun startRecording(): Boolean {

        val permission = Manifest.permission.RECORD_AUDIO
        val grant = activity.checkPermission(permission, Process.myPid(), Process.myUid())

        // Below Android 6 permissions are granted at install time, so the runtime request is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (grant != PackageManager.PERMISSION_GRANTED) {
                // The prompt is asynchronous: this call returns false at once, and nothing here
                // retries, so recording starts only when the page calls startRecording again.
                ActivityCompat.requestPermissions(
                    activity, arrayOf(permission),
                    1
                );
                return false
            }
        }

        val externalFilesDir = activity.externalCacheDir
        val outputFile =
            externalFilesDir?.absolutePath + "/recording.mp3"
        // MediaRecorder must be configured in this order (source, output format, file and encoder)
        // before prepare(); it throws IllegalStateException when calls come out of sequence.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(outputFile)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioEncodingBitRate(128000)
            setAudioSamplingRate(44100)

            try {
                prepare()
            } catch (e: IOException) {
                Toast.makeText(activity, "prepare() failed", Toast.LENGTH_SHORT).show()
                // A failed prepare() releases the native recorder and reports false to the page.
                release()
                return false
            }

            start()
        }
        return true
    }

    @JavascriptInterface
    @Throws(IOException::class)
    fun stopRecording(): String {
        // Stopping and releasing first makes sure the file is fully written before it is read
        // below.
        recorder?.apply {
            try {
                stop()
            } catch (e: RuntimeException) {
                // Stopped before any audio came in: nothing was recorded
                release()
                recorder = null
                return ""
            }
            release()
        }
        recorder = null

        val externalFilesDir = activity.externalCacheDir
        val outputFile =
            externalFilesDir?.absolutePath + "/recording.mp3"

        val file = File(outputFile)

        // The whole recording is read into memory, and NO_WRAP keeps the Base64 string free of
        // line breaks, so page script can use it directly.
        val fileContent: ByteArray = file.readBytes()

        return Base64.encodeToString(fileContent, Base64.NO_WRAP)
    }

    @JavascriptInterface
    fun showToast(toast: String) {
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show()
    }

    @JavascriptInterface
    fun copyToClipboard(text: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // Create a new ClipData object
        val clip = ClipData.newPlainText("Messenger", text)

        // Set the clipboard's primary clip
        clipboard.setPrimaryClip(clip)
    }
}
