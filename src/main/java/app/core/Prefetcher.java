/*
 * Schedules and runs idle-time item prefetching for a set of registered RecyclerViews. addPosition
 * stores a view's dx/dy in its PrefetchRegistry and posts this Runnable at most once, using
 * postedAt as the guard. run takes the latest drawing time among visible views and turns it into a
 * nanosecond deadline. runPrefetch turns each view's (position, distance) pairs into reusable
 * PrefetchTask objects, sorts them, and fetches holders through the view's recycler. A holder that
 * carries a nested RecyclerView also gets its own nested prefetch.
 */
package app.core;

import android.os.Trace;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class Prefetcher implements Runnable {
    /**
     * Added to the frame's drawing time once it is in nanoseconds, so it sets how far past that
     * frame start prefetching may run.
     */
    public long nanoOffset;
    /**
     * Zero means nothing is pending. addPosition posts only while it is zero and run resets it in
     * its finally block, so at most one post is queued at a time.
     */
    public long postedAt;
    /**
     * Raw list whose elements are cast to RecyclerView; views added here are the ones run and
     * runPrefetch visit.
     */
    public ArrayList views;
    /**
     * Reused across runs and never shrunk. A task whose view is null is free, and each processed
     * task is cleared back to that state.
     */
    public ArrayList prefetchTasks;
    public static final KindComparator prefetchComparator = new KindComparator(4);
    public static final ThreadLocal localStore = new ThreadLocal();

    /**
     * Returns null when a valid holder for the position is already attached, since nothing needs
     * fetching. Otherwise it returns the fetched holder, or null when the recycler gives none by
     * the deadline. view.T() is always paired with view.U(false) in the finally block, even if the
     * recycler throws.
     */
    public static RecyclerView.ViewHolder prefetchPosition(RecyclerView view, int position, long deadline) {
        int childCount = view.f.getUnfilteredChildCount();
        for (int i = 0; i < childCount; i++) {
            RecyclerView.ViewHolder viewHolder = RecyclerView.M(view.f.getUnfilteredChildAt(i));
            // Only a valid attached holder stops the fetch; an invalid one at the same position
            // falls through and is fetched again.
            if (viewHolder.position == position && !viewHolder.isInvalid()) {
                return null;
            }
        }
        ViewRecycler recycler = view.c;
        try {
            view.T();
            RecyclerView.ViewHolder bindViewHolder = recycler.getViewHolderByDeadline(position, deadline);
            if (bindViewHolder != null) {
                // The holder is handed back to the recycler either way: bound and valid goes
                // through recycleView, anything else into the recycled pool. It is still returned
                // so the caller can check its nested view.
                if (bindViewHolder.isBound() && !bindViewHolder.isInvalid()) {
                    recycler.recycleView(bindViewHolder.itemView);
                } else {
                    recycler.addToRecycledPool(bindViewHolder, false);
                }
            }
            return bindViewHolder;
        } finally {
            view.U(false);
        }
    }

    /**
     * Posting happens only when view.s is true, while the registry's dx and dy are always
     * overwritten. With RecyclerView.O0 set, posting for a view not in views throws.
     */
    public final void addPosition(RecyclerView view, int prefetchDx, int prefetchDy) {
        if (view.s) {
            if (RecyclerView.O0 && !this.views.contains(view)) {
                throw new IllegalStateException("attempting to post unregistered view!");
            }
            if (this.postedAt == 0) {
                this.postedAt = view.getNanoTime();
                view.post(this);
            }
        }
        PrefetchRegistry prefetchRegistry = view.g0;
        prefetchRegistry.dx = prefetchDx;
        prefetchRegistry.dy = prefetchDy;
    }

    /**
     * Works in two passes over the visible views (window visibility 0). The first collects each
     * registry and sums its counts to presize the task list. The second fills one task per
     * (position, distance) pair.
     */
    public final void runPrefetch(long deadline) {
        long deadline2;
        ArrayList viewList = this.views;
        int size = viewList.size();
        int totalTaskCount = 0;
        for (int i = 0; i < size; i++) {
            RecyclerView view = (RecyclerView) viewList.get(i);
            if (view.getWindowVisibility() == 0) {
                PrefetchRegistry prefetchRegistry = view.g0;
                prefetchRegistry.collectFromView(view, false);
                totalTaskCount += prefetchRegistry.count;
            }
        }
        ArrayList tasks = this.prefetchTasks;
        tasks.ensureCapacity(totalTaskCount);
        int taskIndex = 0;
        for (int i2 = 0; i2 < size; i2++) {
            RecyclerView view2 = (RecyclerView) viewList.get(i2);
            if (view2.getWindowVisibility() == 0) {
                PrefetchRegistry prefetchRegistry2 = view2.g0;
                int absDx = Math.abs(prefetchRegistry2.dx);
                // Velocity is the Manhattan scroll delta. For dx = -30 and dy = 50 it is 80, so an
                // item at distance 60 is immediate (60 <= 80) and one at distance 120 is not.
                int velocity = absDx + Math.abs(prefetchRegistry2.dy);
                int j = 0;
                while (true) {
                    int offset = j;
                    // prefetchArray holds count pairs, so the offset steps by 2 up to count * 2.
                    if (offset < prefetchRegistry2.count * 2) {
                        PrefetchTask task;
                        if (taskIndex >= tasks.size()) {
                            task = new PrefetchTask();
                            tasks.add(task);
                        } else {
                            task = (PrefetchTask) tasks.get(taskIndex);
                        }
                        // Pairs of (position, distance) reported by the layout manager
                        int[] positions = prefetchRegistry2.prefetchArray;
                        int distance = positions[offset + 1];
                        task.immediate = distance <= velocity;
                        task.viewVelocity = velocity;
                        task.distanceToItem = distance;
                        task.view = view2;
                        task.position = positions[offset];
                        taskIndex++;
                        j = offset + 2;
                    } else {
                        break;
                    }
                }
            }
        }
        // The loop below stops at the first task whose view is null, so it depends on this sorted
        // order keeping filled tasks ahead of cleared ones.
        Collections.sort(tasks, prefetchComparator);
        int next = 0;
        while (true) {
            int index = next;
            PrefetchTask task2;
            RecyclerView recyclerView;
            if (index < tasks.size() && (task2 = (PrefetchTask) tasks.get(index)).view != null) {
                if (task2.immediate) {
                    // Immediate tasks ignore the frame deadline and are fetched however long they
                    // take.
                    deadline2 = Long.MAX_VALUE;
                } else {
                    deadline2 = deadline;
                }
                RecyclerView.ViewHolder prefetchPosition = prefetchPosition(task2.view, task2.position, deadline2);
                // A nested prefetch runs only for a holder that came back bound and valid and
                // whose nestedRecyclerView reference still yields a view.
                if (prefetchPosition != null && prefetchPosition.nestedRecyclerView != null && prefetchPosition.isBound() && !prefetchPosition.isInvalid() && (recyclerView = (RecyclerView) prefetchPosition.nestedRecyclerView.get()) != null) {
                    // When the nested view has D set and holds children, its animations are ended
                    // and all its views, scrap and cache are recycled or cleared first.
                    if (recyclerView.D && recyclerView.f.getUnfilteredChildCount() != 0) {
                        ItemAnimatorBase animator = recyclerView.M;
                        if (animator != null) {
                            animator.endAnimations();
                        }
                        LayoutManagerBase layout = recyclerView.n;
                        ViewRecycler recycler = recyclerView.c;
                        if (layout != null) {
                            layout.removeAndRecycleAllViews(recycler);
                            recyclerView.n.removeAndRecycleScrap(recycler);
                        }
                        recycler.attachedScrap.clear();
                        recycler.clearCachedViews();
                    }
                    PrefetchRegistry prefetchRegistry3 = recyclerView.g0;
                    // Nested views are collected with true, whereas top-level views use false.
                    prefetchRegistry3.collectFromView(recyclerView, true);
                    if (prefetchRegistry3.count != 0) {
                        try {
                            int level = TraceSupport.value;
                            Trace.beginSection("RV Nested Prefetch");
                            RecyclerState state = recyclerView.h0;
                            AdapterBase adapter = recyclerView.m;
                            // The nested view's state is set to layout step 1 with a fresh item
                            // count and all flags cleared before its positions are fetched. Nested
                            // fetches always use the frame deadline, even under an immediate outer
                            // task.
                            state.layoutStep = 1;
                            state.itemCount = adapter.getItemCount();
                            state.inPreLayout = false;
                            state.trackOldChangeHolders = false;
                            state.isMeasuring = false;
                            for (int k = 0; k < prefetchRegistry3.count * 2; k += 2) {
                                prefetchPosition(recyclerView, prefetchRegistry3.prefetchArray[k], deadline);
                            }
                        } finally {
                            Trace.endSection();
                        }
                    }
                }
                // Clearing the task drops its view reference and marks it free, so the next run
                // can reuse it and this loop ends at it.
                task2.immediate = false;
                task2.viewVelocity = 0;
                task2.distanceToItem = 0;
                task2.view = null;
                task2.position = 0;
                next = index + 1;
            } else {
                return;
            }
        }
    }

    @Override
    public final void run() {
        try {
            int level = TraceSupport.value;
            Trace.beginSection("RV Prefetch");
            ArrayList viewList = this.views;
            if (viewList.isEmpty()) {
                return;
            }
            int size = viewList.size();
            long latestDrawingTime = 0L;
            for (int i = 0; i < size; i++) {
                View view = (RecyclerView) viewList.get(i);
                if (view.getWindowVisibility() == 0) {
                    // The latest drawing time among visible views sets the deadline. For example,
                    // 16 ms becomes 16000000 ns plus nanoOffset.
                    latestDrawingTime = Math.max(view.getDrawingTime(), latestDrawingTime);
                }
            }
            if (latestDrawingTime == 0L) {
                return;
            }
            // Prefetch until the start of the next frame
            runPrefetch(TimeUnit.MILLISECONDS.toNanos(latestDrawingTime) + this.nanoOffset);
        } finally {
            // Reset in finally so a later addPosition can post again even after an early return or
            // an exception.
            this.postedAt = 0L;
            Trace.endSection();
        }
    }
}
