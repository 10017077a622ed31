// Stand-in for OneSignal's OSDeviceState: there is no push service here, so there is no
// push token.
package com.onesignal;

public class OSDeviceState {

    /** Always null: this device is not registered for push. */
    public String getPushToken() {
        return null;
    }
}
