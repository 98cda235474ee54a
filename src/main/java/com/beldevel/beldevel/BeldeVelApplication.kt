/*
 * Pauses the background match notification monitor while the app has any visible activity and
 * resumes it once none remain, after setting up OneSignal at process start. A counter of
 * started-but-not-stopped activities, updated by lifecycle callbacks, decides when to switch. The
 * monitor is not started in onCreate; its first start comes when the count first falls back to
 * zero.
 */
package com.beldevel.beldevel

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.onesignal.OneSignal
import com.beldevel.beldevel.data.BackgroundMatchNotificationMonitor

class BeldeVelApplication : Application() {
    /**
     * Number of activities between onActivityStarted and onActivityStopped, read and written only
     * inside the lifecycle callbacks.
     */
    private var startedActivityCount = 0
    private lateinit var backgroundMatchMonitor: BackgroundMatchNotificationMonitor

    override fun onCreate() {
        super.onCreate()
        if ("YOUR_ONESIGNAL_APP_ID".isNotBlank()) {
            OneSignal.initWithContext(this, "YOUR_ONESIGNAL_APP_ID")
        }
        backgroundMatchMonitor = BackgroundMatchNotificationMonitor(this)
        // Background polling runs only while no activity is visible.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) {
                startedActivityCount += 1
                // Only the 0 to 1 step stops the monitor; when one activity opens another, the new
                // one starts before the old one stops, so the count goes 1, 2, 1 and nothing
                // toggles.
                if (startedActivityCount == 1) backgroundMatchMonitor.stop()
            }
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) {
                // Clamping keeps a stop without a matching start from driving the count below zero
                // and hiding the next real transition.
                startedActivityCount = (startedActivityCount - 1).coerceAtLeast(0)
                if (startedActivityCount == 0) backgroundMatchMonitor.start()
            }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }
}
