package com.cs.bd.subscribe.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * 进程工具
 */
public class ProcessUtil {

    /** Whether this is the app's main process (named as the package); true when the name can't be read. */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    // Other processes of the app carry names such as package:suffix, so they fail
                    // this equality.
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // When no process matches or the service is missing, the process counts as main, so
        // main-only work still runs.
        return true;
    }
}
