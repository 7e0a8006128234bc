/*
 * Loads one feed page after cursor cur. Recent pks are sent only when feedLike is set.
 */
package com.melbevel.insta

import app.core.ReelPlayerView
import kotlin.collections.emptyList

suspend fun loadPage(view: ReelPlayerView, cur: String?) =
    view.api.loadFeed(view.source, cur, if (view.feedLike) OnlineSeen.recentPks(view.act) else emptyList())
