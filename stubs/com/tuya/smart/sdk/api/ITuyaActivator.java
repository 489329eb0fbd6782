/* Stand-in for the Tuya home SDK (see README): only what the app calls. */
package com.tuya.smart.sdk.api;

public interface ITuyaActivator {
    void start();

    void stop();

    void onDestroy();
}
