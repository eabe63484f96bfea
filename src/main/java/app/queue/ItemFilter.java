/*
 * Narrows RxJava's Predicate so that test declares no checked exception.
 */
package app.queue;

import io.reactivex.functions.Predicate;

public interface ItemFilter<T> extends Predicate<T> {
    boolean test(T item);
}
