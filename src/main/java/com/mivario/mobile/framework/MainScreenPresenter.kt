/*
 * Runs a main screen built from web sections that follows a config delivered by the section
 * navigator. On each config it clears and refills the shared script, interface and interceptor
 * stores and the login listeners, then shows a login section. When that login section reports a
 * page start, it swaps the login section for the content sections and the tab bar. start must be
 * called before any config can arrive. The presenter's inner listener classes and its tab
 * selection all share the config, sections, loginSection and currentTabIndex fields.
 */
package com.mivario.mobile.framework

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.annotation.Keep
import com.mivario.mobile.framework.biometrics.BiometricsCallback
import com.mivario.mobile.framework.biometrics.ConfigRepository
import app.config.model.Config
import app.config.model.ConfigLoginForcePreLogin
import app.config.model.ConfigLoginPersistent
import app.webview.inject.ConfigInjector
import com.mivario.mobile.framework.data.login.LoginEventListener
import app.auth.js.provider.JsInterfaceProvider
import app.section.view.Section
import app.section.view.ViewProvider
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate
import app.ui.menu.presenter.MenuPresenter
import app.login.icon.IconLoginView
import app.state.CartRepository
import app.state.ConfigListener
import app.state.InterceptorRegistry
import app.state.JsInterfaceList
import app.state.SectionNavigator
import app.login.state.LoginInfoRepository
import app.login.state.SessionStateRepository
import app.tabbar.LoginService
import org.koin.core.KoinComponent
import app.main.TabSelectionListener
import app.main.UrlRouter
import app.main.PresenterHandler
import app.main.PresenterObserver
import app.main.SectionProgressProvider
import app.main.PageReadyListener
import app.main.PresenterBinding
import app.webview.bridge.callback.PageEventListener
import app.webview.bridge.callback.UrlCallback
import session.data.LoginFormMatcher
import session.callbacks.ProgressHandler
import session.callbacks.SessionCallback
import app.injection.provider.TokenProvider
import app.injection.script.Injection
import app.injection.script.InjectionFactory
import app.injection.script.InjectionStore
import webview.intercept.WebResourceInterceptor
import java.net.MalformedURLException
import java.net.URL

/**
 * The constructor parameters come from the caller; every other collaborator is taken from Koin
 * while the object is built, so Koin must hold definitions for those types or construction fails.
 */
