package com.melbevel.insta

import android.app.Application
import app.core.ActivityLifecycleGuard

class App : Application() {
    @JvmField var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        Housekeeping.install(this)
        Housekeeping.onStart(this)
        // Foreground mein kitni activities started hain: ActivityLifecycleGuard counts them in
        // startedActivities, locks on the first start and clears the unlock on the last stop.
        registerActivityLifecycleCallbacks(ActivityLifecycleGuard(this))
    }
}
