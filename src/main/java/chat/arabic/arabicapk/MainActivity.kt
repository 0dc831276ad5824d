/*
 * Hosts a WebView that loads one site, shows a splash image until the first page finishes or 1.5 s
 * pass, and links the page to Android features. Links to the start page's host stay in the
 * WebView; other links go to whatever app can open them. File inputs on the page go through
 * onShowFileChooser or the legacy openFileChooser. These park a callback in uploadMessage or
 * mUploadMessage, may first ask for storage and camera permission, and are answered in
 * onActivityResult or onRequestPermissionsResult. Long-pressing an image offers a download through
 * DownloadManager, and mLastImageURI holds the link while permission is asked.
 */
package chat.arabic.arabicapk

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.ContextMenu
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import kotlinx.android.synthetic.main.activity_main.*

import java.io.File

class MainActivity : AppCompatActivity() {

    /**
     * Request codes that route results back: REQUEST_SELECT_FILE for the chooser started by
     * chooseFile, FILECHOOSER_RESULT_CODE for the legacy chooser, and FILE_REQUEST_CODE and
     * FILE_SAVE_CODE for the permission requests made before picking or saving a file. They must
     * stay distinct, since onActivityResult and onRequestPermissionsResult branch on them.
     */
    companion object {
        @JvmField val REQUEST_SELECT_FILE = 100
        @JvmField val FILECHOOSER_RESULT_CODE = 1
        @JvmField val FILE_REQUEST_CODE = 200
        @JvmField val FILE_SAVE_CODE = 201
    }

    /**
     * True for 2 s after the first back press opens the exit dialog; a second press in that window
     * goes to the default back handling.
     */
    private var doubleBackToExitPressedOnce = false

    /**
     * Pending callback for the legacy chooser, which takes a single Uri; it is answered once in
     * onActivityResult and then cleared.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Pending callback for onShowFileChooser. Every path that drops it first passes null, so the
     * page's file input is never left waiting, and a new request ends an old one the same way.
     */
    private var uploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * Where the camera app is told to write its photo; onActivityResult returns this Uri when the
     * chooser result carries no data.
     */
    private var mCapturedImageURI: Uri? = null
    /**
     * Image link remembered from the context menu while storage permission is asked;
     * onRequestPermissionsResult downloads it once FILE_SAVE_CODE is granted.
     */
    private var mLastImageURI: String? = null

    /**
     * Cookie syncing runs only while the activity is in the foreground; onPause stops it, and
     * onPageFinished asks for a sync after each page.
     */
    override fun onResume() {
        CookieSyncManager.getInstance().startSync()

        super.onResume()
    }
    override fun onPause() {
        CookieSyncManager.getInstance().stopSync()

        super.onPause()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        // JavaScript and DOM storage are needed by the page and by the bridge added below; file
        // and content access let the page read local and content URIs.
        webView.settings.apply {

            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            allowContentAccess = true


            useWideViewPort = true
            setSupportZoom(false)
            // From API 17 the page may start audio or video without a tap.
            if (Build.VERSION.SDK_INT >= 17) {
                mediaPlaybackRequiresUserGesture = false
            }
            if (Build.VERSION.SDK_INT >= 21) {
                // Lets HTTPS pages load some HTTP content, and accepts third-party cookies for
                // this WebView.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
            // Hardware layers from API 19 up, software rendering below that.
            if (Build.VERSION.SDK_INT >= 21)
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            else if (Build.VERSION.SDK_INT >= 19)
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            else
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            // Exposes the @JavascriptInterface methods of WebAppInterface to page scripts as
            // window._AndroidInterface; it is added before loadUrl so the first page already has
            // it.
            webView.addJavascriptInterface(WebAppInterface(this@MainActivity), "_AndroidInterface")
        }


        // The start page; its host is also the only one that shouldOverrideUrlLoading keeps inside
        // the WebView.
        webView.loadUrl("https://www.site.example")


        // Lets long presses on the WebView reach onCreateContextMenu.
        registerForContextMenu(webView)

        // Splash fallback: after 1500 ms the image hides and the WebView shows even if
        // onPageFinished has not fired yet. Whichever runs first wins, and the second changes
        // nothing.
        Handler().postDelayed({
            imageView.visibility = View.GONE
            webView.visibility = View.VISIBLE
        }, 1500)

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Only an exact host match stays inside; the bare domain or another subdomain is
                // sent out. Returning true tells the WebView not to load the external link itself.
                return if(Uri.parse(url).host == "www.site.example") {
                    // This is my website, so do not override; let my WebView load the page
                    webView.loadUrl(url);
                    false
                } else {
                    // Otherwise, the link is not for a page on my site, so launch another Activity that handles URLs
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No installed app opens this link; it stays unopened
                    }
                    true
                }
            }

