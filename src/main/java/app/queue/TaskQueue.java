/*
 * A queue contract whose items must be non-null. Its poll method may return null or throw.
 */
package app.queue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface TaskQueue<T> {
    boolean replace(@NonNull T item, @NonNull T newItem);
    void clear();
    boolean isEmpty();
    boolean offer(@NonNull T item);
    @Nullable
    T poll() throws Exception;
}
