/*
 * Stand-in for the pin pad's SDK (com.roam.roamreaderunifiedapi): written from this project's calls; plays one
 * RP750x pad with a test card. Not the vendor's code.
 *
 * The pad answers the project's whole conversation: connection, capabilities, configuration (AIDs, public keys,
 * DOLs), session key, and a transaction with the test card chosen by the system property rp750x.card (see
 * TestCard). Replies are computed from the commands and posted to the main looper, never given inside the call.
 */
package com.roam.roamreaderunifiedapi;

import com.roam.roamreaderunifiedapi.constants.DeviceType;

public class RoamReaderUnifiedAPI {

    private static final DeviceManager pad = new DeviceManager();

    /**
     * There is one pad: every call gives its manager, whose memory lasts as long as the process.
     */
    public static DeviceManager getDeviceManager(DeviceType deviceType) {
        return pad;
    }
}
