package app.core

/** Whether the app lock is open in this process. The PIN itself is PinManager's. */
object LockState {
    /**
     * Not persisted, so each new process starts locked; ActivityLifecycleGuard clears it when the
     * last activity stops, so an unlock lasts until the app leaves the foreground.
     */
    @JvmField var unlocked = false // session flag
}
