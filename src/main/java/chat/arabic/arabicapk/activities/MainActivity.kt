/*
 * Hosts the app's single WebView screen. onCreate builds the layout by hand, sets up the WebView's
 * settings, cookies and JavaScript bridge, then hands navigation, file choosing and a startup
 * coroutine to helper objects that receive this activity. Those helpers and the bridge call back
 * into its public fields and methods, so fcmToken, fileCallback, cameraImageUri and
 * pendingDownloadUrl act as state shared between them. A permission result with code 200 opens
 * openFileChooser, whose result returns to onActivityResult with code 100; there the picked URIs
 * go to fileCallback, which is then cleared. A result with code 201 resumes a download of
 * pendingDownloadUrl.
 */
package chat.arabic.arabicapk.activities

import app.web.FcmTokenListener
import app.web.FileChooserChromeClient
import app.web.HitTestMenuItemListener
import app.web.ExternalLinkWebViewClient
import app.web.StartupBlock

import webbridge.WebAppInterface

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.provider.MediaStore
import android.util.Log
import android.view.ContextMenu
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.viewbinding.ViewBindings

import chat.arabic.arabicapk.R
import chat.arabic.arabicapk.databinding.ActivityMainBinding

import com.google.firebase.messaging.FirebaseMessaging

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding

    /**
     * URL held across the asynchronous permission dialog; onRequestPermissionsResult passes it to
     * downloadImage when code 201 is granted.
     */
    var pendingDownloadUrl: String? = null
    /**
     * Epoch milliseconds of the last back press that showed the exit toast; the starting value of
     * 0 means the first press never exits.
     */
    var lastBackPressTime = 0L
    val backPressIntervalMs =
        2000 // Maximum interval between back presses to consider as a double-back action

    /**
     * Callback from the WebView's file chooser; it takes a single answer (URIs or null), and each
     * path that answers it sets the field back to null.
     */
    var fileCallback: ValueCallback<Array<Uri>>? = null
    var cameraImageUri: Uri? = null

    /**
     * Returned as is to page script by the bridge's getFCMToken; null until something assigns it.
     */
    public var fcmToken: String? = null;

    /**
     * Only request code 100 delivers URIs on success. Any non-OK result except code 1 answers the
     * pending callback with null, so the page's file input is not left waiting.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                val callback = fileCallback ?: return
                if (data?.data == null) {
                    // No result uri: the photo was written to the camera output uri
                    val results = arrayOf(Uri.parse(cameraImageUri.toString()))
                    fileCallback?.onReceiveValue(results)
                } else {
                    // parseResult takes the picked URI out of the returned intent and wraps it in
                    // an array.
                    callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                }
                // Cleared so a later result cannot answer the same callback a second time.
                fileCallback = null
            }
        } else {
            // Non-OK results for code 1 are ignored and leave fileCallback untouched.
            if (requestCode == 1) {
                return
            }
            fileCallback?.onReceiveValue(null)
            fileCallback = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Host list passed to ExternalLinkWebViewClient below, which uses it when handling
        // navigation.
        val validUrls = listOf("www.messenger.example", "messenger.example", "talkroom.example");

        WebView.setWebContentsDebuggingEnabled(true);

        super.onCreate(savedInstanceState)
        val inflater = layoutInflater
        // The layout is inflated and bound by hand. The null checks below fail fast and name the
        // missing resource if the layout lacks either view.
        val view = inflater.inflate(R.layout.activity_main, null, false)

        val imageView =
            ViewBindings.findChildViewById<ImageView>(view, R.id.constraintLayout)
        if (imageView == null) {
            val missingId = view.resources.getResourceName(R.id.constraintLayout)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val wv1View = ViewBindings.findChildViewById<WebView>(view, R.id.wv1)
        if (wv1View == null) {
            val missingId = view.resources.getResourceName(R.id.wv1)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        // The root view must itself be a ConstraintLayout; otherwise this cast throws
        // ClassCastException.
        val constraintLayout = view as ConstraintLayout
        binding = ActivityMainBinding(constraintLayout, imageView, wv1View)

        setContentView(constraintLayout)

        val fm = FirebaseMessaging.getInstance()
        // The token task finishes later on FcmTokenListener, so nothing in onCreate can rely on
        // the token being available.
        fm.token.addOnCompleteListener(FcmTokenListener(this))

        //enable JavaScript in the WebView
        val webSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true

        //enable DOM-Storage in the WebView (for localStorage)
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true

        // Text zoom is pinned at 100 percent so page fonts render at the sizes the page sets.
        webSettings.setUseWideViewPort(true);
        webSettings.setTextZoom(100);

        //disable zoom
        webSettings.setSupportZoom(false);

        //enable autoplay without user action
        webSettings.mediaPlaybackRequiresUserGesture = false

        //allow mixed passive content such as images and media (HTTPS -> HTTP)
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        val cookieManager = CookieManager.getInstance()
        // WebViews reject third-party cookies by default on Android 5.0 and later, so they are
        // enabled for this WebView.
        cookieManager.setAcceptThirdPartyCookies(binding.webView, true)


        binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Page script reaches the @JavascriptInterface methods as window._AndroidInterface. The
        // interface applies to pages loaded afterwards, so it is added before the startup
        // coroutine is launched.
        binding.webView.addJavascriptInterface(WebAppInterface(this), "_AndroidInterface");

        // Start the activity's startup work on the main thread
        CoroutineScope(Dispatchers.Main).launch(block = StartupBlock(this, null))

        binding.webView.webViewClient = ExternalLinkWebViewClient(validUrls, this)

        binding.webView.webChromeClient = FileChooserChromeClient(this)

        //bind long-click event to WebView
        registerForContextMenu(binding.webView)
    }

    /**
     * With the 2000 ms window: a press at t=10000 shows the toast and records 10000. A second
     * press at t=11500 passes 10000+2000 > 11500 and exits. A press at t=12500 instead shows the
     * toast again and records 12500.
     */
    override fun onBackPressed() {
        // Check if it's time to trigger the double-back action
        if (lastBackPressTime + backPressIntervalMs > System.currentTimeMillis()) {
            // Double-back detected, perform the actual back action
            Log.i("double", "d");
            super.onBackPressed()
        } else {
            // Display a toast to inform the user about the double-back behavior
            Toast.makeText(baseContext, "Tap back button in order to exit", Toast.LENGTH_SHORT)
                .show()

            // Update the lastBackPressTime to the current time
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // hitTestResult describes what lay under the last touch, so the item is added only when
        // the long-press hit an image or a linked image.
        val result = binding.webView.hitTestResult
        if (result.type == WebView.HitTestResult.IMAGE_TYPE || result.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            val downloadImage = menu.add("تنزيل الصورة")
            // The listener receives this activity and the hit result captured now, because a later
            // read of hitTestResult may describe a different touch.
            downloadImage.setOnMenuItemClickListener(
                HitTestMenuItemListener
                    (this@MainActivity, result)
            )
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces getIntent() so later reads see the newest launch intent, not the one the
        // activity was created with.
        setIntent(intent)
    }

    override fun onPause() {
        // Cookie syncing runs only while the activity is in the foreground.
        CookieSyncManager.getInstance().stopSync()
        super.onPause()
    }

    override fun onResume() {
        CookieSyncManager.getInstance().startSync()
        super.onResume()
    }

    /**
     * Returns:
     * true if it can open the file chooser.
     * false if it cannot open the file chooser.
     */
    fun openFileChooser(isCameraRequested: Boolean): Boolean {
        // Local copy because Kotlin parameters are read-only and the flag is narrowed below.
        var isCameraRequested = isCameraRequested
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.setType("*/*")

        // The camera intent is not offered on Android 11 (API 30) and above.
        isCameraRequested = isCameraRequested && Build.VERSION.SDK_INT < Build.VERSION_CODES.R
        // When isCameraRequested is true, try to request the camera picture.
        val getPictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (isCameraRequested) {
            // Create the File where the photo should go
            val imagePath = File(externalCacheDir?.absolutePath + File.separator + "browser-photos")
            imagePath.mkdirs()
            // A millisecond timestamp as the name gives each capture its own file, so captures in
            // different milliseconds never overwrite one another.
            val file = File(
                imagePath.absolutePath
                        + File.separator
                        + System.currentTimeMillis() + ".jpg"
            )
            // Kept for onActivityResult, because a camera result that writes to EXTRA_OUTPUT
            // carries no data URI.
            cameraImageUri = Uri.fromFile(file)
            getPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
        }

        // Creates the chooser
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)

        // Sets the camera request extra data to the intent
        if (isCameraRequested) {
            // EXTRA_INITIAL_INTENTS lists the camera app next to the file pickers in the same
            // chooser.
            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                arrayOf(getPictureIntent)
            )
        }

        // Sets up the chooser intent
        chooserIntent.putExtra(
            Intent.EXTRA_INTENT,
            i
        )
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose your file")

        // Starts the chooser intent activity
        try {
            // Request code 100 routes the result to the onActivityResult branch that answers
            // fileCallback.
            startActivityForResult(
                chooserIntent,
                100
            )
        } catch (ex: Exception) {
            // On failure the callback is dropped without an answer, and false tells the caller
            // that no chooser opened.
            fileCallback = null
            Toast.makeText(this, ex.message, Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    /**
     * Handles permission request result.
     *
     * @param requestCode       an integer indicates that which file type is requested.
     * @param permissions       an array contains requested permissions.
     * @param grantResults      an array contains permission results. It can be either
     * PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults follow the order of the requested array. getOrNull yields null for a
        // missing index, and null never equals PERMISSION_GRANTED, so a cancelled request (empty
        // array) counts as denied.
        if (requestCode == 200) {
            // Check if the camera & external storage permissions are granted.
            // If granted, open the file chooser, If not deny.
            val isExternalStorageGranted = grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED
            val cameraGranted =
                grantResults.getOrNull(1) == PackageManager.PERMISSION_GRANTED

            //If request is cancelled, the result arrays are empty.
            if (!(grantResults.size > 0 && isExternalStorageGranted)) {
                Log.e("log", "External storage denied")
                if (fileCallback != null) {
                    fileCallback!!.onReceiveValue(null)
                    fileCallback = null
                }
            } else {
                Log.i("log", "Some or all permissions have been granted by users")
                // The camera entry is offered only if the second permission was granted, and
                // openFileChooser drops it again on Android 11 and above.
                openFileChooser(cameraGranted)
            }
        }
        // Code 201 resumes a deferred image download using the URL stored in pendingDownloadUrl.
        if (requestCode == 201) {
            val isGranted = grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED
            if (grantResults.isEmpty() || !isGranted) {
                Log.e("log", "External storage denied")
            } else {
                downloadImage(pendingDownloadUrl)
            }
        }
    }

    /**
     * isValidUrl rejects null and strings without a recognised scheme, so a null URL leads to the
     * error toast. The file name is guessed from the URL alone, because no Content-Disposition or
     * MIME type is passed. DownloadManager does the transfer in the background, so the success
     * toast means the download was queued, not finished.
     */
    fun downloadImage(downloadUrl: String?) {
        if (URLUtil.isValidUrl(downloadUrl)) {
            val request = DownloadManager.Request(Uri.parse(downloadUrl))
            val nameOfFile = URLUtil.guessFileName(downloadUrl, null, null)
            request.setTitle(nameOfFile)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nameOfFile)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.enqueue(request)
            Toast.makeText(this, "تم حفظ الصورة", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "Invalid image url.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Requests runtime permission for the camera.
     *
     * @return a boolean value indicates that the app has permission or not.
     */
    fun requestCameraPermissions(requestCode: Int): Boolean {
        // Check the camera permission is granted or not
        val isCamera = checkPermission(
            Manifest.permission.CAMERA, Process.myPid(), Process.myUid()
        )
        val isWriteStorage = checkPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()
        )

        // Ask for the camera permission before opening it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (isCamera != PackageManager.PERMISSION_GRANTED || isWriteStorage != PackageManager.PERMISSION_GRANTED)) {
            // Returns true without prompting below Android 6, or when camera and storage are both
            // granted. Otherwise it starts the dialog and returns false, and the outcome arrives
            // in onRequestPermissionsResult under the given requestCode.
            val permissions =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.CAMERA
                    )
                } else {
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                };
            ActivityCompat.requestPermissions(
                this,
                permissions,
                requestCode
            )
            return false
        }
        return true
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }
}
