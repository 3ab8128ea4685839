/*
 * Gates work behind a biometric check. The config listener sets enabled from the login data.
 * schedule() runs a task at once when the check is unavailable or already passed; otherwise it
 * queues the task and shows the prompt. A success marks the run as authenticated, notifies every
 * registered callback, then runs and empties the queue, while an error only drops the queue. The
 * prompt and the availability check both need an AppCompatActivity taken from the global Koin
 * container.
 */
package com.mivario.mobile.framework.biometrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.clubautomation.atlantic.coast.R;

import java.util.ArrayList;
import java.util.List;

import app.biometrics.DeferredTask;
import app.config.model.Config;
import app.state.ConfigListener;
import app.state.SectionNavigator;
import kotlin.jvm.internal.Reflection;
import platform.support.di.global.KoinExtensions;

/**
 * Biometrics manager. When the config enables biometrics and the device can check them,
 * authenticate() shows the prompt and scheduled tasks wait for its success; otherwise scheduled
 * tasks run at once and authenticate() does nothing.
 */
public final class ConfigRepository implements ConfigListener {
    /**
     * Callbacks stay registered and are told of every success, unlike pendingTasks, which are
     * emptied each time.
     */
    public final List<BiometricsCallback> callbacks = new ArrayList<BiometricsCallback>();
    public final List<DeferredTask> pendingTasks = new ArrayList<DeferredTask>();
    /**
     * Stays false until a config with login biometrics arrives; isAvailable() also needs device
     * support.
     */
    public boolean enabled;
    public boolean authenticated;

    /**
     * Registers itself so that enabled follows each config the navigator reports.
     */
    public ConfigRepository(SectionNavigator navigator) {
        navigator.addConfigListener(this);
    }

    @Override
    public void onConfigChanged(Config config) {
        // A config with no login section turns biometrics off.
        enabled = config.login != null && config.login.getLoginData().isBiometricsEnabled;
    }

    public void addCallback(BiometricsCallback callback) {
        callbacks.add(callback);
    }

    public void schedule(DeferredTask task) {
        if (!isAvailable() || authenticated) {
            task.run();
            return;
        }
        pendingTasks.add(task);
        // Each schedule call made while not authenticated starts a prompt of its own, and the
        // first success runs every task queued so far.
        authenticate();
    }

    public void authenticate() {
        if (!isAvailable()) {
            return;
        }
        // Once passed, the check is not asked again while the app runs.
        if (authenticated) {
            onSucceeded();
            return;
        }
        AppCompatActivity activity = currentActivity();
        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.biometrics_title))
                .setNegativeButtonText(activity.getString(R.string.biometrics_cancel))
                .build();
        new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                authenticated = true;
                onSucceeded();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancelled or failed check drops the waiting work; the user logs in by hand.
                pendingTasks.clear();
            }
        }).authenticate(info);
    }

    public void onSucceeded() {
        // Iterating over copies lets a callback or task add callbacks or schedule more work
        // without a ConcurrentModificationException. The queue is cleared before the tasks run, so
        // a task scheduled during the run sees authenticated true and runs at once instead of
        // being lost.
        for (BiometricsCallback callback : new ArrayList<BiometricsCallback>(callbacks)) {
            callback.onAuthenticated();
        }
        List<DeferredTask> tasks = new ArrayList<DeferredTask>(pendingTasks);
        pendingTasks.clear();
        for (DeferredTask task : tasks) {
            task.run();
        }
    }

    public boolean isAvailable() {
        // Any result other than BIOMETRIC_SUCCESS, such as no hardware or nothing enrolled, makes
        // the check unavailable, and schedule() then runs tasks directly.
        return enabled && BiometricManager.from(currentActivity())
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Both isAvailable and authenticate call this, so each call resolves the activity anew from
     * the container.
     */
    public static AppCompatActivity currentActivity() {
        return (AppCompatActivity) KoinExtensions.globalKoin().get(Reflection.getOrCreateKotlinClass(AppCompatActivity.class), null, null);
    }
}
