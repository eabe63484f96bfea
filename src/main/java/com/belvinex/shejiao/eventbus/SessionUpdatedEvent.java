/*
 * EventBus payload naming one session by its id string.
 */
package com.belvinex.shejiao.eventbus;

public class SessionUpdatedEvent {
    public final String sessionId;

    public SessionUpdatedEvent(String sessionId) {
        this.sessionId = sessionId;
    }
}
