/*
 * Acts as the view of a MainScreenPresenter, which it builds when constructed, starts in onCreate
 * and stops in onDestroy. The presenter drives four containers from the layout: the splash is
 * emptied once onLoginSectionReady is called, the login view is added or removed, all section
 * views are added hidden and switchToTab shows one, and a progress overlay is toggled. Back
 * presses and activity results go to the presenter's sections, while permission and file results
 * go to the one pending callback kept for each request code. Many of the presenter's hooks return
 * empty or fixed defaults here.
 */
package app.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.cart.screen.ScreenBuilder
import app.di.definitions.CurrentActivityHolder
import app.injection.provider.TokenProvider
import app.injection.script.Injection
import app.tabbar.ExporterPresenter
import app.webview.bridge.callback.UrlCallback
import app.webview.links.openUrl
import com.clubautomation.atlantic.coast.R
import com.mivario.mobile.framework.MainScreenPresenter
import com.mivario.mobile.framework.biometrics.ConfigRepository
import com.mivario.mobile.framework.data.login.LoginEventListener
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate
import org.koin.android.ext.android.get
import session.data.LoginFormMatcher
import webview.intercept.WebResourceInterceptor

/**
 * The main screen: a splash until the config is there, then the login section or the web sections
 * with their tab bar. Subclasses add login listeners, the splash view and work to do once the
 * sections are ready.
 */
open class MainActivity2 : AppCompatActivity(), MainScreenPresenter.View {

    /**
     * Assigned in init, so it already exists when onCreate runs.
     */
    val presenter: MainScreenPresenter

    init {
        // The tab bar, the screen builder and the biometrics prompt are built for this activity.
        CurrentActivityHolder.diCurrentActivity = this
        presenter = MainScreenPresenter(this, get<ScreenBuilder>(), get<ConfigRepository>(), get<ExporterPresenter>())
    }

    /**
     * Set in onCreate from the layout, so touching any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var splashContainer: FrameLayout
    private lateinit var loginContainer: FrameLayout
    private lateinit var sectionContainer: FrameLayout
    private lateinit var progressContainer: View

    /**
     * Only one pending request of each kind is held: a second request before the result replaces
     * the earlier callback, which is then never called.
     */
    private var locationCallback: ((Boolean) -> Unit)? = null
    private var fileUploadCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Handed to the presenter through loginListeners; it is empty unless a subclass overrides it.
     */
    open val loginEventListeners: List<LoginEventListener>
        get() = emptyList()

    /**
     * Put into the splash container in onCreate; the default is a blank view.
     */
    open fun createSplashView(): View = View(this)

    /** Called once the content sections are shown. */
    open fun onReady() {
    }

    /**
     * The containers are looked up before presenter.start(), so any view call that start makes
     * finds them set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_screen)
        splashContainer = findViewById(R.id.splashContainer)
        loginContainer = findViewById(R.id.loginContainer)
        sectionContainer = findViewById(R.id.sectionContainer)
        progressContainer = findViewById(R.id.progressContainer)
        splashContainer.addView(createSplashView())
        presenter.start()
    }

    /**
     * The presenter is stopped while the activity is still intact, before super tears it down.
     */
    override fun onDestroy() {
        presenter.stop()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The current section consumes back while it has somewhere to go back to.
        val section = presenter.sections.getOrNull(presenter.currentTabIndex)
        // getOrNull gives null when there are no sections yet or the index is out of range, and
        // back then goes straight to the system.
        if (section == null || !section.handleBackPress()) {
            sendBackButtonClickToSystem()
        }
    }

    /**
     * any stops at the first section that returns true, so later sections do not see a result that
     * was already handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_FILE_UPLOAD) {
            // parseResult yields null on a cancel, which still answers the page's callback;
            // clearing the callback lets the next upload register a new one.
            fileUploadCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            fileUploadCallback = null
            // Returning here keeps the upload's request code away from the sections.
            return
        }
        // Barcode scans come back to the section that started them.
        presenter.sections.any { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_LOCATION) {
            // True if either requested permission was granted, so coarse alone counts; an
            // interrupted request gives an empty grantResults and so false.
            locationCallback?.invoke(grantResults.any { it == PackageManager.PERMISSION_GRANTED })
            locationCallback = null
        }
    }

    // MainScreenPresenter.View

    override val homeSectionIndex: Int
        get() = 0

    override fun clearViews() {
        loginContainer.removeAllViews()
        sectionContainer.removeAllViews()
    }

    /**
     * Any earlier login view is removed first, so only one is shown, filling the container.
     */
    override fun showLogin(view: View) {
        loginContainer.removeAllViews()
        loginContainer.addView(view, MATCH_PARENT, MATCH_PARENT)
        loginContainer.visibility = View.VISIBLE
    }

