package com.mivario.Acac;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.analytics.FollowAnalytics;
import app.main.AnalyticsKt;
import app.state.SectionBinder;
import app.state.SectionNavigator;
import app.state.SectionPresenter;
import app.webview.links.TabNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;

/** AcacApplication starts the container, attaches the config navigation and starts the SDK (issues 4, 13). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void stopKoin() {
        // The application starts Koin in each test. Stopping it lets the next test's start
        // succeed.
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void startWiresTheContainerAndTheSdk() {
        SectionBinder binder = KoinJavaComponent.get(SectionBinder.class);
        assertTrue(binder instanceof SectionPresenter);
        // The binder the application attached its navigator to is the navigator the main screen uses.
        assertSame(binder, KoinJavaComponent.get(SectionNavigator.class));
        // The navigator attached to the presenter is the tab navigator.
        assertTrue(((SectionPresenter) binder).view instanceof TabNavigator);

        assertNotNull(FollowAnalytics.sdk);
        // Both globals hold the same SDK instance.
        assertSame(FollowAnalytics.sdk, AnalyticsKt.analyticsInstance);
    }
}
