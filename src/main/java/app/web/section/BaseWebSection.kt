/*
 * Hosts a web page inside a screen section: it inflates a layout with a WebView, two side drawers,
 * pull-to-refresh and a progress overlay, configures the WebView from a WebPageConfig, and feeds
 * page events into a WebPagePresenter. Page start, finish and progress callbacks dispatch script
 * injections through presenter.bridge with the Start, End and Continuous run types, and pass every
 * registered UrlCallback to a matching action object. A repeating main-looper tick re-runs the
 * Continuous injections and refreshes the navbar while the presenter is resumed or loading; reset
 * stops it. Web content reaches native code through webApi and the "fa_barcode" JavaScript
 * interface, and scan results come back through onActivityResult as a URL to load. setHeader must
 * be called before getView, because getView reads the lateinit progress delegate.
 */
package app.web.section

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.injection.script.Injection
import app.injection.script.ResultInjection
import app.injection.script.ScriptHost
import app.navbar.event.NavbarMarker
import app.navbar.event.NavbarEvent.NavbarSide
import app.section.spacer.element.SpaceElementContract
import app.section.barcode.BarcodeJsInterface
import app.section.barcode.BarcodeScannerLauncher
import app.section.barcode.PassthroughBarcodeDelegate
import app.section.view.ScreenSection
import app.section.view.SectionCallback
import app.section.view.SectionMarker
import app.section.view.ViewProvider
import app.sidemenu.view.MenuAdapter
import app.sidemenu.view.MenuItem
import app.webview.bridge.WebViewBridge
import app.webview.bridge.callback.UrlCallback
import app.webview.links.forEachSafe
import app.webview.links.openUrl
import app.web.section.WebPagePresenter.WebPageView
import com.clubautomation.atlantic.coast.R
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate
import com.mivario.mobile.framework.section.impl.base.SwipeRefreshWebView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.zxing.integration.android.IntentIntegrator
import util.logging.Logger
import session.data.LoginCallback
import session.data.LoginFormMatcher

/**
 * startingUrl is mutable and is the page load() and reloadStartingUrl navigate to; handleUrl also
 * treats an exact match of it as belonging to this section.
 */
