/* Stand-in for the Tuya home SDK (see README): only what the app calls. */
package com.tuya.smart.sdk.bean;

import java.util.Map;

public class DeviceBean {

    private final String devId;
    private final String name;
    private final Map<String, Object> dps;

    public DeviceBean(String devId, String name, Map<String, Object> dps) {
        this.devId = devId;
        this.name = name;
        this.dps = dps;
    }

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    /**
     * The device's current values by dp id, e.g. "108" to true.
     */
    public Map<String, Object> getDps() {
        return dps;
    }
}