class MainScreenPresenter(
    @JvmField val view: View,
    private val sectionFactory: MenuPresenter,
    biometricsManager: ConfigRepository,
    private val tabBarManager: LoginService,
) : KoinComponent {
    private val configNavigator: SectionNavigator = getKoin().get()
    private val injectionFactory: InjectionFactory = getKoin().get()
    private val interceptorChain: InterceptorRegistry = getKoin().get()
    private val cssInjector: ConfigInjector = getKoin().get()
    private val jsInterfaces: JsInterfaceList = getKoin().get()
    private val jsInjectionHolder: InjectionStore = getKoin().get()
    private val jsInterfaceProvider: JsInterfaceProvider = getKoin().get()
    private val loginManager: SessionStateRepository = getKoin().get()
    private val loginInfoRepository: LoginInfoRepository = getKoin().get()
    private val cartRepository: CartRepository = getKoin().get()

    /**
     * Started only at the end of each onConfigChanged, after the new sections are requested.
     */
    private val cartCounter = CartCounterHolder(cartRepository)
    @JvmField val tabHolder = TabHolder(tabBarManager)
    val loginWatcher = LoginCredentialsSaver(
        loginInfoRepository
    )
    val biometricsHolder = BiometricsHolder(
        biometricsManager
    )
    /**
     * Index into sections; selectTab reads it as the tab to pause before moving on.
     */
    @JvmField var currentTabIndex = 0

    private val configListener = ConfigChangeListener()

    /**
     * Set only by onConfigChanged; isInternalUrl reads config.sections, so calling it before the
     * first config throws UninitializedPropertyAccessException.
     */
    private lateinit var config: Config
    /**
     * Stays empty until the login section's onStart builds the content sections, so selectTab
     * before then throws IndexOutOfBoundsException.
     */
    @JvmField var sections: List<IconLoginView> = emptyList()
    private var loginSection: Section? = null

    private var initialConfigPending = true

    /** Listens for the config and asks for the view's config file. */
    fun start() {
        configNavigator.addConfigListener(configListener)
        configNavigator.navigateTo(view.getConfigFileName())
    }

    /**
     * Detaches the config listener so later configs no longer rebuild the screen, and resets every
     * section and the login section without emptying the sections list.
     */
    fun stop() {
        configNavigator.removeConfigListener(configListener)
        sections.forEach { it.reset() }
        loginSection?.reset()
    }

    /**
     * Empties the shared stores; onConfigChanged calls this before refilling them, so entries from
     * an earlier config do not pile up with the new ones.
     */
    fun reset() {
        cartRepository.clear()
        jsInjectionHolder.clear()
        interceptorChain.clear()
        jsInterfaces.clear()
        loginManager.reset()
    }

    /**
     * Pauses the old tab only when the index changes, so reselecting the current tab just resumes
     * it again. Example: current 0, select 2 gives sections[0].onPause, the view switches to 2,
     * the tab bar marks 2, and sections[2].onResume. An index outside sections throws.
     */
    fun selectTab(index: Int) {
        val oldIndex = currentTabIndex
        if (oldIndex != index) {
            val oldTab = sections[oldIndex]
            oldTab.onPause()
        }
        currentTabIndex = index
        view.switchToTab(index)
        tabBarManager.setSelected(index, false)
        val newTab = sections[index]
        newTab.onResume()
        // Notifies the tab listener, if one is set, with the index of the newly selected tab.
        tabHolder.tabListener?.onTabSelected(index)
    }

    // True when the URL's host matches the host of one of the configured sections.
    fun isInternalUrl(url: String?): Boolean {
        if (url == null) return false
        // A URL the view claims as a deep link to handle itself is treated as external.
        if (view.shouldOverrideDeepLink(url)) return false

        // A URL that java.net.URL cannot parse, such as one with an app's own scheme, is never
        // internal.
        val matching = try {
            URL(url)
        } catch (e: MalformedURLException) {
            return false
        }
        // Only hosts are compared, so scheme, port and path play no part; a section whose url
        // cannot be parsed yields a null host and is skipped in effect.
        return config.sections.any { section ->
            val sectionUrl = try {
                URL(section.url)
            } catch (e: MalformedURLException) {
                null
            }
            matching.host == sectionUrl?.host
        }
    }

    /**
     * Builds and shows the login section, then attaches a page listener; load comes last so events
     * from the first load reach that listener.
     */
    fun startLoginFlow(newConfig: Config) {
        loginSection = sectionFactory.buildLoginSection(newConfig)
        view.onLoginSectionReady()
        // The header is handed out through a provider, so the view's progress view is fetched when
        // the section asks for it.
        loginSection?.setHeader(object : ViewProvider {
            override fun getView(): android.view.View {
                return this@MainScreenPresenter.view.getSectionProgress()
            }
        })
        // The login section must already exist here, because the view needs its view; a null from
        // buildLoginSection throws at this line.
        view.showLogin(loginSection!!.view)
        loginSection?.onResume()
        loginSection?.addListener(object : PageEventListener {
            // Login is done: the login section is replaced by the content sections.
            override fun onStart() {
                // Removes itself first so later page starts on this section do not run the swap
                // again.
                loginSection!!.removeListener(this)
                loginSection!!.onPause()
                view.hideLogin()
                view.showProgress()
                // Reads the presenter's current config field, not the newConfig passed to
                // startLoginFlow.
                val config = config
                loginSection?.reset()
                loginSection = null

                // Every menu item must be an IconLoginView; any other type throws a
                // ClassCastException.
                sections = sectionFactory.buildSections(config).map { it as IconLoginView }
                sections.forEach { section ->
                    section.setHeader(SectionProgressProvider(this@MainScreenPresenter))
                    section.webViewBridge.setDownloadDelegate(view.defaultFileDownloadDelegate)
                }
                // Keys are section indexes; a key past the end of sections throws here.
                for ((key, value) in view.sectionListeners) {
                    for (listener in value) {
                        sections[key].webViewBridge.addCallback(listener)
                    }
                }
                for ((key, value) in view.barcodeDelegates) {
                    sections[key].webViewBridge.setBarcodeDelegate(value)
                }

                view.showContent(sections.map { it.view })

                // A single section gets no tab bar.
                if (sections.size > 1) {
                    tabBarManager.applyStyle(config.style)
                    tabBarManager.setItems(sections.map { it.iconModel })
                    tabBarManager.setTabListener(PresenterBinding(this@MainScreenPresenter))
                    tabBarManager.show()
                } else {
                    tabBarManager.hide()
                }

                // Only the home section gets the page-ready listener.
                sections[view.homeSectionIndex].webViewBridge.addCallback(
                    PageReadyListener(this@MainScreenPresenter)
                )

                sections.forEach { section ->
                    section.setLoginCallback(UrlRouter(section, this@MainScreenPresenter))
                    section.setCallback(PresenterHandler(this@MainScreenPresenter))
                    section.addSection(PresenterObserver(this@MainScreenPresenter))
                }

                // The first selection starts from the home index: the previous index belongs to
                // the sections let go and may be past the end of the new list.
                currentTabIndex = view.homeSectionIndex
                // Example: with home index 1, sections[1] is resumed and the tab bar marks 1, and
                // no other section is paused because the old index equals the new one.
                selectTab(view.homeSectionIndex)

                cartRepository.addListener(TabSelectionListener(this@MainScreenPresenter))
                view.onSectionsReady()
                sections[view.homeSectionIndex].load()

                // Example: three sections, home 1, internal deep link: sections 0 and 2 load, then
                // the home section opens the URL. Without an internal link, only the home section
                // is loaded here. The url!! below cannot fail because isInternalUrl returns false
                // for null.
                val url = view.deepLinkUrl
                if (isInternalUrl(url)) {
                    sections.forEachIndexed { index, section ->
                        if (index == view.homeSectionIndex) {
                            return@forEachIndexed
                        }
                        section.load()
                    }
                    sections[view.homeSectionIndex].webViewBridge.openUrl(url!!)
                }
            }

            // Hides the progress once the login page finishes; an error shows it again.
            override fun onFinish() {
                view.hideProgress()
            }

            override fun onError() {
                view.showProgress()
            }
        })
        loginSection?.load()
    }

    @Keep
    interface View {
        val homeSectionIndex: Int
        fun clearViews()
        fun showLogin(view: android.view.View)
        fun hideLogin()
        fun onLoginSectionReady()
        fun showContent(views: List<android.view.View>)
        fun switchToTab(index: Int)
        fun showProgress()
        fun hideProgress()
        fun areCssInterceptorsEnabled(): Boolean
        fun getInterceptors(): List<WebResourceInterceptor>
        fun getJsInjections(): Map<Int, List<Injection>>
        fun getJsInterfaces(): List<TokenProvider>
        fun requestLocationPermission(callback: (Boolean) -> Unit)
        fun requestFileUpload(
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: WebChromeClient.FileChooserParams,
        )

        fun getSectionProgress(): android.view.View
        val sectionListeners: Map<Int, List<UrlCallback>>
        val deepLinkUrl: String?
        fun getUserAgentSuffix(): String
        val loginListeners: List<LoginEventListener>
        fun shouldOverrideDeepLink(url: String): Boolean
        fun getConfigFileName(): String
        val defaultFileDownloadDelegate: LoginFormMatcher
        val barcodeDelegates: Map<Int, BarcodeDelegate>
        fun onSectionsReady()
        fun sendBackButtonClickToSystem()
    }

    /**
     * Each new config tears down the old sections and login section, rebuilds the stores and login
     * listeners, and then starts a fresh login flow, in that order.
     */
    inner class ConfigChangeListener : ConfigListener {
        override fun onConfigChanged(config: Config) {
            this@MainScreenPresenter.config = config
            view.clearViews()
            sections.forEach { it.reset() }
            loginSection?.reset()
            sections = emptyList()
            reset()
            jsInterfaces.add(jsInterfaceProvider.createInterface(config))
            jsInterfaces.add(jsInterfaceProvider.createExportedInterface())

            // Injections are grouped by stage key; each key's list is appended to that stage in
            // jsInjectionHolder.
            for (key in view.getJsInjections().keys) {
                val stageInjections = jsInjectionHolder.forStage(key)
                stageInjections.addAll(view.getJsInjections().getValue(key))
            }

            jsInterfaces.addAll(view.getJsInterfaces())

            val loginSettings = config.login
            // A re-login is pending for a persistent login, or for a forced pre-login that has
            // persistent login enabled; every other login setting clears it.
            loginManager.setReLoginPending(
                loginSettings is ConfigLoginPersistent ||
                        (loginSettings is ConfigLoginForcePreLogin &&
                                loginSettings.persistentLoginEnabled))

            // A forced pre-login config gets a listener that reruns the login flow on logout; any
            // other config only reloads the background sections on login and logout.
            loginManager.addListener(
                if (config.login is ConfigLoginForcePreLogin) ConfigLoginListener(config) else SectionLoginListener()
            )
            // Added for every config, so biometric authentication runs on login whichever login
            // type is set.
            loginManager.addListener(BiometricsLoginListener())
            // The view's listeners come after the one that saves the credentials, so they read the
            // saved login on a successful login.
            for (listener in view.loginListeners) {
                loginManager.addListener(listener)
            }

            sectionFactory.attach(config)

            // CSS injection and element hiding depend only on the view's switch.
            if (view.areCssInterceptorsEnabled()) {
                cssInjector.injectCss(config)
                cssInjector.hideElements(config)
            }

            // Every section index gets the same view interceptors; forced pre-login configs also
            // get them in an extra list under index -1.
            for (index in config.sections.indices) {
                val interceptors = interceptorChain.getInterceptors(index)
                interceptors.addAll(view.getInterceptors())
            }
            if (config.login is ConfigLoginForcePreLogin) {
                val interceptors = interceptorChain.getInterceptors(-1)
                interceptors.addAll(view.getInterceptors())
            }

            // Set before startLoginFlow builds any section.
            sectionFactory.setUserAgentSuffix(view.getUserAgentSuffix())
            startLoginFlow(config)
            cartCounter.start()

            initialConfigPending = false
        }
    }

    /**
     * Holds the config it was registered with and reruns the login flow with it after a logout,
     * once the tab bar and sections are cleared.
     */
    inner class ConfigLoginListener(private val config: Config) : LoginEventListener() {
        override fun onLoggedOut() {
            view.clearViews()
            tabBarManager.hide()
            sections.forEach { it.reset() }
            sections = emptyList()
            startLoginFlow(config)
        }

        override fun onLoginSuccessful() {
            loginInfoRepository.saveCredentials()
        }
    }

    /**
     * Saves the credentials on login, then reloads every section except the current one; a logout
     * reloads the same sections.
     */
    inner class SectionLoginListener : LoginEventListener() {
        override fun onLoginSuccessful() {
            loginInfoRepository.saveCredentials()
            // Every section except the one currently shown is reloaded.
            sections.forEachIndexed { index, section ->
                if (index == currentTabIndex) return@forEachIndexed
                section.webViewBridge.reload()
            }
        }

        override fun onLoggedOut() {
            sections.forEachIndexed { index, section ->
                if (index == currentTabIndex) return@forEachIndexed
                section.webViewBridge.reload()
            }
        }
    }

    /**
     * Starts biometric authentication both when a login is already present and after a new login
     * succeeds.
     */
    inner class BiometricsLoginListener : LoginEventListener() {
        override fun onLoggedIn() {
            biometricsHolder.biometricsManager.authenticate()
        }

        override fun onLoginSuccessful() {
            biometricsHolder.biometricsManager.authenticate()
        }
    }

    /**
     * The tabListener set here is notified by selectTab after each selection.
     */
    inner class TabHolder(val tabBarManager: LoginService) {
        var tabListener: ProgressHandler? = null
    }

    /**
     * Registers one callback while it is built; that callback forwards authentication to whatever
     * biometricsCallback holds at that moment, so the callback can be set or replaced later.
     */
    inner class BiometricsHolder(val biometricsManager: ConfigRepository) {
        var biometricsCallback: SessionCallback? = null
        init {
            biometricsManager.addCallback(object : BiometricsCallback {
                override fun onAuthenticated() {
                    biometricsCallback?.onDone()
                }
            })
        }
    }
}
