/*
 * Stand-in for the pin pad's SDK (com.roam.roamreaderunifiedapi): written from this project's calls; plays one
 * RP750x pad with a test card. Not the vendor's code.
 */
package com.roam.roamreaderunifiedapi;

import com.roam.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.roam.roamreaderunifiedapi.constants.Command;
import com.roam.roamreaderunifiedapi.constants.ErrorCode;
import com.roam.roamreaderunifiedapi.constants.Parameter;
import com.roam.roamreaderunifiedapi.constants.ResponseType;
import com.roam.roamreaderunifiedapi.data.ApplicationIdentifier;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The transaction commands. The pad keeps the transaction's data (the start command's String values, then the
 * card's and the terminal's results) and answers DOL commands with the entries of the DOL set on it.
 */
public class TransactionManager {

    private static final Random random = new Random();

    private final DeviceManager pad;
    private TestCard card;
    private List<TestCard.Application> candidates;
    private TestCard.Application application;
    private Map<Parameter, Object> record;
    // PAN of the card in play (the keypad's PIN block needs it).
    String pan;

    TransactionManager(DeviceManager pad) {
        this.pad = pad;
    }

    public void sendCommand(Map<Parameter, Object> input, DeviceResponseHandler handler) {
        Command command = (Command) input.get(Parameter.Command);
        Map<Parameter, Object> reply;
        switch (command) {
            case EMVStartTransaction:
                if ("none".equals(System.getProperty("rp750x.card"))) {
                    // No card is presented: the pad keeps waiting for one.
                    return;
                }
                reply = start(input);
                break;
            case EMVFinalApplicationSelection:
                reply = select(command, (String) input.get(Parameter.ApplicationIdentifier));
                break;
            case EMVTransactionData:
                reply = transactionData();
                break;
            case EMVCompleteTransaction:
                reply = complete((String) input.get(Parameter.AuthorizationResponseCode));
                break;
            default: // EMVTransactionStop
                card = null;
                application = null;
                pan = null;
                reply = DeviceManager.answer(command, true);
                break;
        }
        pad.reply(handler, reply);
    }

    /**
     * Replies not yet delivered are dropped.
     */
    public void cancelLastCommand() {
        pad.dropPendingReplies();
    }

    /**
     * The test card is presented at once: a swipe gives its track, a chip its applications that the pad supports
     * (one is selected at once, several go to the cardholder's choice).
     */
    private Map<Parameter, Object> start(Map<Parameter, Object> input) {
        card = TestCard.current();
        application = null;
        pad.transactionCounter++;
        record = new EnumMap<>(Parameter.class);
        for (Map.Entry<Parameter, Object> entry : input.entrySet()) {
            if (entry.getValue() instanceof String) {
                record.put(entry.getKey(), entry.getValue());
            }
        }
        record.put(Parameter.UnpredictableNumber, String.format("%08X", random.nextInt()));

        Map<Parameter, Object> reply = DeviceManager.answer(Command.EMVStartTransaction, true);
        if (card.swipe) {
            pan = card.applications.get(0).pan;
            String track2 = DeviceManager.asciiHex(card.track2(card.applications.get(0)));
            reply.put(Parameter.ResponseType, ResponseType.MAGNETIC_CARD_DATA);
            reply.put(Parameter.Track2Data, track2);
            reply.put(Parameter.EncryptedTrack, track2);
            reply.put(Parameter.Last4PANDigits, pan.substring(pan.length() - 4));
            reply.put(Parameter.KSN, pad.ksn());
            return reply;
        }

        candidates = new ArrayList<>();
        for (TestCard.Application cardApplication : card.applications) {
            for (ApplicationIdentifier aid : pad.aids) {
                if (cardApplication.aid.startsWith(aid.getAID())) {
                    candidates.add(cardApplication);
                    break;
                }
            }
        }
        if (candidates.size() == 1) {
            return select(Command.EMVStartTransaction, candidates.get(0).aid);
        }
        List<ApplicationIdentifier> list = new ArrayList<>();
        for (TestCard.Application candidate : candidates) {
            list.add(new ApplicationIdentifier(candidate.aid.substring(0, 10), candidate.aid.substring(10), candidate.label));
        }
        reply.put(Parameter.ResponseType, ResponseType.LIST_OF_AIDS);
        reply.put(Parameter.ListOfApplicationIdentifiers, list);
        return reply;
    }

