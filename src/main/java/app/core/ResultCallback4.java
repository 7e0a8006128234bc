/*
 * Callback with one method that receives a finished Result.
 */
package app.core;

public interface ResultCallback4 {
    void onResult(Result result);
}
