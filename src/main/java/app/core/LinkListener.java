package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** The modified-app warning's buttons: kind 0 opens the official website, kind 1 closes the app. */
public final class LinkListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final int kind;

    public LinkListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example")));
            } catch (Exception e) {
            }
        }
        activity.finishAffinity();
    }
}
