/*
 * Receives each task's outcome: a Boolean, or SendMsgTask's ReceiveMsg or null.
 */
package com.norveto.aerialphotography.control;

public interface ResultCallback {
    void onResult(Object result);
}
