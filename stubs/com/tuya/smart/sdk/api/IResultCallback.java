/* Stand-in for the Tuya home SDK (see README): only what the app calls. */
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
