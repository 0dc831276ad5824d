/*
 * Serves as the JavaScript bridge that MainActivity adds to its WebView. Page scripts call these
 * methods to check and request microphone permission, record audio, fetch the recording as Base64
 * text, show toasts and tint the status bar. startRecording and stopRecording share the recorder
 * field and one fixed file in the external cache, so they must be called in that order and for one
 * recording at a time. The context must be an Activity, since permission requests and window
 * access cast it.
 */
package chat.arabic.arabicapk

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaRecorder
import android.os.Build
import android.util.Base64
import android.view.Window
import android.webkit.JavascriptInterface
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import java.io.File
import java.io.IOException

@Suppress("DEPRECATION")
/** Instantiate the interface and set the context */
class WebAppInterface(private val mContext: Context) {

    private var recorder:MediaRecorder? = null


    /**
     * Reads the whole file into memory; NO_WRAP keeps the output free of line breaks, so it
     * reaches JavaScript as one plain string.
     */
    private fun convertToBase64(attachment: File): String {
        return Base64.encodeToString(attachment.readBytes(), Base64.NO_WRAP)
    }


    @JavascriptInterface
    fun hasAudioPermission() :Boolean {
        // Only checks; unlike startRecording, it never asks for the permission.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }
    @JavascriptInterface
    fun startRecording():Boolean {

        // Check multiple permissions if being used

        var firstPermissionResult = ContextCompat.checkSelfPermission(mContext,Manifest.permission.RECORD_AUDIO)

        // Without RECORD_AUDIO on API 23+, the request is shown and false is returned at once. The
        // grant itself starts no recording, so the page has to call again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (firstPermissionResult != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext as Activity, arrayOf(
                    Manifest.permission.RECORD_AUDIO
                ), 1)
                return false
            }
        }

        var dest = mContext.externalCacheDir?.absolutePath+"/recording.3gp"
        // The setters follow MediaRecorder's required order: source, then format, then output and
        // encoder settings, then prepare and start. The output is AAC at 128 kbps and 44.1 kHz,
        // and each call overwrites the same file.
        this.recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(dest)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioEncodingBitRate(128000)
            setAudioSamplingRate(44100)
            try {
                prepare()
            } catch (e: IOException) {
                Toast.makeText(mContext, "prepare() failed", Toast.LENGTH_SHORT).show()
                release()
                // This return leaves before the assignment above completes, so recorder keeps its
                // earlier value.
                return false
            }

            start()
        }

        return true
    }

    @JavascriptInterface
    fun stopRecording():String {

        var dest = mContext.externalCacheDir?.absolutePath+"/recording.3gp"

        // With no active recorder this block is skipped, and whatever file is at the path is still
        // read and encoded.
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
        // Returns the whole finished file as Base64.
        return convertToBase64(File(dest))
    }

    /** Show a toast from the web page */
    @JavascriptInterface
    fun showToast(toast: String) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    fun setStatusBarColor(r:Int,g:Int,b:Int){
        // The cast needs the bridge to have been built with an Activity. r, g and b are each
        // 0–255; for example, (255, 0, 0) gives opaque red.
        val window: Window = (mContext as Activity).window
        // Bridge calls come on a background thread; the window is changed on the UI thread
        mContext.runOnUiThread { window.statusBarColor = Color.rgb(r,g,b) }


    }
    /**
     * Returns a constant; nothing in this class changes it.
     */
    @JavascriptInterface
    fun getVersion():Int{
        return 101;
    }

}
