/* Stand-in for the Tuya home SDK (see README): only what the app calls. */
package com.tuya.smart.sdk.api;

public interface ITuyaTokenCallback {
    void onSuccess(String token);

    void onFailure(String code, String error);
}
