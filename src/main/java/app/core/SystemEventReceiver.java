/*
 * Dispatches one broadcast receiver class over five different jobs, chosen by the kind given at
 * construction: notifying a plain listener, feeding connectivity probes into a holder, forwarding
 * raw intents, classifying the active network for a ShowAdTask, and tracking screen on and off.
 * Each branch casts target without a check, so the target's concrete type must match the kind, or
 * the first broadcast fails with ClassCastException. Nothing is kept between calls except the two
 * final fields; any changing state lives in the target.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class SystemEventReceiver extends BroadcastReceiver {
    /**
     * Chooses the branch in onReceive: 0, 1, 2 and 3 have their own cases, and every other value
     * is treated as a screen on/off receiver.
     */
    public final int kind;
    public final Object target;

    public SystemEventReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void onReceive(Context context, Intent intent) {
        int i = this.kind;
        // Only the screen branch reads this flag; it stays false for SCREEN_ON.
        boolean screenOff = false;
        switch (i) {
            case 0:
                ((BroadcastTarget) this.target).onBroadcast();
                return;
            case 1:
                // Skips the sticky broadcast that is replayed at registration, so the holder only
                // sees changes that happen after the receiver is registered.
                if (!isInitialStickyBroadcast()) {
                    CallbackHolder holder = (CallbackHolder) this.target;
                    // The probe is built from the intent together with the holder's own config and
                    // listener, and its result is handed back to the same holder through update.
                    holder.update(NetworkProbe.fromIntent(context, intent, (ProbeConfig) holder.config, (ProbeListener) holder.listener));
                    return;
                }
                return;
            case 2:
                // A null intent is dropped, so handleIntent never receives null from here.
                if (intent != null) {
                    ((IntentSink) this.target).handleIntent(intent);
                    return;
                }
                return;
            case 3:
                // The computed code starts at 0 and stays 0 when the service is unavailable or
                // reading the network throws SecurityException; no other exception is caught here.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                int networkType = 0;
                if (connectivityManager != null) {
                    try {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        // A missing or disconnected network yields 1; the codes 2 to 9 come only
                        // from a connected network.
                        if (networkInfo != null && networkInfo.isConnected()) {
                            // getType values 0, 4 and 5 are classified further by subtype; 1 gives
                            // 2, 6 gives 5, 9 gives 7, and any other type gives 8.
                            switch (networkInfo.getType()) {
                                case 0:
                                case 4:
                                case 5:
                                    // Example: subtype 13 gives 5, subtype 2 gives 3, subtype 18
                                    // gives 2, and an unlisted subtype such as 16 falls to the
                                    // default 6.
                                    switch (networkInfo.getSubtype()) {
                                        case 1:
                                        case 2:
                                            networkType = 3;
                                            break;
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 10:
                                        case 11:
                                        case 12:
                                        case 14:
                                        case 15:
                                        case 17:
                                            networkType = 4;
                                            break;
                                        case 13:
                                            networkType = 5;
                                            break;
                                        case 18:
                                            networkType = 2;
                                            break;
                                        case 20:
                                            // Subtype 20 maps to 9 only from SDK level 29 up;
                                            // below that the code stays 0, the same value as when
                                            // nothing could be read.
                                            if (Debug2.SDK_INT >= 29) {
                                                networkType = 9;
                                                break;
                                            }
                                            break;
                                        default:
                                            networkType = 6;
                                            break;
                                    }
                                    break;
                                case 1:
                                    networkType = 2;
                                    break;
                                case 6:
                                    networkType = 5;
                                    break;
                                case 9:
                                    networkType = 7;
                                    break;
                                default:
                                    networkType = 8;
                                    break;
                            }
                        } else {
                            networkType = 1;
                        }
                    } catch (SecurityException ignored) {
                    }
                }

                // On API 31+ a telephony callback refines this type; if registration fails the type is reported as is.
                if (Debug2.SDK_INT >= 31 && networkType == 5) try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                    // getClass() throws NullPointerException when the service is missing, and the
                    // RuntimeException handler then posts a plain 5.
                    telephonyManager.getClass();
                    NetworkTypeCallback callback = new NetworkTypeCallback((ShowAdTask) this.target);
                    // The callback is registered on the main executor and unregistered straight
                    // away inside this branch; when both succeed, this method posts nothing
                    // itself.
                    telephonyManager.registerTelephonyCallback(context.getMainExecutor(), callback);
                    telephonyManager.unregisterTelephonyCallback(callback);
                } catch (RuntimeException e) {
                    ShowAdTask.postNetworkType((ShowAdTask) this.target, 5);
                } else {
                    // Every other code is posted unchanged, including 5 on SDK levels below 31.
                    ShowAdTask.postNetworkType((ShowAdTask) this.target, networkType);
                }
                return;
            default:
                // A null intent or a null action throws NullPointerException here; any action
                // other than SCREEN_OFF or SCREEN_ON returns without touching the handler.
                if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    screenOff = true;
                } else if (!intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                    return;
                }

                ScreenStateHandler handler = (ScreenStateHandler) this.target;
                // The handler is called before its screenOff field is updated, so while
                // onScreenChanged runs the field still holds the previous state; the handler's
                // current enabled flag is passed along.
                handler.onScreenChanged(screenOff, handler.enabled);
                handler.screenOff = screenOff;
        }
    }
}
