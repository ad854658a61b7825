/*
 * Static helpers that query the running app and device: process identity and foreground state
 * through ActivityManager, main-thread checks through Looper, package info and signing
 * certificates through PackageManager, a cached device id, dip and sp conversion, a User-Agent
 * string and GPS state. Most methods hold no state and need only a Context. The device id is the
 * exception: it is cached in a static field that is only written under the class lock. Several
 * process helpers build on myAppProcess, which finds the current pid among the running app
 * processes.
 */
package com.norvivik.solvelia.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;

import com.norvivik.solvelia.common.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.security.auth.x500.X500Principal;

import timber.log.Timber;

public class AppContext {

    /**
     * Subject name compared with each signing certificate in isUsingDebugCertificate.
     */
    private static final X500Principal DEBUG_CERTIFICATE_SUBJECT = new X500Principal("CN=Android Debug,O=Android,C=US");

    public static boolean isMainProcess(Context context) {
        // ApplicationInfo.processName is the app's default process, so this is true only in that
        // process and false in any secondary one, or when the running process can't be found and
        // myProcessName returns null.
        String packageName = context.getApplicationInfo().processName;
        String processName = myProcessName(context);
        return TextUtils.equals(packageName, processName);
    }

    public static boolean isActivityForeground(Context context, String className) {
        boolean result = false;

        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the most recent task is fetched; the result is true when its top activity has
        // exactly this class name, false for an empty list.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                result = true;
            }
        }

        return result;
    }

    public static String myProcessName(Context context) {
        ActivityManager.RunningAppProcessInfo info = myAppProcess(context);
        return info != null ? info.processName : null;
    }

    public static boolean isForegroundProcess(Context context) {
        ActivityManager.RunningAppProcessInfo info = myAppProcess(context);
        if (info == null) return false;
        // Only IMPORTANCE_FOREGROUND counts; a visible or background importance, or no matching
        // process, gives false.
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * If the current application is foreground and in front of other apps
     */
    public static boolean isTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) return false;
        // Compares the package of the most recent task's top activity with this app's package.
        return TextUtils.equals(context.getPackageName(), tasks.get(0).topActivity.getPackageName());
    }

    public static List<ActivityManager.RunningTaskInfo> myTasks(Context context) {
        List<ActivityManager.RunningTaskInfo> result = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to 100 tasks and keeps those whose base activity is in this package; the
        // list is empty when none match.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks != null && !tasks.isEmpty()) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.baseActivity.getPackageName().equals(context.getPackageName())) {
                    result.add(task);
                }
            }
        }
        return result;
    }

    public static ActivityManager.RunningAppProcessInfo myAppProcess(Context context) {
        int pid = android.os.Process.myPid();
        return getAppProcessByPid(context, pid);
    }

    public static ActivityManager.RunningAppProcessInfo getAppProcessByPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Linear scan of running app processes; returns null when no entry has this pid.
        for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess;
            }
        }
        return null;
    }

    public static boolean isMainThread() {
        // Threads without a Looper get null from myLooper, so they report false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean isMainThread(Thread thread) {
        if (thread == null) return false;
        Looper looper = Looper.getMainLooper();
        // With no main Looper available, the thread name "main" is used instead.
        if (looper != null) {
            return looper.getThread() == thread;
        } else {
            return "main".equals(thread.getName());
        }
    }

    public static boolean isDebuggable(Context context) {
        // Masks out the debuggable bit from the application flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
    }

    public static PackageInfo getPackageInfo(Context context) {
        return getPackageInfo(context, 0);
    }

    public static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found, so a NameNotFoundException is treated
            // as impossible and rethrown as an error.
            throw new AssertionError(e);
        }
    }

    /**
     * Process-wide cache of the id from getAndroidId; it stays null until a first lookup succeeds.
     */
    private static String ANDROID_ID;

    /**
     * Resolves in order: cached value, system setting, saved uuid file, then a new random UUID
     * written to that file. For example, with a blank setting and an empty file, a UUID is
     * generated, saved, cached and returned, and later calls return the cache without reading the
     * file.
     */
    public synchronized static String getAndroidId(Context context) {
        String androidId;
        if (ANDROID_ID != null) {
            androidId = ANDROID_ID;
        } else {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null, empty or whitespace-only setting counts as missing and falls through to the
            // file.
            if (!Texts.isTrimmedEmpty(androidId)) {
                ANDROID_ID = androidId;
            } else {
                File uuidFile = IoUtils.fromPublicPath(context, "uuid");
                String uuid = IoUtils.readString(uuidFile);
                if (Texts.isTrimmedEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    IoUtils.saveFile(uuidFile, uuid);
                }
                ANDROID_ID = uuid;
                androidId = uuid;
            }
        }
        return androidId;
    }

    public static int dip2px(Context context, float dip) {
        // Scales by screen density and rounds; for example, 16 dip at density 2.0 gives 32.0, so
        // 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
    }

    public static int sp2px(Context context, float sp) {
        // Same as dip2px but uses the scaled density, which also follows the user's font size
        // setting.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static String buildUserAgent(Context context) {
        String appName = context.getString(R.string.config_user_agent_app_name);
        String appVersion = getPackageInfo(context).versionName;
        String result;

        String systemHttpAgent = System.getProperty("http.agent");
        // When the system agent is present, the result is the app name and version, "(App)", then
        // that agent unchanged.
        if (!TextUtils.isEmpty(systemHttpAgent)) {
            result = String.format("%s/%s (App) %s", appName, appVersion, systemHttpAgent);
        } else {
            // Without a system agent, a similar tail is built from the VM name and version, the
            // Android release, manufacturer and model.
            String vmName = System.getProperty("java.vm.name");
            String vmVersion = System.getProperty("java.vm.version");
            String androidVersion = Build.VERSION.RELEASE;
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            result = String.format("%s/%s (App) %s/%s (Linux; U; Android %s; %s; %s)", appName, appVersion, vmName, vmVersion, androidVersion, manufacturer, model);
        }

        return result;
    }

    public static boolean isUsingDebugCertificate(Context context) {
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // Returns true as soon as any signing certificate has the debug subject; a parse
            // failure is logged at verbose level and yields false.
            for (Signature signature : info.signatures) {
                byte[] signatureBytes = signature.toByteArray();
                Certificate cert = factory.generateCertificate(new ByteArrayInputStream(signatureBytes));
                if (cert instanceof X509Certificate) {
                    X509Certificate x509 = (X509Certificate) cert;
                    if (DEBUG_CERTIFICATE_SUBJECT.equals(x509.getSubjectX500Principal())) {
                        return true;
                    }
                }
            }
        } catch (CertificateException e) {
            Timber.v(e, "Fail to get certificate of app");
        }
        return false;
    }

    public static boolean isGpsProviderEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = false;
        // A SecurityException, such as from a missing location permission, is swallowed so the
        // provider reads as disabled.
        try {
            enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (SecurityException ignore) {
        }
        return enabled;
    }
}
