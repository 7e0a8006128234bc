/*
 * Four shared Policy constants, one for each pairing of a null or DummyMediaDrm.VALUE_9 argument
 * with a false or true flag; the TRACK variants pass true.
 */
package app.core;

public abstract class ThreadPolicies {

    public static final Policy EMPTY_POLICY = new Policy((DummyMediaDrm) null, false);
    public static final Policy EMPTY_POLICY_TRACK = new Policy((DummyMediaDrm) null, true);

    public static final Policy MAIN_POLICY = new Policy(DummyMediaDrm.VALUE_9, false);

    public static final Policy MAIN_POLICY_TRACK = new Policy(DummyMediaDrm.VALUE_9, true);
}
