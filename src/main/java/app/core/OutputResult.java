/*
 * Wraps one OutputData as a value object under FailureBase; equality and hash depend only on the
 * wrapped data and the exact class.
 */
package app.core;

public final class OutputResult extends FailureBase {
    public final OutputData outputData;

    public OutputResult(OutputData outputData) {
        this.outputData = outputData;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || OutputResult.class != obj.getClass()) {
            return false;
        }
        return this.outputData.equals(((OutputResult) obj).outputData);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Adding the class name's hash times 31 keeps the result apart from the bare OutputData
        // hash, while staying equal for equal data.
        return this.outputData.hashCode() + (OutputResult.class.getName().hashCode() * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Success {mOutputData=" + this.outputData + "}";
    }
}