    /**
     * Hidden and emptied, so the login view does not stay in the hierarchy.
     */
    override fun hideLogin() {
        loginContainer.visibility = View.GONE
        loginContainer.removeAllViews()
    }

    override fun onLoginSectionReady() {
        // The config is there: the splash gives way to the login or content views.
        splashContainer.removeAllViews()
        splashContainer.visibility = View.GONE
    }

    /**
     * Every section view starts hidden, and children keep the list order, which switchToTab relies
     * on to match tab indices to children.
     */
    override fun showContent(views: List<View>) {
        sectionContainer.removeAllViews()
        for (view in views) {
            view.visibility = View.GONE
            sectionContainer.addView(view, MATCH_PARENT, MATCH_PARENT)
        }
    }

    override fun switchToTab(index: Int) {
        // An index outside 0 until childCount hides every section, e.g. index 3 with three
        // children.
        for (i in 0 until sectionContainer.childCount) {
            sectionContainer.getChildAt(i).visibility = if (i == index) View.VISIBLE else View.GONE
        }
    }

    override fun showProgress() {
        progressContainer.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressContainer.visibility = View.GONE
    }

    override fun areCssInterceptorsEnabled(): Boolean = true

    override fun getInterceptors(): List<WebResourceInterceptor> = emptyList()

    override fun getJsInjections(): Map<Int, List<Injection>> = emptyMap()

    override fun getJsInterfaces(): List<TokenProvider> = emptyList()

    override fun requestLocationPermission(callback: (Boolean) -> Unit) {
        // Already granted: the callback is answered at once and not stored; otherwise fine and
        // coarse are both asked for under REQUEST_CODE_LOCATION.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback(true)
            return
        }
        locationCallback = callback
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            REQUEST_CODE_LOCATION
        )
    }

    override fun requestFileUpload(
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams,
    ) {
        // Held until onActivityResult receives REQUEST_CODE_FILE_UPLOAD.
        fileUploadCallback = filePathCallback
        startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_UPLOAD)
    }

    override fun getSectionProgress(): View {
        // Each section shows its own copy.
        val progress = FrameLayout(this)
        // The white background makes the overlay opaque, with the spinner centred at its own size.
        progress.setBackgroundColor(Color.WHITE)
        progress.addView(
            ProgressBar(this),
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
        return progress
    }

    override val sectionListeners: Map<Int, List<UrlCallback>>
        get() = emptyMap()

    override val deepLinkUrl: String?
        get() = intent?.dataString

    override fun getUserAgentSuffix(): String = ""

    override val loginListeners: List<LoginEventListener>
        get() = loginEventListeners

    override fun shouldOverrideDeepLink(url: String): Boolean = false

    override fun getConfigFileName(): String = CONFIG_FILE_NAME

    override val defaultFileDownloadDelegate: LoginFormMatcher =
        LoginFormMatcher { url, _, _, _, _ ->
            openUrl(this, url)
            true
        }

    override val barcodeDelegates: Map<Int, BarcodeDelegate>
        get() = emptyMap()

    override fun onSectionsReady() {
        // Forwards to the subclass hook.
        onReady()
    }

    override fun sendBackButtonClickToSystem() {
        // Calls the base class directly, because calling this class's onBackPressed would ask the
        // section again and come back here.
        super.onBackPressed()
    }

    companion object {
        const val CONFIG_FILE_NAME = "app_config.json"
        /**
         * The upload code is matched before the sections get a result, so codes that sections
         * check must differ from it.
         */
        private const val REQUEST_CODE_LOCATION = 10002
        private const val REQUEST_CODE_FILE_UPLOAD = 10003
        private const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
