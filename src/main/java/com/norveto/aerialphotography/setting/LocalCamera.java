/*
 * Holds one process-wide LocalCamera, created when the class loads. Its only state is a
 * package-visible flag that setting classes reach directly.
 */
package com.norveto.aerialphotography.setting;

/**
 * The phone's record of its camera link. While isDisConnect is set the camera menu ignores taps;
 * nothing in the app sets it yet, so it reads false.
 */
class LocalCamera {

    private static final LocalCamera instance = new LocalCamera();

    boolean isDisConnect;

    static LocalCamera getInstance() {
        return instance;
    }
}
