package com.mivario.mobile.framework;

import android.app.Application;

import androidx.annotation.Keep;

import java.util.List;

import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.Koin;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.KoinContextHandler;
import org.koin.core.module.Module;

import shell.app.web.core.AppDeclaration;
import app.webview.links.TabNavigator;
import app.config.ConfigLoader;
import app.di.definitions.AppModule;
import app.state.SectionBinder;

public class FollowAnalyticsApplication extends Application {

  
  @Keep
  public static String Version = "3.3.56";
  
  public static final Companion Companion = new Companion();
  
  @Keep
  public static final class Companion {
    
    public final String getVersion() {
      return FollowAnalyticsApplication.Version;
    }
  }
  
  @Override public void onCreate() {
    // getOrNull() gives the started container, so null means nothing has started yet.
    KoinContextHandler contextHandler = KoinContextHandler.INSTANCE;
    Koin startedContext = contextHandler.getOrNull();
    // Start Koin on first launch, otherwise load the modules into the running context.
    if (startedContext == null) {
      AppDeclaration appDeclaration = new AppDeclaration(this);
      GlobalContext koinContext = new GlobalContext();
      // register() checks again under the lock, so a concurrent start fails instead of overwriting
      // the context.
      contextHandler.register(koinContext);
      // The root scope is registered before configure(), so definitions declared there can resolve
      // against it; init() registers the root scope definition.
      KoinApplication koinApplication = KoinApplication.init();
      contextHandler.start(koinApplication);
      appDeclaration.configure(koinApplication);
      // In debug mode, instance creation is timed and the duration in milliseconds is logged.
      // Otherwise the instances are created directly.
      koinApplication.createEagerInstances();
    } else {
      // On a restarted process the context already exists, so only the app modules are loaded into
      // it.
      List<Module> modules = AppModule.modules;
      contextHandler.get().loadModules(modules);
    }

    // SectionBinder and ConfigLoader are resolved from the container after startup, so DI must be
    // ready before this point.
    SectionBinder binder = (SectionBinder) ComponentCallbackExtKt
            .getKoin(this)
            .get_scopeRegistry()
            .getRootScope()
            .get(Reflection.getOrCreateKotlinClass(SectionBinder.class), null, null);

    ConfigLoader config = (ConfigLoader) ComponentCallbackExtKt
        .getKoin(this)
        .get_scopeRegistry()
        .getRootScope()
        .get(Reflection.getOrCreateKotlinClass(ConfigLoader.class), null, null);

    binder.attachView(new TabNavigator(config, binder));

    // The base onCreate runs last, after navigation is attached.
    super.onCreate();
  }
}
