/*
 * App widget provider that builds a fresh RemoteViews from ViewFactory for each widget id and
 * pushes it to the AppWidgetManager on every update.
 */
package com.melbevel.insta;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import kotlin.jvm.internal.Intrinsics;
import app.core.ViewFactory;

public final class ReelsWidget extends AppWidgetProvider {

    public static final int defaultFlag = 0;

    @Override
    public final void onUpdate(Context c, AppWidgetManager m, int[] ids) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(m, "m");
        Intrinsics.checkNotNullParameter(ids, "ids");
        for (int wid : ids) {
            RemoteViews views = ViewFactory.buildRemoteViews(c);
            m.updateAppWidget(wid, views);
        }
    }
}
