/*
 * A single-method callback that receives a numeric error code as a long.
 */
package app.sync.listener;

public interface ErrorListener {
    void onError(long errorCode);
}
