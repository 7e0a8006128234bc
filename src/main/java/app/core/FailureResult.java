/*
 * A failure result that always carries OutputData.EMPTY; equality and hashing depend only on the
 * exact class and that output data.
 */
package app.core;

public final class FailureResult extends FailureBase {
    public final OutputData outputData;

    public FailureResult() {
        super();
        outputData = OutputData.EMPTY;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires an exact class match, so other FailureBase kinds never equal this one.
        if (obj == null || FailureResult.class != obj.getClass()) {
            return false;
        }
        return outputData.equals(((FailureResult) obj).outputData);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Mixing in the class name's hash keeps this value apart from the bare hash of the
        // OutputData.
        return (FailureResult.class.getName().hashCode() * 31) + outputData.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Failure {mOutputData=" + outputData + '}';
    }
}
