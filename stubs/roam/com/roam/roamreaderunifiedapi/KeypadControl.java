/*
 * Stand-in for the pin pad's SDK (com.roam.roamreaderunifiedapi): written from this project's calls; plays one
 * RP750x pad with a test card. Not the vendor's code.
 */
package com.roam.roamreaderunifiedapi;

import com.roam.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.roam.roamreaderunifiedapi.constants.Command;
import com.roam.roamreaderunifiedapi.constants.LanguageCode;
import com.roam.roamreaderunifiedapi.constants.Parameter;

import java.util.Map;

public class KeypadControl {

    private final DeviceManager pad;

    KeypadControl(DeviceManager pad) {
        this.pad = pad;
    }

    /**
     * The cardholder keys in the test card's PIN for the card in play (a swiped card). The PIN block is built with
     * that card's PAN and encrypted under the session key; without a card or a key the command fails.
     */
    public void promptPinMasterSessionKeyWithEncryptedPAN(LanguageCode language, String pinBlockFormat, String keyLocator,
                                                          String panDigits, boolean flag, int timeout,
                                                          DeviceResponseHandler handler) {
        String pan = pad.getTransactionManager().pan;
        boolean entered = pan != null && pad.sessionKey != null;
        Map<Parameter, Object> reply = DeviceManager.answer(Command.KeyPadControl, entered);
        if (entered) {
            reply.put(Parameter.EncryptedIsoPinBlock, pad.pinBlock(pan));
            reply.put(Parameter.KSN, pad.ksn());
        }
        pad.reply(handler, reply);
    }
}
