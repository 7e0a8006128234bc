/*
 * Reports an engaged state (2) or not (1) from one of two inputs chosen by the constructor: the
 * system power save flag (mode 0) or a sunrise and sunset check at the last known location (mode
 * 1). getIntentFilter lists the broadcasts that should trigger re-evaluation for that input. The
 * twilight answer is cached in the input's NightModeCache until a computed next-change time, so
 * most calls return without touching location or sun calculations.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;

import java.util.Calendar;

/**
 * Condition that, depending on the constructor used, engages either when the current time is
 * between sunset and sunrise at the last known location, or when power save mode is enabled.
 */
public final class AutoNightCondition extends Condition {
    //region Data storage

    /**
     * Selects the input: 0 for power save mode, 1 for twilight.
     */
    public final int mode;

    /**
     * The callback that receives condition state change notifications.
     */
    public final ConditionCallback callback;

    /**
     * The underlying input source.
     */
    public final Object source;
    //endregion

    //region Init

    /**
     * Initializes the instance.
     *
     * @param callback     The callback that receives condition state change notifications.
     * @param twilight The twilight input.
     */
    public AutoNightCondition(ConditionCallback callback, TwilightInput twilight) {
        super(callback);
        this.mode = 1;
        this.callback = callback;
        this.source = twilight;
    }

    /**
     * Initializes the instance.
     *
     * @param callback     The callback that receives condition state change notifications.
     * @param power The context used to obtain the PowerManager instance.
     */
    public AutoNightCondition(ConditionCallback callback, Context power) {
        super(callback);
        this.mode = 0;
        this.callback = callback;
        // Holds the PowerManager taken from the application context, so the type of source depends
        // on mode and isNight casts it accordingly.
        this.source = ((PowerManager)power.getApplicationContext().getSystemService(Context.POWER_SERVICE));
    }
    //endregion

    //region Operations

    @Override
    public final void refresh() {
        this.callback.update(true, true);
    }

    @Override
    public final IntentFilter getIntentFilter() {
        IntentFilter res = new IntentFilter();

        // Power save mode needs only its change broadcast; twilight depends on the clock, so it
        // listens for time and time zone changes and the per-minute tick.
        if (this.mode == 0) {
            res.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        } else {
            res.addAction(Intent.ACTION_TIME_CHANGED);
            res.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            res.addAction(Intent.ACTION_TIME_TICK);
        }

        return res;
    }

    @Override
    public final int getState() {
        // 2 when engaged, 1 otherwise
        return this.isNight() ? 2 : 1;
    }

    //endregion

    private boolean isNight() {
        if (this.mode == 0) {
            boolean power = PowerSaveUtil.isPowerSaveMode((PowerManager)this.source);
            return power;
        }

        TwilightInput input = (TwilightInput)this.source;
        NightModeCache cache = (NightModeCache)input.state;
        // A cached answer is used until nextUpdate passes; the cache is only written when a
        // location was found.
        if (cache.nextUpdate > System.currentTimeMillis()) {
            return cache.isNight;
        }

        Context context = (Context)input.context;
        LocationManager locationManager = (LocationManager)input.locationManager;

        Location location = null;
        // Each provider is queried only when its permission is granted (0) and the provider is
        // enabled; any exception leaves that fix null.
        if (ContextHelper.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            try {
                if (locationManager.isProviderEnabled("network")) {
                    location = locationManager.getLastKnownLocation("network");
                }
            } catch (Exception e) {
                location = null;
            }
        }

        Location gpsLocation = null;
        if (ContextHelper.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            try {
                if (locationManager.isProviderEnabled("gps")) {
                    gpsLocation = locationManager.getLastKnownLocation("gps");
                }
            } catch (Exception e) {
            }
        }

        // Prefer the newer of the two fixes
        if (gpsLocation != null && location != null
                ? gpsLocation.getTime() > location.getTime() : gpsLocation != null) {
            // Reached when GPS alone has a fix, or both have one and GPS is newer; otherwise the
            // network fix stays.
            location = gpsLocation;
        }

        boolean night = false;
        if (location != null) {
            long now = System.currentTimeMillis();
            if (SunTimes.sharedInstance == null) {
                SunTimes.sharedInstance = new SunTimes();
            }
            SunTimes sun = SunTimes.sharedInstance;
            // The state, sunrise and sunset read below come from the computation for now; state 1
            // is treated as night.
            sun.compute(location.getLatitude(), location.getLongitude(), now - 86400000L);
            sun.compute(location.getLatitude(), location.getLongitude(), now);
            if (sun.state == 1) {
                night = true;
            }
            long todaySunrise = sun.sunrise;
            long todaySunset = sun.sunset;
            sun.compute(location.getLatitude(), location.getLongitude(), 86400000L + now);
            long tomorrowSunrise = sun.sunrise;
            // The next check is one minute after the next sun event: before today's sunrise it is
            // that sunrise, between sunrise and sunset it is the sunset, after sunset it is
            // tomorrow's sunrise. If either of today's times is -1, the check repeats after 12
            // hours.
            long nextUpdate = todaySunrise != -1L && todaySunset != -1L
                    ? (now <= todaySunset ? now > todaySunrise ? todaySunset : todaySunrise : tomorrowSunrise) + 60000L
                    : now + 43200000L;
            cache.isNight = night;
            cache.nextUpdate = nextUpdate;
        } else {
            // Without a location, treat 22:00 to 06:00 as night
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour < 6 || hour >= 22) {
                night = true;
            }
        }
        return night;
    }
}