            // Asks for cookies to be written to storage after each page and ends the splash at the
            // first finished load.
            override fun onPageFinished(view: WebView?, url: String?) {
                CookieSyncManager.getInstance().sync()
                imageView.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }


            // Builds a message from the primary error and falls back to the generic text for any
            // other code or a null error. For example, SSL_EXPIRED gives "The certificate has
            // expired. The page will not be loaded." Both buttons call cancel, so the load is
            // dropped either way and proceed is never called.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                val dialog: AlertDialog = AlertDialog.Builder(this@MainActivity).create()

                var message: String = "SSL Certificate error."
                when (error?.getPrimaryError()) {
                    SslError.SSL_UNTRUSTED -> message = "The certificate authority is not trusted."
                    SslError.SSL_EXPIRED   -> message = "The certificate has expired."
                    SslError.SSL_IDMISMATCH -> message = "The certificate hostname mismatch."
                    SslError.SSL_NOTYETVALID -> message = "The certificate is not yet valid."
                    SslError.SSL_DATE_INVALID -> message = "The date of the certificate is invalid"
                }
                message += " The page will not be loaded."

                dialog.setTitle("SSL Certificate Error")
                dialog.setMessage(message)
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    DialogInterface.OnClickListener { _, _ -> handler?.cancel() })
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                    DialogInterface.OnClickListener { _, _ -> handler?.cancel() })
                dialog.show()
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            // For Lollipop 5.0+ Devices
            override fun onShowFileChooser(
                mWebView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {

                // A still-pending callback is answered with null first, so the earlier request
                // ends as a cancel instead of being lost.
                if (uploadMessage != null) {
                    uploadMessage?.onReceiveValue(null)
                    uploadMessage = null
                }

                // When permissions are missing, true is returned while the callback stays stored;
                // onRequestPermissionsResult later either opens the chooser or answers null.
                uploadMessage = filePathCallback
                if(hasFilePermission(FILE_REQUEST_CODE))
                    return chooseFile(true)
                else
                    return true
            }

            // Legacy file chooser callback used by older WebViews
            fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String) {
                // Older WebViews pass a single-Uri callback. Any file type is offered whatever
                // acceptType says, and the pick comes back under FILECHOOSER_RESULT_CODE.
                mUploadMessage = uploadMsg
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "*/*"
                startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULT_CODE
                )
            }

            // Legacy file chooser callback used by older WebViews
            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>?,
                acceptType: String,
                capture: String
            ) {
                // Same as the two-argument form; capture is not used.
                mUploadMessage = uploadMsg
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "*/*"
                startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULT_CODE
                )
            }
        }
    }

    /**
     * Builds a chooser over any openable file, and with grantedCam adds camera capture as an extra
     * option. Returns false and clears uploadMessage when the chooser cannot be started.
     */
    fun chooseFile(grantedCam: Boolean):Boolean{
        val i:Intent = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "*/*"
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if(grantedCam) {
            //folder stuff
            val imageStorageDir = File(
                getExternalCacheDir()?.getAbsolutePath() + File.separator
                        + "browser-photos"
            )
            // The folder must exist before the camera app writes into it; mkdirs does nothing if
            // it is already there.
            imageStorageDir.mkdirs()
            val filename = imageStorageDir.absolutePath + File.separator + System.currentTimeMillis() + ".jpg";
            // Stored before the chooser starts, because onActivityResult needs this path when the
            // camera returns no data.
            mCapturedImageURI = Uri.fromFile(File(filename));
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
        }

        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose your file")
        if(grantedCam)
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(takePictureIntent))
        try {
            startActivityForResult(chooserIntent, REQUEST_SELECT_FILE)
        } catch(e:Exception) {
            uploadMessage = null
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    fun hasFilePermission(code:Int):Boolean {
        // Check multiple permissions if being used
        val firstPermissionResult = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)
        val secondPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Below API 23, permissions come with installation, so true is returned without asking.
        // From 23 up, if camera or storage is missing, both are requested under code and false is
        // returned. The answer arrives in onRequestPermissionsResult with the same code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (firstPermissionResult != PackageManager.PERMISSION_GRANTED || secondPermissionResult != PackageManager.PERMISSION_GRANTED) {
                // This order fixes the order of grantResults: index 0 is storage and index 1 is
                // camera, which onRequestPermissionsResult relies on.
                ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ,Manifest.permission.CAMERA
                ), code)
                return false
            }
        }
        return true
    }



    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray) {
        // If request is cancelled, the result arrays are empty.
        if(requestCode == FILE_REQUEST_CODE){
            // Storage (index 0) must be granted to go on; camera (index 1) only decides whether
            // the capture option is offered. For example, [GRANTED, DENIED] gives result true and
            // grantedCam false, so chooseFile(false) opens a chooser without the camera.
            val result: Boolean = grantResults.isNotEmpty() && grantResults[0] ==PackageManager.PERMISSION_GRANTED
            val grantedCam:Boolean = grantResults.size > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED
            var cancelled:Boolean = false
            if (grantResults.size == 0) {
                cancelled = true
            }
            // On denial the waiting page callback gets null, so its file input is released.
            if (cancelled || !result) {
                // Permission was denied or request was cancelled
                Log.e("lulz","External storage denied")
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
            } else{
                Log.i("lulz","Some or all permissions have been granted by users")
                chooseFile(grantedCam)
            }
        } else if(requestCode == FILE_SAVE_CODE){
            // FILE_SAVE_CODE comes from the image context menu. On grant, the link remembered in
            // mLastImageURI is downloaded; on denial it stays stored and nothing is saved.
            val result: Boolean = grantResults.isNotEmpty() && grantResults[0] ==PackageManager.PERMISSION_GRANTED
            var cancelled:Boolean = false
            if (grantResults.size == 0) {
                cancelled = true
            }
            if (cancelled || !result) {
                // Permission was denied or request was cancelled
                Log.e("lulz","External storage denied")
            } else{
                downloadFile(mLastImageURI);
            }
        }
        return
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // On API 21+, successful results for REQUEST_SELECT_FILE go to the multi-file callback. A
        // cancelled result skips this branch and, unless it carries the legacy code, reaches the
        // final else, which answers null. For example, if the user backs out of the chooser,
        // resultCode is RESULT_CANCELED with code 100, so uploadMessage receives null.
        if (Build.VERSION.SDK_INT >= 21 && resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return
                // The camera app writes to EXTRA_OUTPUT and returns no data Uri, so a null data
                // means the photo path stored by chooseFile is the answer.
                if (intent?.data == null) { //capture-photo mode
                    val results: Array<Uri> = arrayOf(Uri.parse(mCapturedImageURI.toString()));
                    uploadMessage?.onReceiveValue(results)
                } else if (uploadMessage != null) {
                    // parseResult turns the returned Intent into the Uri array the page expects.
                    uploadMessage?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent))

                }
                uploadMessage = null
            }
        } else if (requestCode == FILECHOOSER_RESULT_CODE) {

            if (null == mUploadMessage)
                return
            // Hand back whatever data came with the result, whatever the result code
            var result: Uri? = null
            if(resultCode != RESULT_OK){
                if(intent != null)
                    result = intent.getData()
            }else{
                result = if (intent == null) null else intent.getData()
            }
            // A null result reaches the page as no file chosen.
            mUploadMessage?.onReceiveValue(result)
            mUploadMessage = null
        } else {
            // Any other code clears both callbacks but answers only the multi-file one.
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
            mUploadMessage = null
        }
    }

    override fun onBackPressed() {


        // A second press within 2 s of the first goes to the default back handling; otherwise the
        // confirmation dialog opens.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        } else {
            // our showdialog here
            doubleBackToExitPressedOnce = true
            val builder = AlertDialog.Builder(this)
            builder.setMessage("هل تريد الخروج ؟")
            builder.setCancelable(true)

            // The positive button only moves the task to the background, so the activity and its
            // page stay alive; the negative button just closes the dialog.
            builder.setPositiveButton(
                "نعم"
            ) { dialog, id -> moveTaskToBack(true) }
            builder.setNegativeButton(
                "لا"
            ) { dialog, id ->
                dialog.cancel()
                return@setNegativeButton;
            }

            val dialog: AlertDialog = builder.create()
            dialog.show()
            // Resets the flag after 2000 ms, so a later back press asks again.
            Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        }

    }

    private fun downloadFile(url: String?){
        // URLUtil.isValidUrl rejects null and unknown schemes, so a missing link only shows the
        // error toast.
        if(URLUtil.isValidUrl(url)){
            val request = DownloadManager.Request(Uri.parse(url))
            // The download notification stays visible during and after the download; the toast
            // below appears as soon as the request is queued, before any bytes arrive.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)

            Toast.makeText(this,"تم حفظ الصورة", Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(this,"Invalid image url.", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)

        // hitTestResult describes the element under the long press; for image types its extra
        // holds the image URL.
        val result = webView.hitTestResult
        if (result != null) {
            // Only images, plain or inside a link, get the download entry; other targets get the
            // default menu.
            when (result.type) {
                WebView.HitTestResult.IMAGE_TYPE,
                WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                    menu.add("تنزيل الصورة")
                        .setOnMenuItemClickListener { item ->
                            // Save now, or remember the image until storage permission is granted
                            if(hasFilePermission(FILE_SAVE_CODE)){
                                downloadFile(result.extra)
                            }else{
                                mLastImageURI = result.extra
                            }
                            true
                        }
                }
            }
        }
    }


}
