/*
 * A task queue with five priority levels, from 0 (lowest) to 4 (highest), plus a hook that maps
 * priorities.
 */
package app.queue;

public interface PrioritizedQueue<T> extends TaskQueue<T> {
    int PRIORITY_LOWEST = 0;
    int PRIORITY_LOW = 1;
    int PRIORITY_NORMAL = 2;
    int PRIORITY_HIGH = 3;
    int PRIORITY_HIGHEST = 4;

    int mapPriority(int priority);
}
