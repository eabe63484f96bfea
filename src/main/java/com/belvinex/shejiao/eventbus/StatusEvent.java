/*
 * EventBus payload that pairs an integer status with a string value.
 */
package com.belvinex.shejiao.eventbus;

public class StatusEvent {
    public final int status;
    public final String value;

    public StatusEvent(int status, String value) {
        this.status = status;
        this.value = value;
    }
}
