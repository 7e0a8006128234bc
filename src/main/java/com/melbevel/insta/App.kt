package com.melbevel.insta

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Housekeeping.install(this)
        Housekeeping.onStart(this)
        // Foreground mein kitni activities started hain
        var started = 0
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(a: Activity) {
                // The lock shows only when the count goes from 0 to 1, meaning the app comes to
                // the foreground. Moving between the app's own activities never re-locks.
                started++
                if (started == 1 && Lock.enabled(a) && !Lock.unlocked
                    && a !is LockActivity && a !is ShareActivity
                    && a !is LoginActivity && a !is OnboardingActivity
                ) {
                    a.startActivity(
                        Intent(a, LockActivity::class.java).putExtra("mode", "unlock")
                    )
                }
            }
            override fun onActivityStopped(a: Activity) {
                started--
                if (started <= 0 && !a.isChangingConfigurations) {
                    started = 0
                    Lock.unlocked = false
                }
            }
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
    }
}
