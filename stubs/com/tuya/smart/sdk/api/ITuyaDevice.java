/* Stand-in for the Tuya home SDK (see README): only what the app calls. */
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    /**
     * Sends a JSON object of dp id to value to the device.
     */
    void publishDps(String dps, IResultCallback callback);

    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void onDestroy();
}
