/* Stand-in for the Tuya home SDK (see README): only what the app calls. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaSmartActivatorListener {
    void onError(String code, String error);

    void onActiveSuccess(DeviceBean deviceBean);

    /**
     * step is "device_find", then "device_bind_success".
     */
    void onStep(String step, Object data);
}
