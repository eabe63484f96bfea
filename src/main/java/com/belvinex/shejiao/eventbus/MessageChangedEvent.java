package com.belvinex.shejiao.eventbus;

/**
 * Tells the conversation list to reload.
 */
public class MessageChangedEvent {
}
