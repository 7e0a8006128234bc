/*
 * Each method forwards its arguments to a single platform call and adds only fixed values of its
 * own.
 */
package app.core;

import android.app.Notification;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioAttributes;
import android.net.ssl.SSLSockets;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.melbevel.insta.DownloadService;
import com.melbevel.insta.R;

import javax.net.ssl.SSLSocket;

// Calls to newer platform APIs, kept in one place.
public abstract class CompatApi {
	public static void setCapturePolicy(AudioAttributes.Builder builder, int policy) {
		builder.setAllowedCapturePolicy(policy);
	}

	public static void saveStyleable(CoordinatorLayout layout, Context context, int[] attrs, AttributeSet set, TypedArray array) {
		// Passes R.attr.coordinatorLayoutStyle as the default style attribute and 0 as the default
		// style resource.
		layout.saveAttributeDataForStyleable(context, attrs, set, array, R.attr.coordinatorLayoutStyle, 0);
	}

	public static void startForegroundCompat(DownloadService service, Notification notification) {
		// Starts the service in the foreground with notification id 1 and foreground service type
		// 1.
		service.startForeground(1, notification, 1);
	}

	public static void enableSessionTickets(SSLSocket socket) {
		// Always enables session tickets; this class offers no call to turn them off.
		SSLSockets.setUseSessionTickets(socket, true);
	}
}
