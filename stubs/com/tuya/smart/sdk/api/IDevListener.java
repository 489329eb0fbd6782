/* Stand-in for the Tuya home SDK (see README): only what the app calls. */
package com.tuya.smart.sdk.api;

public interface IDevListener {
    /**
     * dpStr is a JSON object of the dps that changed.
     */
    void onDpUpdate(String devId, String dpStr);

    void onRemoved(String devId);

    void onStatusChanged(String devId, boolean online);

    void onNetworkStatusChanged(String devId, boolean status);

    void onDevInfoUpdate(String devId);
}
