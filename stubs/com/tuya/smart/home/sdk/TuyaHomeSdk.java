/* Stand-in for the Tuya home SDK, its cloud and the cooker (see README): only what the app calls.
 * Homes, devices and pairing tokens live in memory; every answer comes later on the main looper,
 * as the cloud's would. */
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.api.ITuyaTokenCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TuyaHomeSdk {

    private static final Map<Long, HomeBean> homes = new HashMap<>();
    private static final Map<String, DeviceBean> devices = new HashMap<>();
    private static final Map<String, List<IDevListener>> listeners = new HashMap<>();
    private static final Map<String, Long> tokens = new HashMap<>();

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static HomeBean home(long homeId) {
        if (!homes.containsKey(homeId)) {
            homes.put(homeId, new HomeBean());
        }
        return homes.get(homeId);
    }

    public static Home newHomeInstance(long homeId) {
        return new Home(homeId);
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new Device(devId);
    }

    public static Data getDataInstance() {
        return new Data();
    }

    public static Activator getActivatorInstance() {
        return new Activator();
    }

    public static class Home {
        private final long homeId;

        Home(long homeId) {
            this.homeId = homeId;
        }

        public void getHomeDetail(final ITuyaHomeResultCallback callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(home(homeId));
                }
            });
        }
    }

    public static class Data {
        public DeviceBean getDeviceBean(String devId) {
            return devices.get(devId);
        }
    }

    public static class Activator {

        /**
         * Issues a token that pairs devices into this home.
         */
        public void getActivatorToken(final long homeId, final ITuyaTokenCallback callback) {
            final String token = UUID.randomUUID().toString();
            tokens.put(token, homeId);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token);
                }
            });
        }

        public ITuyaActivator newActivator(ActivatorBuilder builder) {
            return new Pairing(builder);
        }
    }

    /**
     * The cooker in pairing mode: with a Wi-Fi name and an issued token it is found after 2 s,
     * bound after 4 s and added to the token's home after 6 s; otherwise it reports an error.
     */
    private static class Pairing implements ITuyaActivator {
        private final ActivatorBuilder builder;
        private final Handler handler = new Handler(Looper.getMainLooper());

        Pairing(ActivatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void start() {
            final ITuyaSmartActivatorListener listener = builder.getListener();
            final Long homeId = tokens.get(builder.getToken());
            if (builder.getSsid() == null || builder.getSsid().isEmpty() || homeId == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError("1004", "The Wi-Fi name or the pairing token is not valid");
                    }
                });
                return;
            }
            // Unlike the real SDK, whose pairing steps arrive as the device and network allow,
            // these fire at fixed delays, so a test reaches each step only by advancing the main
            // looper's clock.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onStep("device_find", null);
                }
            }, 2000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onStep("device_bind_success", null);
                }
            }, 4000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ids and names are built from a count of known devices, and each cooker
                    // starts with dp 108 true and 110 zero. The real SDK takes these from the
                    // device and its cloud.
                    int number = devices.size() + 1;
                    String devId = "sv" + number;
                    Map<String, Object> dps = new HashMap<>();
                    dps.put("108", true);
                    dps.put("110", 0);
                    DeviceBean device = new DeviceBean(devId, "Sous Vide " + number, dps);
                    devices.put(devId, device);
                    home(homeId).getDeviceList().add(device);
                    listener.onActiveSuccess(device);
                }
            }, 6000);
        }

        @Override
        public void stop() {
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onDestroy() {
            stop();
        }
    }

    /**
     * A paired cooker: published dps are merged into its values and then reported to every
     * listener of that device.
     */
    private static class Device implements ITuyaDevice {
        private final String devId;
        private IDevListener listener;

        Device(String devId) {
            this.devId = devId;
        }

        @Override
        public void publishDps(final String dps, final IResultCallback callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    DeviceBean device = devices.get(devId);
                    if (device == null) {
                        if (callback != null) {
                            callback.onError("11001", "No such device");
                        }
                        return;
                    }
                    // Values are merged and echoed to listeners at once, with no device to accept
                    // or change them. In the real SDK, dp updates are reported back by the device.
                    device.getDps().putAll(JSON.parseObject(dps));
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    for (IDevListener devListener : new ArrayList<>(listeners(devId))) {
                        devListener.onDpUpdate(devId, dps);
                    }
                }
            });
        }

        @Override
        public void registerDevListener(IDevListener listener) {
            this.listener = listener;
            listeners(devId).add(listener);
        }

        @Override
        public void unRegisterDevListener() {
            listeners(devId).remove(listener);
            listener = null;
        }

        @Override
        public void onDestroy() {
            unRegisterDevListener();
        }
    }

    private static List<IDevListener> listeners(String devId) {
        if (!listeners.containsKey(devId)) {
            listeners.put(devId, new ArrayList<IDevListener>());
        }
        return listeners.get(devId);
    }
}
