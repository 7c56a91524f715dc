/*
 * Static event-logging entry point; logEvent accepts a name and value and returns without acting
 * on them.
 */
package com.norveto.aerialphotography.ui;

public class Analytics {

    public static void logEvent(String name, String value) {
    }
}
