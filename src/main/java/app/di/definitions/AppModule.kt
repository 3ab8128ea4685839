/*
 * Declares one Koin module. A single definition is built on its first request and shared
 * afterwards, while a factory definition is built anew on each get. The Int-parameterized
 * factories take a value from the caller and ask a shared singleton store for the matching list.
 * Because Koin resolves get() when an object is built, the order of definitions inside the block
 * does not matter.
 */
package app.di.definitions

import androidx.appcompat.app.AppCompatActivity
import app.assets.AssetsLoader
import app.auth.js.provider.JsInterfaceProvider
import app.cart.screen.ScreenBuilder
import app.config.ConfigLoader
import app.config.ConfigManager
import app.icons.PresenterFactoryContract
import app.icons.resource.DrawableProvider
import app.image.source.LocalImageSource
import app.image.source.ResourceImageSource
import app.image.source.UrlImageSource
import app.injection.script.InjectionFactory
import app.injection.script.InjectionList
import app.injection.script.InjectionStore
import app.login.state.LoginInfoRepository
import app.login.state.LoginInfoRepositoryImpl
import app.login.state.SessionStateRepo
import app.login.state.SessionStateRepository
import app.state.CartRepo
import app.state.CartRepository
import app.state.InterceptorList
import app.state.InterceptorRegistry
import app.state.InterceptorRegistryImpl
import app.state.JsInterfaceList
import app.state.JsInterfaceListImpl
import app.state.SectionBinder
import app.state.SectionNavigator
import app.state.SectionPresenter
import app.tabbar.ExporterPresenter
import app.webview.inject.ConfigInjector
import com.mivario.mobile.framework.biometrics.ConfigRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.binds
import org.koin.dsl.module

/**
 * The app's Koin definitions. The stores are singletons shared by the main screen, its sections
 * and the login flows; the activity-bound objects are built for [CurrentActivityHolder]'s activity.
 */
object AppModule {
    @JvmField
    val modules: List<Module> = listOf(module {
        // One SectionPresenter is bound under its own type and under SectionBinder and
        // SectionNavigator, so all three lookups return the same instance.
        single { SectionPresenter() } binds arrayOf(SectionBinder::class, SectionNavigator::class)
        single<AssetsLoader>(definition = ContextOutputDefinition.INSTANCE)
        single<ConfigLoader> { ConfigManager(androidContext(), get()) }

        single<InterceptorRegistry> { InterceptorRegistryImpl() }
        // The caller supplies the Int through parametersOf; each get asks the single
        // InterceptorRegistry for that id's list.
        factory<InterceptorList> { (id: Int) -> get<InterceptorRegistry>().getInterceptors(id) }
        factory<ConfigInjector>(definition = DetailDefinition.INSTANCE)
        single<JsInterfaceList> { JsInterfaceListImpl() }
        factory<JsInterfaceProvider>(definition = ImageLoaderDefinition.INSTANCE)
        single { InjectionStore() }
        // Same pattern as InterceptorList: the stage Int picks a list out of the one shared
        // InjectionStore.
        factory<InjectionList> { (stage: Int) -> get<InjectionStore>().forStage(stage) }
        // Matching the constructor, the three get() calls resolve LoginInfoRepository,
        // SessionStateRepository and ConfigRepository from the singletons declared below.
        single { InjectionFactory(androidContext(), get(), get(), get()) }

        // Being singletons, the credential store and session state are shared by the JS bridges,
        // the injections and the login flows.
        single<LoginInfoRepository> { LoginInfoRepositoryImpl(androidContext()) }
        single<SessionStateRepository> { SessionStateRepo(get()) }
        single<CartRepository> { CartRepo() }
        single { ConfigRepository(get()) }

        factory<PresenterFactoryContract>(definition = EmptyDefinition.INSTANCE)
        factory<LocalImageSource>(definition = NamedDefinition.INSTANCE)
        factory<UrlImageSource>(definition = DirectNameDefinition.INSTANCE)
        factory<ResourceImageSource>(definition = IndexDefinition.INSTANCE)
        factory<DrawableProvider>(definition = ResourceProviderDefinition.INSTANCE)

        // As a factory, this resolves the activity again on every request instead of holding one.
        // The cast fails with ClassCastException if the resolver returns anything else.
        factory<AppCompatActivity> { CurrentActivityResolver.INSTANCE.invoke(this, it) as AppCompatActivity }
        factory<ExporterPresenter>(definition = ExporterDefinition.INSTANCE)
        factory<ScreenBuilder>(definition = ReaderDefinition.INSTANCE)
    })
}
