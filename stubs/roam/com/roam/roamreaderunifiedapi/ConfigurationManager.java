/*
 * Stand-in for the pin pad's SDK (com.roam.roamreaderunifiedapi): written from this project's calls; plays one
 * RP750x pad with a test card. Not the vendor's code.
 */
package com.roam.roamreaderunifiedapi;

import com.roam.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.roam.roamreaderunifiedapi.constants.Command;
import com.roam.roamreaderunifiedapi.constants.LanguageCode;
import com.roam.roamreaderunifiedapi.constants.Parameter;
import com.roam.roamreaderunifiedapi.constants.ResponseCode;
import com.roam.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.roam.roamreaderunifiedapi.data.Device;
import com.roam.roamreaderunifiedapi.data.PublicKey;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Configuration commands: each one changes the pad's memory and is answered with its own Command.
 */
public class ConfigurationManager {

    private final DeviceManager pad;
    private final KeypadControl keypadControl;

    ConfigurationManager(DeviceManager pad) {
        this.pad = pad;
        this.keypadControl = new KeypadControl(pad);
    }

    public void activateDevice(Device device) {
        pad.device = device;
    }

    /**
     * The test card is presented as soon as a transaction starts, so no command waits long enough to time out.
     */
    public void setCommandTimeout(int seconds) {
    }

    public void setExpectedAmountDOL(List<Parameter> dol) {
        pad.expectedAmountDOL = dol;
    }

    public void setExpectedOnlineDOL(List<Parameter> dol) {
        pad.expectedOnlineDOL = dol;
    }

    public void setExpectedResponseDOL(List<Parameter> dol) {
        pad.expectedResponseDOL = dol;
    }

    public KeypadControl getKeypadControl() {
        return keypadControl;
    }

    /**
     * The pad reads contact and magnetic cards only. The answer names no command.
     */
    public void disableContactless(DeviceResponseHandler handler) {
        Map<Parameter, Object> reply = new EnumMap<>(Parameter.class);
        reply.put(Parameter.ResponseCode, ResponseCode.Success);
        pad.reply(handler, reply);
    }

    public void getDeviceCapabilities(DeviceResponseHandler handler) {
        Map<Parameter, Object> reply = DeviceManager.answer(Command.ReadCapabilities, true);
        reply.put(Parameter.InterfaceDeviceSerialNumber, DeviceManager.SERIAL_NUMBER);
        pad.reply(handler, reply);
    }

    public void clearAIDSList(DeviceResponseHandler handler) {
        pad.aids.clear();
        pad.reply(handler, DeviceManager.answer(Command.ClearAIDsList, true));
    }

    public void clearPublicKeys(DeviceResponseHandler handler) {
        pad.publicKeys.clear();
        pad.reply(handler, DeviceManager.answer(Command.ClearPublicKeys, true));
    }

    public void submitAIDList(Set<ApplicationIdentifier> aids, DeviceResponseHandler handler) {
        pad.aids.addAll(aids);
        pad.reply(handler, DeviceManager.answer(Command.SubmitAIDsList, true));
    }

    /**
     * A key whose checksum is not the SHA-1 of its RID, index, modulus and exponent is refused.
     */
    public void submitPublicKey(PublicKey key, DeviceResponseHandler handler) {
        String data = key.getRID() + key.getIndex() + key.getModulus() + key.getExponent();
        boolean valid = DeviceManager.sha1(DeviceManager.bytes(data)).equalsIgnoreCase(key.getChecksum());
        if (valid) {
            pad.publicKeys.add(key);
        }
        pad.reply(handler, DeviceManager.answer(Command.SubmitPublicKey, valid));
    }

    public void setUserInterfaceOptions(int timeout, LanguageCode language, byte option1, byte option2, DeviceResponseHandler handler) {
        pad.reply(handler, DeviceManager.answer(Command.ConfigureUserInterfaceOptions, true));
    }

    public void setAmountDOL(List<Parameter> dol, DeviceResponseHandler handler) {
        pad.amountDOL = new ArrayList<>(dol);
        pad.reply(handler, DeviceManager.answer(Command.ConfigureAmountDOLData, true));
    }

    public void setOnlineDOL(List<Parameter> dol, DeviceResponseHandler handler) {
        pad.onlineDOL = new ArrayList<>(dol);
        pad.reply(handler, DeviceManager.answer(Command.ConfigureOnlineDOLData, true));
    }

    public void setResponseDOL(List<Parameter> dol, DeviceResponseHandler handler) {
        pad.responseDOL = new ArrayList<>(dol);
        pad.reply(handler, DeviceManager.answer(Command.ConfigureResponseDOLData, true));
    }

    /**
     * The session key (32 hex chars) is kept only when the first 6 chars of the check value are its own.
     */
    public void loadSessionKey(int keyType, String masterKeyLocator, String sessionKeyLocator, String sessionKey,
                               String checkValue, String reserved, DeviceResponseHandler handler) {
        boolean valid = DeviceManager.checkValue(sessionKey).equalsIgnoreCase(checkValue.substring(0, 6));
        if (valid) {
            pad.sessionKey = sessionKey;
        }
        pad.reply(handler, DeviceManager.answer(Command.LoadSessionKey, valid));
    }

    public void generateBeep(DeviceResponseHandler handler) {
        pad.reply(handler, DeviceManager.answer(Command.GenerateBeep, true));
    }
}
