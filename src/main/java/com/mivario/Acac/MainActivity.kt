/*
 * Specializes the shared main activity for this app. It supplies a splash view and a single login
 * listener, and asks for camera permission when the tab at index 1 is chosen. It also turns
 * web-view downloads that carry a base64 image into JPEG files in the shared Pictures folder. A
 * download flows from each section's web view bridge to saveImageToFile, which decodes a bitmap,
 * then to saveMediaToStorage, which writes it. Network callbacks are registered in onStart and
 * removed in onStop, so those two must stay paired.
 */
package com.mivario.Acac

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.network.NetworkStateCallback
import app.core.network.cache.CacheController
import app.network.dialog.NoConnectionDialogFragment
import app.main.MainActivity2
import session.callbacks.ProgressHandler
import session.callbacks.SessionCallback
import session.data.LoginFormMatcher
import com.clubautomation.atlantic.coast.R
import com.mivario.mobile.framework.data.login.LoginEventListener
import util.logging.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class MainActivity: MainActivity2() {

    /**
     * Built in the constructor from presenter.loginWatcher, so presenter must already be usable
     * when this initializer runs.
     */
    private val cacheController: CacheController =
        CacheController(this.presenter.loginWatcher)

    /**
     * The getter runs on every read, logging each time and returning a new one-element list around
     * the same cacheController.
     */
    override val loginEventListeners: List<LoginEventListener>
        get() {
            Logger.log("Login flow getLoginListeners")
            return listOf(cacheController)
        }

    override fun createSplashView(): View {
        // Inflated with a null parent, so the caller decides where the view is attached.
        return View.inflate(this, R.layout.view_splash_screen, null)
    }

    companion object {
        /**
         * Ties the request in onReady to the check in onRequestPermissionsResult; both sides must
         * use this same value.
         */
        private const val REQUEST_CODE_CAMERA_PERMISSION = 10001
    }

    override fun onReady() {

        // A prompt is shown only while the permission is denied, so an already granted camera
        // opens the tab without any dialog.
        this.presenter.tabHolder.tabListener = ProgressHandler { index ->
            // The tab at index 1 needs the camera
            if(index == 1) {
                if (
                    ContextCompat.checkSelfPermission(
                        this@MainActivity,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_DENIED
                ) {

                    // The answer comes to onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(
                        this@MainActivity,
                        arrayOf(Manifest.permission.CAMERA),
                        REQUEST_CODE_CAMERA_PERMISSION
                    )

                }
            }
        }

        // Each section's bridge gets its own delegate object, and every one of them passes the
        // download URL to saveImageToFile.
        this.presenter.sections.map { it.webViewBridge }.forEach {
            it.setDownloadDelegate(object: LoginFormMatcher {
                override fun matches(url:String, userAgent:String, contentDisposition:String, mimeType:String, contentLength: Long): Boolean {

                    Log.i("MainActivity", "FileDownloadDelegate url=$url")
                    this@MainActivity.saveImageToFile(url)
                    return false
                }
            })
        }
    }

    private fun saveImageToFile(dataStr: String) {
        Log.i("MainActivity", "saveImageToFile")

        // Data URI: the base64 payload follows the comma
        val chunks = dataStr.split(",")

        // For "data:image/png;base64,AAAA" the second chunk is "AAAA". A string with no comma
        // yields one chunk, so getOrNull(1) is null and nothing is saved. Only chunk 1 is used, so
        // text after a second comma is dropped.
        val base64Image = chunks.getOrNull(1)
        if (base64Image != null) {
            // Flag 0 is Base64.DEFAULT; malformed base64 makes decode throw
            // IllegalArgumentException, and then nothing is saved.
            val data = try { Base64.decode(base64Image, 0) } catch (e: IllegalArgumentException) { return }
            // decodeByteArray returns null when the bytes are not an image, and then nothing is
            // saved.
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            if (bitmap != null) saveMediaToStorage(bitmap)
        }
    }

    private fun saveMediaToStorage(bitmap: Bitmap) {
        Log.i("MainActivity", "saveMediaToStorage")
        // The name comes from the current milliseconds, for example 123456789.jpg, so two saves in
        // the same millisecond get the same name.
        val filename = "${System.currentTimeMillis()}.jpg"
        var fos: OutputStream? = null
        // From API 29 the image goes through MediaStore under Pictures; older versions write a
        // file straight into the public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.i("MainActivity", "saveMediaToStorage filename=$filename")
            this.contentResolver?.also { resolver ->

                // Content resolver will process the contentvalues
                val contentValues = ContentValues().apply {

                    // putting file information in content values
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }

                // Inserting the contentValues to
                // contentResolver and getting the Uri
                val imageUri: Uri? = resolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
                Log.i("MainActivity", "saveMediaToStorage imageUri=$imageUri")
                // If insert returned null, fos stays null and nothing is written. The viewer
                // intent is started before the bitmap is compressed into the stream at the end of
                // the method.
                fos = imageUri?.let { resolver.openOutputStream(it) }
                if (imageUri != null) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.setDataAndType(imageUri, "image/*")
                    startActivity(intent)
                }
            }

        } else {
            val imagesDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val image = File(imagesDir, filename)
            // Any FileNotFoundException from opening the file is not caught here, so it propagates
            // out of this method.
            fos = FileOutputStream(image)
        }
        // use closes the stream after compress, even if compress throws. A quality of 100 is the
        // highest JPEG setting.
        fos?.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so it is already set while the base class's onCreate
        // runs.
        cacheController.activity = this
        super.onCreate(savedInstanceState)
        // Tests the debuggable bit, so only debuggable builds turn on web contents debugging, and
        // then for every WebView in the process.
        if (0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(true)
        }
        this.presenter.biometricsHolder.biometricsCallback = object: SessionCallback {
            override fun onDone() {
                // Nothing to do when the session is done
            }
        }
    }

    /**
     * The same instance must be passed to register and unregister.
     */
    private val networkStateCallback = NetworkStateCallback(this)

    override fun onStart() {
        super.onStart()
        val connectivityManager = this.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // An empty NetworkRequest matches every network, so NetworkStateCallback hears about all
        // of them; the callback is registered on the application context while the activity is
        // started, so only the activity in front acts on network changes.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkStateCallback
        )
    }

    /**
     * Unregisters before super.onStop, the reverse of the order used in onStart.
     */
    override fun onStop() {
        (this.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .unregisterNetworkCallback(networkStateCallback)
        super.onStop()
    }

    /**
     * Created on first access, then the same dialog instance is returned on every later read.
     */
    val serviceInstance: NoConnectionDialogFragment by lazy { NoConnectionDialogFragment() }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // firstOrNull treats an empty result, as from an interrupted request, as not granted.
            // A grant is only logged here.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                Log.i("MainActivity", "REQUEST_CODE_LOCATION_PERMISSION granted")
            }
        }
    }
}
