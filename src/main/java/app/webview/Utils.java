/*
 * Static helpers with no shared state cover connectivity and Play services checks, slide and fade
 * animations, number and date conversion, and a percent-to-hex alpha table. The rest provide
 * recursive file deletion, tagged logging and full-screen window flags. Each method works only on
 * its arguments and the platform services it reads from the given Context.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import app.util.text.TextHelper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Utils {

    /**
     * A result code of 0 against the library's minimum version code counts as available.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0;
    }

    /**
     * Returns none when there is no connectivity service, no active network, or it is unavailable;
     * types 1 and 9 report Wifi and any other type reports WWAN.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo networkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean available = false;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            networkInfo = null;
        }
        if (networkInfo != null && networkInfo.isAvailable()) {
            available = true;
        }
        if (!available) {
            return "none";
        }
        int type = networkInfo.getType();
        if (type != 1 && type != 9) {
            return "WWAN";
        }
        return "Wifi";
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            networkInfo = null;
        }
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * Name and phase are compared case-insensitively. fromright, fromleft, frombottom and fromtop
     * slide in from that side on entry and out toward it otherwise. fadein and fadeout both fade
     * in on entry and out on any other phase. Any other name, including null, gives a fade-in with
     * zero duration, so the view appears at once.
     */
    public static Animation createSlideAnimation(String animationName, Context context, String phase) {
        Animation animation;
        if ("fromright".equalsIgnoreCase(animationName)) {
            if ("entry".equalsIgnoreCase(phase)) {
                animation = createHorizontalAnimation(100.0f, 0.0f);
            } else {
                animation = createHorizontalAnimation(0.0f, 100.0f);
            }
        } else if ("fromleft".equalsIgnoreCase(animationName)) {
            if ("entry".equalsIgnoreCase(phase)) {
                animation = createHorizontalAnimation(-100.0f, 0.0f);
            } else {
                animation = createHorizontalAnimation(0.0f, -100.0f);
            }
        } else if ("frombottom".equalsIgnoreCase(animationName)) {
            if ("entry".equalsIgnoreCase(phase)) {
                animation = createVerticalAnimation(100.0f, 0.0f);
            } else {
                animation = createVerticalAnimation(0.0f, 100.0f);
            }
        } else if (!"fromtop".equalsIgnoreCase(animationName)) {
            animation = null;
        } else if ("entry".equalsIgnoreCase(phase)) {
            animation = createVerticalAnimation(-100.0f, 0.0f);
        } else {
            animation = createVerticalAnimation(0.0f, -100.0f);
        }
        if (animation != null) {
            return animation;
        }
        if ("fadein".toLowerCase().equalsIgnoreCase(animationName)) {
            return "entry".equalsIgnoreCase(phase) ? AnimationUtils.loadAnimation(context, android.R.anim.fade_in) : AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        }
        if ("fadeout".toLowerCase().equalsIgnoreCase(animationName)) {
            return "entry".equalsIgnoreCase(phase) ? AnimationUtils.loadAnimation(context, android.R.anim.fade_in) : AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        loadAnimation.setDuration(0);
        return loadAnimation;
    }

    /**
     * Returns a Double as is and widens an Integer; any other type, including null, Long and
     * Float, throws IllegalAccessException.
     */
    public static double toDouble(Object value) throws IllegalAccessException {
        if (value instanceof Double) {
            return ((Double) value).doubleValue();
        }
        if (value instanceof Integer) {
            int intValue;
            if (value instanceof Integer) {
                intValue = ((Integer) value).intValue();
            } else if (value instanceof Double) {
                intValue = (int) toDouble(value);
            } else {
                throw new IllegalAccessException("Type not implemented.");
            }
            return (double) intValue;
        }
        throw new IllegalAccessException("Type not implemented.");
    }

    /**
     * Maps each whole percentage from 100 down to 0 to a two-character uppercase hex alpha: 0.50
     * gives 255 × 0.50 = 127.5, rounded to 128, hex 80, under key 50, and 0.02 gives 5.1, rounded
     * to 5, padded to 05. Re-rounding to two decimals each step keeps repeated subtraction from
     * drifting.
     */
    public static Map<Integer, String> buildHexAlphaMap() {
        HashMap<Integer, String> hashMap = new HashMap<>();
        double rounded;
        for (double percent = 1.0d; percent >= 0.0d; percent = rounded - 0.01d) {
            rounded = ((double) Math.round(percent * 100.0d)) / 100.0d;
            String hex = Integer.toHexString((int) Math.round(255.0d * rounded)).toUpperCase();
            if (hex.length() == 1) {
                hex = TextHelper.concatStrings("0", hex);
            }
            hashMap.put(Integer.valueOf((int) (100.0d * rounded)), hex);
        }
        // Sets key 58 to 94, which is 255 × 0.58 = 147.9 rounded to 148, replacing whatever the
        // loop stored there.
        hashMap.put(58, "94");
        return hashMap;
    }

    /**
     * Formats in the device's default time zone with milliseconds and a numeric offset such as
     * +0100, in the US locale so output does not vary with device locale; any exception yields
     * null.
     */
    public static String formatIso8601(Date date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(date);
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * All four values use the same relative type, so the horizontal and vertical helpers below
     * differ only in which axis stays at 0.
     */
    public static Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        return new TranslateAnimation(2, fromX, 2, toX, 2, fromY, 2, toY);
    }

    public static Animation createHorizontalAnimation(float fromX, float toX) {
        return createTranslateAnimation(fromX, toX, 0.0f, 0.0f);
    }

    public static Animation createVerticalAnimation(float fromY, float toY) {
        return createTranslateAnimation(0.0f, 0.0f, fromY, toY);
    }

    /**
     * String.format throws IllegalFormatException from here when pattern and argument do not
     * match.
     */
    public static void logDebug(String tag, String format, Object arg) {
        Log.d(prefixTag(tag), String.format(format, arg));
    }

    public static void logDebugArgs(String tag, String format, Object... args) {
        Log.d(prefixTag(tag), String.format(format, args));
    }

    /**
     * Deletes depth first. A directory is removed only if every child was deleted, but all
     * children are still attempted after a failure. Returns false for null, a missing path, or
     * something that is neither file nor directory. A null listing skips the children and tries
     * the directory itself.
     */
    public static boolean deleteRecursively(File file) {
        boolean deleted = true;
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                boolean allDeleted = true;
                for (File child : listFiles) {
                    boolean childDeleted = deleteRecursively(child);
                    if (!allDeleted || !childDeleted) {
                        allDeleted = false;
                    }
                }
                deleted = allDeleted;
            }
            if (deleted) {
                return file.delete();
            }
            return deleted;
        } else if (file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }

    public static String prefixTag(String tag) {
        return TextHelper.concatStrings("TransportRuntime.", tag);
    }

    /**
     * Only a result of 0 from the package manager counts as granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == 0) {
            return true;
        }
        return false;
    }

    public static void logInfo(String tag, String message) {
        Log.i(prefixTag(tag), message);
    }

    /**
     * The cutout mode is set only on API 28 or later when useCutout is true; the system UI
     * visibility flags are applied on every call.
     */
    public static void setFullscreenMode(Activity activity, boolean useCutout) {
        if (Build.VERSION.SDK_INT >= 28 && useCutout) {
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(5894);
    }

    /**
     * Parses in the device's default time zone; any exception, including a ParseException from
     * malformed input, is rethrown wrapped in an unchecked RuntimeException.
     */
    public static Date parseDate(String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Alternates characters starting with first, which must be as long as second or one character
     * longer: ace and bd give abcde. Any other difference throws IllegalArgumentException.
     */
    public static String interleave(String first, String second) {
        if (first.length() - second.length() >= 0 && first.length() - second.length() <= 1) {
            StringBuilder sb = new StringBuilder(first.length() + second.length());
            for (int i = 0; i < first.length(); i++) {
                sb.append(first.charAt(i));
                if (second.length() > i) {
                    sb.append(second.charAt(i));
                }
            }
            return sb.toString();
        }
        throw new IllegalArgumentException("Invalid input received");
    }
}
