/*
 * Holds process-wide SDK state in one enum instance: the application context, a SharedPreferences
 * handle, the app key, and lazily cached package info, country code and idiom. Its static helpers
 * read device facts such as screen size, density, locale, notification permission and device id
 * through INSTANCE.context and INSTANCE.prefs. SdkComponents must assign both before most helpers
 * run, because the helpers dereference them without null checks. Cached fields are filled on the
 * first successful read and reused afterwards.
 */
package app.config2;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import ads.model.element.Campaign;
import app.diagnostics.LintSuppressor;
import app.diagnostics.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public enum AppConfig {
    INSTANCE;
    
    /**
     * SdkComponents assigns context and prefs only while this is false, so the first
     * construction's values stay in place; setCountryCode checks it before loading preferences
     * itself.
     */
    public boolean prefsReady = false;
    public SharedPreferences prefs;
    public static volatile boolean initialized;
    public static final String deviceModel = Build.DEVICE;
    public static final String osVersion = Build.VERSION.RELEASE;
    public Context context;

    public String appKey;
    public PackageInfo packageInfo = null;
    public static final Logger logger = new Logger(Campaign.class);
    
    public String idiom;
    public String countryCode;
    public final String sdkPlatform = "android";
    public final int campaignAPIVersion = 1;
    public static volatile boolean campaignsPaused;
    public static volatile boolean campaignShowing;

    AppConfig() {
        new ArrayList<>();
    }

    /**
     * Loads this app's package info once and caches it, and is synchronized so concurrent first
     * calls do a single lookup. When the lookup fails the field stays null, so the next call tries
     * again.
     */
    public final synchronized PackageInfo getPackageInfo() {
        if (this.packageInfo == null) {
            try {
                this.packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                logger.logWithException("cannot load version name", e);
                this.packageInfo = null;
            }
        }
        return this.packageInfo;
    }

    public static String getPackageName() {
        return INSTANCE.context.getPackageName();
    }

    /**
     * Converts density-independent pixels using the default display's metrics and truncates the
     * result: at density 2.0, 10 dp gives 20 px, and at density 1.5, 10.5 dp gives 15.75, returned
     * as 15. Returns 0 when no window manager is available.
     */
    public static int dpToPx(double d) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) INSTANCE.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) d, displayMetrics);
    }

    /**
     * Reads the code from preferences on first use and caches it; a missing preference leaves the
     * cache null, so later calls read again. Requires prefs to be set.
     */
    public static String getCountryCode() {
        AppConfig appConfig = INSTANCE;
        if (appConfig.countryCode == null) {
            appConfig.countryCode = appConfig.prefs.getString("country_code", null);
        }
        return appConfig.countryCode;
    }

    /**
     * Buckets densityDpi: 120, 160 and 240 give normal, 320, 480 and 640 give hdpi, and any other
     * value, such as 400, gives retina, as does a missing window manager.
     */
    public static String getDensityBucket() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) INSTANCE.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return "retina";
        }
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int i = displayMetrics.densityDpi;
        if (i == 120 || i == 160 || i == 240) {
            return "normal";
        }
        return (i == 320 || i == 480 || i == 640) ? "hdpi" : "retina";
    }

    /**
     * Returns width and height in density-independent pixels, each rounded: 1080 px at density
     * 2.625 is 411.43, returned as 411. Both are 0 without a window manager.
     */
    public static int[] getScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) INSTANCE.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return new int[]{0, 0};
        }
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return new int[]{Math.round(((float) displayMetrics.widthPixels) / displayMetrics.density), Math.round(((float) displayMetrics.heightPixels) / displayMetrics.density)};
    }

    /**
     * Returns the persisted device id, creating it when the stored value is missing or blank. It
     * tries the platform's Secure android_id setting first and a random UUID if that is null, then
     * saves the result so later calls return the same id. Returns null while prefs is unset.
     */
    public static String getDeviceId() {
        String deviceId;
        AppConfig appConfig = INSTANCE;
        SharedPreferences sharedPreferences = appConfig.prefs;
        String result = null;
        if (sharedPreferences != null) {
            deviceId = sharedPreferences.getString("com.followanalytics.android.device_id", null);
            if ((deviceId == null && appConfig.context != null) || deviceId.trim().length() == 0) {
                deviceId = Settings.Secure.getString(appConfig.context.getContentResolver(), "android_id");
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString();
                }
                appConfig.setPreference("com.followanalytics.android.device_id", deviceId);
            }
            result = deviceId;
        }
        return result;
    }

    /**
     * A null value removes the key; apply() updates the in-memory preferences at once and writes
     * to disk asynchronously. prefs must already be set.
     */
    @SuppressLint("CommitPrefEdits")
    public final void setPreference(String key, String value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        if (value == null) {
            edit.remove(key);
        } else {
            edit.putString(key, value);
        }
        edit.apply();
    }

    /**
     * Synchronized on the AppConfig class, the monitor SdkComponents holds while writing appKey.
     */
    public static synchronized String getAppKey() {
        return INSTANCE.appKey;
    }

    /**
     * Returns the first configured locale in Locale.toString form, for example en_US; getLocales
     * needs API level 24 or later.
     */
    public static String getIdiomLocale() {
        return INSTANCE.context.getResources().getConfiguration().getLocales().get(0).toString();
    }

    /**
     * No advertising-id library is bundled, so there is no advertising id.
     */
    public static String getAdvertisingId() {
        return null;
    }

    public static String getCustomerId() {
        return INSTANCE.prefs.getString("customer_id", null);
    }

    /**
     * True only if the stored push_authorization flag (true when absent) and the system
     * notification state both allow notifications, so a stored false wins. Any failure while
     * checking the system state is logged and counted as enabled.
     */
    public static boolean isPushAuthorized() {
        boolean notificationsEnabled;
        AppConfig appConfig = INSTANCE;
        boolean pushAllowed = appConfig.prefs.getBoolean("push_authorization", true);
        Context context = appConfig.context;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel("default_notification_fa");
                // A null channel throws here and lands in the catch below, which counts
                // notifications as enabled.
                notificationsEnabled = notificationManager.areNotificationsEnabled() && notificationChannel.getImportance() != 0;
            } else {
                // Older platforms expose the notification op only through reflection
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int uid = context.getApplicationInfo().uid;
                String packageName = context.getApplicationContext().getPackageName();
                Class<?> cls = Class.forName(AppOpsManager.class.getName());
                // A checkOpNoThrow result of 0 for this uid and package counts as allowed.
                notificationsEnabled = ((Integer) cls.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(appOpsManager, new Object[]{Integer.valueOf(((Integer) cls.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class)).intValue()), Integer.valueOf(uid), packageName})).intValue() == 0;
            }
        } catch (Throwable th) {
            new Logger(LintSuppressor.class).logWithException("Failed to check notification authorization status", th);
            notificationsEnabled = true;
        }
        return pushAllowed && notificationsEnabled;
    }
    
    /**
     * Computes the idiom once and caches it, including the phone fallback after an exception; only
     * screens under 6 inches are checked for the watch feature. Example: 1080 by 1920 px at 420
     * dpi is 2.57 by 4.57 inches, a diagonal of about 5.24, so a non-watch device like that is a
     * phone.
     */
    public static String getIdiom() {
        AppConfig appConfig = INSTANCE;
        String cached = appConfig.idiom;
        if (cached != null) {
            return cached;
        }
        String detected;
        try {
            DisplayMetrics displayMetrics = appConfig.context.getResources().getDisplayMetrics();
            float widthInches = ((float) displayMetrics.widthPixels) / displayMetrics.xdpi;
            float heightInches = ((float) displayMetrics.heightPixels) / displayMetrics.ydpi;
            // A screen diagonal of at least 6 inches counts as a tablet
            if (Math.sqrt(Math.pow((double) widthInches, 2.0d) + Math.pow((double) heightInches, 2.0d)) >= 6.0d) {
                detected = "tablet";
            } else if (isWatch()) {
                detected = "wearable";
            } else {
                detected = "phone";
            }
        } catch (Exception e) {
            logger.logWithException("An issue occured when determining idioms", e);
            detected = "phone";
        }
        appConfig.idiom = detected;
        return INSTANCE.idiom;
    }

    /**
     * Once a path is found, the short-circuit skips exists() for the remaining paths; any
     * Throwable makes the result false.
     */
    public static boolean isRooted() {
        try {
            boolean found = false;
            for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su", "/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/system/app/Superuser.apk"}) {
                if (found || new File(path).exists()) {
                    found = true;
                }
            }
            return found;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Any exception, such as a null context, is logged at debug level and returns false.
     */
    public static boolean isWatch() {
        try {
            return INSTANCE.context.getPackageManager().hasSystemFeature("android.hardware.type.watch");
        } catch (Exception e) {
            logger.debug(e.toString());
            return false;
        }
    }

    public enum PlatformType {
        DEFAULT,
        CORDOVA;

        PlatformType() {
        }
    }
}
