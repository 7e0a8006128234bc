/*
 * Produces sequential ids with an optional "prefix/" part; Integer.MIN_VALUE marks both "no
 * prefix" and "no id yet".
 */
package app.core;

public final class IdGenerator {

    public final String prefix;

    public final int firstId;

    public final int step;

    public int currentId;

    public String currentIdString;

    public IdGenerator(int firstId, int step) {
        this(Integer.MIN_VALUE, firstId, step);
    }

    public IdGenerator(int injectedPrefix, int firstId, int step) {
        this.prefix = (injectedPrefix != Integer.MIN_VALUE) ? injectedPrefix + "/" : "";
        this.firstId = firstId;
        this.step = step;
        this.currentId = Integer.MIN_VALUE;
        this.currentIdString = "";
    }

    public void generateNewId() {
        // The first call yields firstId and later calls add step. For example, firstId 1, step 2
        // and prefix 5 give "5/1", "5/3", "5/5".
        this.currentId = (this.currentId == Integer.MIN_VALUE) ? this.firstId : this.currentId + this.step;
        this.currentIdString = this.prefix + this.currentId;
    }

    public void checkIdGenerated() {
        // Throws until generateNewId has run at least once.
        if (this.currentId == Integer.MIN_VALUE) {
            throw new IllegalStateException("generateNewId() must be called before retrieving ids.");
        }
    }
}
