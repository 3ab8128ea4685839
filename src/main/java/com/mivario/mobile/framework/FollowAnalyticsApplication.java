package com.mivario.mobile.framework;

import android.app.Application;

import androidx.annotation.Keep;

import java.util.List;

import k.r.c.p_2;

import p.a.b.e_2;
import p.a.b.g.a;
import p.a.b.g.b;
import p.a.b.g.c;

import shell.app.web.core.AppDeclaration;
import app.webview.links.TabNavigator;
import shell.app.web.core.config.AppConfig;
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
    // c.b is the lock and c.a holds the started context, so a null c.a means nothing has started
    // yet.
    c contextHandler = c.b;
    b startedContext = c.a;
    // Start Koin on first launch, otherwise load the modules into the running context.
    if ((startedContext != null ? startedContext.c() : null) == null) {
      AppDeclaration appDeclaration = new AppDeclaration(this);
      a koinContext = new a();
      // Checking again under the lock means a concurrent start fails instead of overwriting the
      // context.
      synchronized (contextHandler) {
        if (c.a != null) {
          throw new IllegalStateException("A KoinContext is already started");
        }
        c.a = koinContext;
      }
      // The root scope is registered before configure(), so definitions declared there can resolve
      // against it.
      e_2 koinApplication = new e_2(null);
      // Register the root scope definition.
      p.a.b.o.b scopeRegistry = koinApplication.a.a;
      p.a.b.n.b rootQualifier = p.a.b.p.b.d;
      p.a.b.p.b rootScope = new p.a.b.p.b(rootQualifier, true, null, 4);
      scopeRegistry.a_4.put(rootQualifier.a, rootScope);
      b registeredContext = c.a;
      if (registeredContext == null) {
        throw new IllegalStateException("No Koin Context configured. Please use startKoin or koinApplication DSL. ");
      }
      registeredContext.b(koinApplication);
      appDeclaration.configure(koinApplication);
      // In debug mode, instance creation is timed and the duration in milliseconds is logged.
      // Otherwise the instances are created directly.
      if (koinApplication.a.b.e(p.a.b.k.b.DEBUG)) {
        double duration = h.f.a.c.a.W(new p.a.b.b(koinApplication));
        koinApplication.a.b.a("instances started in " + duration + " ms");
      } else {
        koinApplication.a.a();
      }
    } else {
      // On a restarted process the context already exists, so only the app modules are loaded into
      // it.
      List<p.a.b.l.a> modules = AppModule.modules;
      b registeredContext = c.a;
      if (registeredContext == null) {
        throw new IllegalStateException("No Koin Context configured. Please use startKoin or koinApplication DSL. ");
      }
      registeredContext.a().b(modules);
    }

    // SectionBinder and AppConfig are resolved from the container after startup, so DI must be
    // ready before this point.
    SectionBinder binder = (SectionBinder) h.f.a.c.a
            .H(this)
            .a
            .c()
            .a(p_2.a(SectionBinder.class), null, null);

    AppConfig config = (AppConfig) h.f.a.c.a
        .H(this)
        .a
        .c()
        .a(p_2.a(AppConfig.class), null, null);

    binder.attachView(new TabNavigator(config, binder));

    // The base onCreate runs last, after navigation is attached.
    super.onCreate();
  }
}
