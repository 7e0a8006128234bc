/*
 * Per-node layout record holding a state code, a start/end pair, an offset, two 3×3 float buffers
 * and a list of Dependency objects waiting to be updated from it.
 */
package app.core;

import java.util.Arrays;

public final class LayoutState {

    private static final int DEPENDENCIES_INITIAL_CAPACITY = 16;

    public int state;
    public int kind = 0;
    public int start = UNSET;
    public int end = UNSET;
    public float offset;
    public boolean flagged = false;

    public final float[] matrix = new float[9];
    public final float[] scratch = new float[9];

    public Dependency[] dependencies = new Dependency[DEPENDENCIES_INITIAL_CAPACITY];
    public int dependencyCount = 0;

    public int generation = 0;

    public boolean resolved;

    public LayoutState(int state) {
        this.state = state;
    }

    /**
     * Duplicates are detected by identity and skipped. The array doubles when full, so adding a
     * 17th dependency grows it from 16 to 32 slots.
     */
    public void addDependency(Dependency dep) {
        for (int i = 0; i < dependencyCount; i++)
            if (dependencies[i] == dep) return;
        if (dependencyCount >= dependencies.length)
            dependencies = Arrays.copyOf(dependencies, dependencies.length * 2);
        dependencies[dependencyCount++] = dep;
    }

    public void removeDependency(Dependency dep) {
        // Shifts later entries left by one, so the remaining dependencies keep their order.
        for (int i = 0; i < dependencyCount; i++) {
            if (dependencies[i] == dep) {
                for (int j = i; j < dependencyCount - 1; j++)
                    dependencies[j] = dependencies[j + 1];
                dependencyCount--;
                return;
            }
        }
    }

    /**
     * Returns the record to state RESET (5), clears the dependency slots and zeroes scratch so the
     * object can be reused.
     */
    public void reset() {
        state = RESET;
        kind = 0;
        start = UNSET;
        end = UNSET;
        offset = 0;

        flagged = false;
        for (int i = 0; i < dependencyCount; i++)
            dependencies[i] = null;
        dependencyCount = 0;
        generation = 0;
        resolved = false;
        Arrays.fill(scratch, 0);
    }

    /**
     * One-shot: every registered dependency is told to update from sender, then the count drops to
     * zero, so a second call notifies no one until dependencies are added again.
     */
    public void notifyDependencies(Dependency sender) {
        for (int i = 0; i < dependencyCount; i++)
            dependencies[i].updateFrom(sender, false);
        dependencyCount = 0;
    }

    @Override
    public String toString() {
        return "" + start;


    }

    static final int UNSET = -1;

    static final int RESET = 5;
}