    private Map<Parameter, Object> select(Command command, String aid) {
        for (TestCard.Application candidate : candidates) {
            if (candidate.aid.equals(aid)) {
                application = candidate;
            }
        }
        if (application == null) {
            return DeviceManager.answer(command, false);
        }
        pan = application.pan;
        String track2 = card.track2(application).replace('=', 'D');
        record.put(Parameter.ApplicationIdentifier, application.aid);
        record.put(Parameter.DedicatedFileName, application.aid);
        record.put(Parameter.ApplicationLabel, DeviceManager.asciiHex(application.label));
        record.put(Parameter.ApplicationPreferredName, DeviceManager.asciiHex(application.label));
        record.put(Parameter.PAN, pan);
        record.put(Parameter.PANSequenceNumber, "01");
        record.put(Parameter.ApplicationExpirationDate, TestCard.EXPIRY + "31");
        record.put(Parameter.Track2EquivalentData, track2.length() % 2 == 0 ? track2 : track2 + "F");
        record.put(Parameter.ApplicationInterchangeProfile, "1800");
        record.put(Parameter.ApplicationTransactionCounter, String.format("%04X", pad.transactionCounter));
        record.put(Parameter.TerminalVerificationResults, "0000008000");
        record.put(Parameter.InterfaceDeviceSerialNumber, DeviceManager.asciiHex(DeviceManager.SERIAL_NUMBER));
        return dolReply(command, ResponseType.CONTACT_AMOUNT_DOL, pad.amountDOL, pad.expectedAmountDOL);
    }

    /**
     * The card asks for an online authorization (ARQC), with a cryptogram over the amount, the PAN and the
     * unpredictable number. Its PIN is asked when the card wants one and the terminal capabilities allow an
     * online PIN, otherwise a signature.
     */
    private Map<Parameter, Object> transactionData() {
        if (application == null) {
            return DeviceManager.answer(Command.EMVTransactionData, false);
        }
        String capabilities = (String) record.get(Parameter.TerminalCapabilities);
        boolean pin = card.pin && (Integer.parseInt(capabilities.substring(2, 4), 16) & 0x40) != 0;
        if (pin && pad.sessionKey == null) {
            return DeviceManager.answer(Command.EMVTransactionData, false);
        }
        record.put(Parameter.CryptogramInformationData, "80");
        record.put(Parameter.ApplicationCryptogram, cryptogram(""));
        record.put(Parameter.CVMOUTresult, pin ? "01" : "02");
        record.put(Parameter.CardholderVerificationMethodResult, pin ? "020300" : "1E0300");
        if (pin) {
            record.put(Parameter.OnlinePINBlock, pad.pinBlock(pan));
        }
        Map<Parameter, Object> reply = dolReply(Command.EMVTransactionData, ResponseType.CONTACT_ONLINE_DOL,
                pad.onlineDOL, pad.expectedOnlineDOL);
        if (!reply.containsKey(Parameter.ErrorCode)) {
            reply.put(Parameter.EncryptedTrack, DeviceManager.asciiHex(card.track2(application)));
            reply.put(Parameter.KSN, pad.ksn());
        }
        return reply;
    }

    /**
     * The card accepts the transaction (TC) when the issuer approved it (response code "00"), else declines (AAC).
     */
    private Map<Parameter, Object> complete(String authorizationResponseCode) {
        if (application == null) {
            return DeviceManager.answer(Command.EMVCompleteTransaction, false);
        }
        record.put(Parameter.CryptogramInformationData, "3030".equals(authorizationResponseCode) ? "40" : "00");
        record.put(Parameter.ApplicationCryptogram, cryptogram(authorizationResponseCode));
        return dolReply(Command.EMVCompleteTransaction, null, pad.responseDOL, pad.expectedResponseDOL);
    }

    /**
     * First 8 bytes (hex) of the SHA-1 of amount, PAN, unpredictable number and the given text.
     */
    private String cryptogram(String more) {
        String data = (String) record.get(Parameter.AmountAuthorizedNumeric) + pan + record.get(Parameter.UnpredictableNumber) + more;
        return DeviceManager.sha1(data.getBytes(StandardCharsets.US_ASCII)).substring(0, 16);
    }

    /**
     * The SDK unpacks the pad's answer by the DOL it expects: when the pad holds another DOL (or none) the answer
     * cannot be read.
     */
    private Map<Parameter, Object> dolReply(Command command, ResponseType type, List<Parameter> dol, List<Parameter> expected) {
        if (dol == null || !dol.equals(expected)) {
            Map<Parameter, Object> reply = DeviceManager.answer(command, false);
            reply.put(Parameter.ErrorCode, ErrorCode.InvalidCommandResponse);
            return reply;
        }
        Map<Parameter, Object> reply = DeviceManager.answer(command, true);
        if (type != null) {
            reply.put(Parameter.ResponseType, type);
        }
        for (Parameter parameter : dol) {
            if (record.containsKey(parameter)) {
                reply.put(parameter, record.get(parameter));
            }
        }
        return reply;
    }
}
