package com.valbenia.wifisousvide.base.base.utils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.HashMap;

public class DeviceUtils {

    /**
     * Publishes the dps as one JSON object, e.g. {"108":true,"110":0}. The device answers through
     * its listeners.
     */
    public static void sendCommand(HashMap<String, Object> dps, ITuyaDevice device) {
        device.publishDps(JSON.toJSONString(dps), null);
    }
}
