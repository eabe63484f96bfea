package app.queue;

import io.reactivex.o00O0O_2;

/**
 * test declares no checked exceptions, so implementations may not throw any.
 */
public interface ItemFilter<T> extends o00O0O_2<T> {
    boolean test(T item);
}
