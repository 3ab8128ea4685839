package shell.app.web.core

import android.app.Application
import app.di.definitions.AppModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

/**
 * The declaration the application starts Koin with: its context and the app modules.
 */
class AppDeclaration(private val application: Application) {

    fun configure(koinApplication: KoinApplication) {
        // The context is set before the modules load, so their definitions can resolve it.
        koinApplication.androidContext(application)
        koinApplication.modules(AppModule.modules)
    }
}