@SuppressLint("SetJavaScriptEnabled")
abstract class BaseWebSection(
    @JvmField val context: AppCompatActivity,
    private val presenterId: Int,
    private val navbar: SpaceElementContract,
    private val config: WebPageConfig,
    var startingUrl: String
) : ScreenSection, WebPageView, NavbarMarker, ScriptHost {

    /**
     * Set through setCallback and used only for geolocation prompts; while it is null, the
     * GeolocationPermissions.Callback from the WebView is never invoked.
     */
    private var callback: SectionCallback? = null
    /**
     * Set through addSection and used only by onShowFileChooser; while it is null, a chooser
     * request is acknowledged but not acted on.
     */
    private var sectionMarker: SectionMarker? = null
    /**
     * lateinit: getView reads it, so it throws UninitializedPropertyAccessException unless
     * setHeader ran first.
     */
    private lateinit var sectionProgressDelegate: ViewProvider

    /**
     * Assigned through the bridge's setDownloadDelegate.
     */
    @JvmField var pageDelegate: LoginFormMatcher? = null

    /**
     * Replaced on every onCreateWindow, so it only refers to the most recently opened popup.
     */
    private var popupWebView: WebView? = null
    /**
     * All the view fields below are looked up once in init from the inflated web_section layout.
     */
    @JvmField val webView : SwipeRefreshWebView
    private val drawerLayout : DrawerLayout
    private val leftDrawerList : ListView
    private val rightDrawerList : ListView
    private val swipeRefreshLayout : SwipeRefreshLayout
    private val root : ViewGroup
    private val progressContainer : ViewGroup
    /**
     * Holds the pending scan pattern and the barcode delegate; an empty pattern means
     * onActivityResult treats a result as unrelated to scanning.
     */
    val barcodeState = BarcodeScannerLauncher(context)

    // Runs the continuous injections and refreshes the navbar while the section is active or loading.
    private val tickHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself after each run, so it repeats every CONTINUOUS_TICK_MS until reset removes
     * it.
     */
    private val continuousTick = object : Runnable {
        override fun run() {
            onAttached()
            tickHandler.postDelayed(this, CONTINUOUS_TICK_MS)
        }
    }


    /**
     * Handed out by getWebViewBridge and passed to each drawer's MenuAdapter, so menu items and
     * other callers act on this section through it.
     */
    private val webApi = object : WebViewBridge {

        // Setting clearHistoryPending makes the next onPageFinished clear history, so the starting
        // page becomes the root of the back stack; until then handleBackPress will not go back.
        private val reloadAction: ()  -> Unit = {
            if ( presenter.config.shouldShowTransitionLoader ) {
                showProgress()
            }
            loadUrl(startingUrl)
            presenter.clearHistoryPending = true
        }

        override fun setBarcodeDelegate(delegate: BarcodeDelegate?) {
            // A null delegate is replaced by PassthroughBarcodeDelegate, so barcodeDelegate never
            // holds null.
            barcodeState.barcodeDelegate = delegate ?: PassthroughBarcodeDelegate
        }

        override fun openUrl(url: String) {
            // The presenter gets the first chance to handle the URL; only if it declines is the
            // URL loaded in this WebView.
            if (!presenter.handleUrl(url)) {
                loadUrl(url)
            }
        }

        // Reloads whatever page is current, unlike reloadStartingUrl, which returns to startingUrl
        // and resets history.
        override fun reload() {
            webView.reload()
        }

        override fun closeDrawers() {
            drawerLayout.closeDrawer(Gravity.LEFT)
            drawerLayout.closeDrawer(Gravity.RIGHT)
        }

        override fun reloadStartingUrl() {
            reloadAction.invoke()
        }

        override fun setDownloadDelegate(delegate: LoginFormMatcher) {
            pageDelegate = delegate
        }

        override fun addCallback(listener: UrlCallback) {
            // Registered callbacks are notified on page start, page finish, every progress change
            // and once per URL when the ready threshold is reached.
            presenter.pendingUrlActions.add(listener)
        }

        override fun removeCallback(listener: UrlCallback) {
            presenter.pendingUrlActions.remove(listener)
        }
    }

    /**
     * Runs before the presenter property below is initialised, so nothing here may touch
     * presenter; the tick and webApi lambdas only reach it later, when they run.
     */
    init {
        // Initialize the remaining variables that use dependencies
        root = LinearLayout.inflate(context, R.layout.web_section, null) as ViewGroup

        webView = root.findViewById(R.id.webView)
        drawerLayout = root.findViewById(R.id.drawer_layout)
        leftDrawerList = root.findViewById(R.id.nav_view_left)
        rightDrawerList = root.findViewById(R.id.nav_view_right)
        swipeRefreshLayout = root.findViewById(R.id.pull_to_refresh)
        progressContainer = root.findViewById(R.id.web_progress_container)

        navbar.setListener(this)

        webView.webViewClient = PageClient()
        webView.webChromeClient = ChromeClient()

        // Lets pages in this WebView set and send third-party cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        // Multiple windows together with automatic window opening route window.open and target
        // links to ChromeClient.onCreateWindow.
        webView.settings.setSupportMultipleWindows(true)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.setGeolocationEnabled(true)
        // Drops the "; wv" token from the default user agent and appends the configured suffix
        // after a space, e.g. "...; wv) ..." becomes "...) ... <suffix>".
        webView.settings.userAgentString = webView.settings.userAgentString.replace("; wv", "") + " "+config.userAgentSuffix

        webView.setAllowPullToRefresh(config.allowPullToRefresh)
        // With zooming prevented, zoom support is turned off and the page is zoomed out; otherwise
        // pinch zoom is enabled with the on-screen zoom buttons hidden.
        if (config.shouldPreventZooming) {
            webView.settings.setSupportZoom(false)
            webView.zoomOut()
        } else {
            webView.settings.setSupportZoom(true)
            webView.settings.builtInZoomControls = true
            webView.settings.displayZoomControls = false
        }

        if (config.shouldPreventScrollingWhileLoading)
            // An empty click listener makes the overlay consume touches, so the page underneath
            // can't be tapped or scrolled while it is visible.
            progressContainer.setOnClickListener { }

        swipeRefreshLayout.setOnRefreshListener(PageRefreshListener(this))
        webView.setDownloadListener(PageDownloadListener(this))

        // Both drawers start locked closed; setDrawerItems unlocks a side once it receives a
        // non-empty item list.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawerList)
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawerList)

        // Color.parseColor throws IllegalArgumentException for a colour string it can't parse,
        // which would fail construction.
        leftDrawerList.setDivider(ColorDrawable(Color.parseColor(config.configStyle.sideMenuDividerColor)))
        leftDrawerList.dividerHeight = 1
        rightDrawerList.setDivider(ColorDrawable(Color.parseColor(config.configStyle.sideMenuDividerColor)))
        rightDrawerList.dividerHeight = 1

        leftDrawerList.setBackgroundColor(Color.parseColor(config.configStyle.sideMenuBackgroundColor))
        rightDrawerList.setBackgroundColor(Color.parseColor(config.configStyle.sideMenuBackgroundColor))

        // Starts the repeating tick one period after construction.
        tickHandler.postDelayed(continuousTick, CONTINUOUS_TICK_MS)
    }

    // Created once the WebView exists: the presenter adds the JS interfaces to it.
    @JvmField val presenter = WebPagePresenter(this, presenterId, config)

    fun hideProgress() {
        progressContainer.visibility = View.GONE
    }

    fun showProgress() {
        progressContainer.visibility = View.VISIBLE
    }

    /**
     * True for an exact match of startingUrl or when any configured handlesUrls pattern matches
     * the whole URL.
     */
    override fun handleUrl(url: String): Boolean {
        return url == startingUrl || config.handlesUrls.any { it.matches(url) }
    }

    /**
     * Each call adds the navbar, the scanner button, the JS interface and the progress view again,
     * so it is meant to run once per section.
     */
    override fun getView(): View {
        // NavBar
        root.findViewById<ViewGroup>(R.id.navbar_container)
            .addView(navbar.createView(root.findViewById(R.id.navbar_container)))

        // Barcode Scanner
        config.barcodeScannerButtonPattern?.let {

            val button = FloatingActionButton(context)
            button.setImageResource(R.drawable.barcode)
            button.backgroundTintList = context.resources.getColorStateList(R.color.fab_bg)
            button.setOnClickListener(BarcodeClickListener(this, it))

            // The configured corner picks which feature container receives the floating scan
            // button.
            val view = when (it.position) {
                BarcodeFeature.BarcodePosition.TOP_LEFT -> root.findViewById<ViewGroup>(R.id.feature_container_top_left)
                BarcodeFeature.BarcodePosition.TOP_RIGHT -> root.findViewById<ViewGroup>(R.id.feature_container_top_right)
                BarcodeFeature.BarcodePosition.BOTTOM_LEFT -> root.findViewById<ViewGroup>(R.id.feature_container_bottom_left)
                BarcodeFeature.BarcodePosition.BOTTOM_RIGHT -> root.findViewById<ViewGroup>(R.id.feature_container_bottom_right)
            }

            view.addView(button)
        }

        // JS Interface
        val jsInterface = BarcodeJsInterface(barcodeState)
        // Registers the scan interface under the name fa_barcode, visible to script in any page
        // loaded here from then on.
        webView.addJavascriptInterface(jsInterface, "fa_barcode")

        // Progress
        progressContainer.addView(sectionProgressDelegate.getView())

        return root
    }

    /**
     * Shows the loader first when configured, so it stays up until onProgressChanged reaches the
     * configured threshold.
     */
    override fun load() {
        if (presenter.config.shouldShowTransitionLoader) {
            showProgress()
        }

        // Loading navigates to the starting URL, showing the loader first when configured to.
        loadUrl(startingUrl)
    }

    /**
     * Back is consumed in priority order: navbar content, then open drawers, then WebView history;
     * returning false leaves the press to the caller.
     */
    override fun handleBackPress(): Boolean {
        if ( navbar.hasContent() ) {
            return true
        } else if (drawerLayout.isDrawerOpen(Gravity.LEFT) ||
                drawerLayout.isDrawerOpen(Gravity.RIGHT)
        ) {
            webApi.closeDrawers()
            return true
        } else if (!presenter.clearHistoryPending && webView.canGoBack()) {
            // Skipped while clearHistoryPending is set, so back can't return to a page whose
            // history is about to be cleared.
            webView.goBack()
            return true
        }

        return false
    }

    /**
     * Called by the tick each period; a null WebView URL is dispatched as an empty string.
     */
    override fun onAttached() {
        if (presenter.isResumed || presenter.isLoadingFlag) {
            navbar.refresh()
            val url = webView.url ?: ""
            presenter.bridge.dispatchUrl(url, Injection.RunType.Continuous)
        }
    }

    fun openExternal(url: String) {
        openUrl(context, url)
    }


    inner class PageClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Logger.log("Starting url $url")
            // Throws NullPointerException if the WebView reports a null URL.
            val startedUrl = url!!

            presenter.isLoadingFlag = true
            presenter.bridge.dispatchUrl(startedUrl, Injection.RunType.Start)
            // Each registered UrlCallback is passed to UrlReloadAction(startedUrl).invoke.
            presenter.pendingUrlActions.forEachSafe(UrlReloadAction(startedUrl)::invoke)
            // Stops the pull-to-refresh spinner as soon as any navigation starts.
            swipeRefreshLayout.isRefreshing = false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            Logger.log("Finishing url $url")
            val finishedUrl = url!!

            // Clears history only once the new page has finished, then resets the flag
            // unconditionally.
            if (presenter.clearHistoryPending) {
                webView.clearHistory()
            }

            presenter.clearHistoryPending = false

            presenter.bridge.dispatchUrl(finishedUrl, Injection.RunType.End)
            presenter.pendingUrlActions.forEachSafe(UrlNoOpAction2(finishedUrl)::invoke)
            // Cleared after the End dispatch; from here the tick keeps running injections only
            // while the presenter is resumed.
            presenter.isLoadingFlag = false
        }


        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val url = request.url.toString()

            Logger.log("shouldOverride $url")
            // Returning true cancels the WebView's own navigation, leaving the URL to the
            // presenter.
            return presenter.handleUrl(url)
        }

        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {
            Logger.log("shouldIntercept ${request.url}")
            // The first interceptor that returns a non-null response wins; if all return null the
            // WebView loads the request normally. The WebView calls this on a background thread.
            for (interceptor in presenter.settings.items)
                return interceptor.intercept(request) ?: continue
            return null
        }

    }

    inner class ChromeClient : WebChromeClient() {

        @JvmField val baseWebSection = this@BaseWebSection

        override fun getDefaultVideoPoster(): Bitmap {
            // Supplies a blank 10x10 transparent bitmap as the video poster.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
        }

        /**
         * Forwards to the two-argument super method, dropping requestedOrientation.
         */
        override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: CustomViewCallback?) {
            super.onShowCustomView(view, callback)
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            super.onShowCustomView(view, callback)
        }

        override fun onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt()
        }

        /**
         * Progress arriving before the WebView has a URL is ignored entirely, including loader
         * hiding.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            val url = webView.url
            if (url == null) {
                Logger.log("WebView URL null on Progress Change!")
                return
            }

            // Every progress event passes each UrlCallback to UrlIndexNoOpAction with the URL and
            // percentage.
            presenter.pendingUrlActions.forEachSafe(UrlIndexNoOpAction(url, newProgress)::invoke)

            val config = presenter.config
            // The transition loader is hidden once progress reaches the configured percentage. For
            // example, with a threshold of 80, progress of 80 or above hides it and fires the ready
            // action.
            if (config.maxPercentageTransitionLoaderShown <= newProgress) {
                if (config.shouldShowTransitionLoader) {
                    hideProgress()
                }

                // The ready action fires only once per distinct URL, even though progress events
                // keep arriving at or above the threshold.
                if (presenter.currentUrl != url) {
                    presenter.pendingUrlActions.forEachSafe(UrlLoadAction(url)::invoke)
                    presenter.currentUrl = url
                }
            }
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // Returning true tells the WebView the chooser request is taken, leaving
            // filePathCallback to the section marker.
            sectionMarker?.run {
                requestFileUpload(filePathCallback, fileChooserParams)
            }
            return true
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            this@BaseWebSection.callback?.requestLocationPermission(origin, callback)
        }

        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {

            // Each popup gets a fresh WebView with JavaScript and the same user-agent change as
            // the main view, then is handed back through the WebViewTransport in resultMsg;
            // sendToTarget completes the window creation.
            popupWebView = WebView(context)

            popupWebView?.setDownloadListener(DownloadBridge(this))
            popupWebView?.settings?.javaScriptEnabled = true
            popupWebView?.settings?.userAgentString = popupWebView?.settings?.userAgentString?.replace("; wv", "") + " "+config.userAgentSuffix
            popupWebView?.webViewClient = PageWebViewClient(this)

            val transport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = popupWebView
            resultMsg.sendToTarget()
            return true
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult
        ): Boolean {
            // The JsResult must be confirmed or cancelled for the page script to resume, so
            // dismissing the dialog also cancels it.
            AlertDialog.Builder(context).apply {
                setMessage(message)
                setPositiveButton(R.string.js_positive) { _, _ -> result.confirm() }
                setOnCancelListener { result.cancel() }
            }.show()
            return true
        }

        override fun onJsConfirm(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult
        ): Boolean {
            // OK confirms and Cancel or dismissal cancels, which the page sees as true or false
            // from confirm().
            AlertDialog.Builder(context).apply {
                setMessage(message)
                setPositiveButton(R.string.js_positive) { _, _ -> result.confirm() }
                setNegativeButton(R.string.js_negative) { _, _ -> result.cancel() }
                setOnCancelListener { result.cancel() }
            }.show()
            return true
        }

        @SuppressLint("InflateParams")
        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult
        ): Boolean {
            // Inflated without a parent because the dialog supplies the container; the field
            // starts with the default value, or empty when it is null.
            val promptView = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null)

            promptView.findViewById<TextView>(R.id.message)
                .apply { text = message }
            promptView.findViewById<EditText>(R.id.value)
                .apply { setText(defaultValue ?: "") }

            AlertDialog.Builder(context).apply {
                setView(promptView)
                // Confirms with whatever text is in the field when OK is pressed.
                setPositiveButton(R.string.js_positive) { _, _ ->
                    result.confirm(promptView.findViewById<EditText>(R.id.value).text.toString())
                }
                setNegativeButton(R.string.js_negative) { _, _ -> result.cancel() }
                setOnCancelListener { result.cancel() }
            }.show()
            return true
        }
    }

    // Section

    override fun onResume() {
        // isResumed, together with isLoadingFlag, decides whether the tick runs injections.
        presenter.isResumed = true
    }

    override fun onPause() {
        presenter.isResumed = false
    }

    /**
     * Supplies the progress view that getView places inside the overlay.
     */
    override fun setHeader(delegate: ViewProvider) {
        sectionProgressDelegate = delegate
    }

    override fun getWebViewBridge(): WebViewBridge {
        return webApi
    }

    override fun addSection(delegate: SectionMarker) {
        sectionMarker = delegate
    }

    override fun setCallback(delegate: SectionCallback) {
        callback = delegate
    }

    /**
     * The login callback is stored on the presenter as its urlFilter.
     */
    override fun setLoginCallback(loginCallback: LoginCallback) {
        presenter.urlFilter = loginCallback
    }

    /**
     * The tick is posted only in init, so once reset removes it the Continuous injections don't
     * run again for this instance.
     */
    override fun reset() {
        tickHandler.removeCallbacks(continuousTick)
        webView.stopLoading()
    }

    /**
     * An empty list locks that drawer closed and a non-empty one unlocks it; the adapter gets
     * webApi so menu items can act on this section.
     */
    override fun setDrawerItems(side: NavbarSide, items: List<MenuItem>) {
        val drawerPanel = when (side) {
            NavbarSide.LEFT -> leftDrawerList
            NavbarSide.RIGHT -> rightDrawerList
        }

        drawerLayout.setDrawerLockMode(if (items.isEmpty()) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED, drawerPanel)
        drawerPanel.adapter = MenuAdapter(context, webApi, items, config.configStyle)
    }

    fun toggleDrawer(side: NavbarSide) {
        // Opens the drawer on the given side when closed and closes it when open.
        val gravity = if (side == NavbarSide.LEFT) Gravity.LEFT else Gravity.RIGHT
        if (drawerLayout.isDrawerOpen(gravity)) drawerLayout.closeDrawer(gravity) else drawerLayout.openDrawer(gravity)
    }

    // Callbacks
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        // Returns true only when a scan produces a URL; an empty pattern, a missing result or a
        // delegate that overrides processing all give false.
        val scanner = barcodeState
        val url = if (scanner.pattern.isEmpty()) {
            null
        } else {
            val result = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, intent
            )

            if ( result != null && result.contents != null ) {
                Logger.log("Scanned: " + result.contents)

                // If the delegate has decided to swallow the feature, then ignore.
                if (scanner.barcodeDelegate.shouldOverrideValueProcessing(
                        result.contents,
                        result.formatName
                    )
                ) null else {

                    // If deciding to process further the delegate will provide a replacement
                    val processedResponse = scanner.barcodeDelegate.onValue(
                        result.contents,
                        result.formatName
                    )

                    // Every %@ in the pattern is replaced by the URI-encoded delegate value, e.g.
                    // a pattern ending "?code=%@" and a value "12 34" give "?code=12%2034".
                    val urlBuilder =
                        scanner.pattern.replace("%@", Uri.encode(processedResponse))
                    // The pattern is cleared only when a URL is built, so a later unrelated result
                    // is ignored.
                    scanner.pattern = ""
                    urlBuilder
                }

            } else null
        }

        if (url != null) {
            // The scan URL takes the same route as webApi.openUrl: the presenter first, otherwise
            // a direct load.
            if (!presenter.handleUrl(url))
                loadUrl(url)
            return true
        }

        return false
    }

    override fun inject(injection: ResultInjection) {
        // Runs the injection's script and hands the result to the injection's own handler.
        evaluateScript(injection.script, injection.resultHandler)
    }

    /**
     * evaluateJavascript delivers the script's result as a JSON-encoded string on the main thread;
     * the handler also gets this section as a ScriptHost so it can run further scripts.
     */
    fun evaluateScript(script: String, resultHandler: (String, ScriptHost) -> Unit) {
        webView.evaluateJavascript(script, object : ValueCallback<String> {

            override fun onReceiveValue(result: String) {
                resultHandler(result, this@BaseWebSection)
            }

        })
    }

    /**
     * Loads directly, bypassing presenter.handleUrl.
     */
    fun loadUrl(url: String) = webView.loadUrl(url)

    companion object {
        // Period of the repeating tick in milliseconds.
        private const val CONTINUOUS_TICK_MS = 1000L
    }
}
