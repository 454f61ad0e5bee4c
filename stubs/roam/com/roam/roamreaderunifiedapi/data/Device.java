/*
 * Stand-in for the pin pad's SDK (com.roam.roamreaderunifiedapi): written from this project's calls; plays one
 * RP750x pad with a test card. Not the vendor's code.
 */
package com.roam.roamreaderunifiedapi.data;

import com.roam.roamreaderunifiedapi.constants.CommunicationType;
import com.roam.roamreaderunifiedapi.constants.DeviceType;

/**
 * A pad to connect to. The stand-in knows one type of pad on one link, so only the name and the identifier (the
 * Bluetooth address) are kept.
 */
public class Device {

    private final String name;
    private final String identifier;

    public Device(DeviceType deviceType, CommunicationType communicationType, String name, String identifier) {
        this.name = name;
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }
}
