/*
 * Stand-in for the pin pad's SDK (com.roam.roamreaderunifiedapi): written from this project's calls; plays one
 * RP750x pad with a test card. Not the vendor's code.
 */
package com.roam.roamreaderunifiedapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.roam.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.roam.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.roam.roamreaderunifiedapi.constants.Command;
import com.roam.roamreaderunifiedapi.constants.Parameter;
import com.roam.roamreaderunifiedapi.constants.ResponseCode;
import com.roam.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.roam.roamreaderunifiedapi.data.Device;
import com.roam.roamreaderunifiedapi.data.PublicKey;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The connection to the pad and the pad's memory (AIDs, public keys, DOLs, session key), which outlives a
 * connection as it does on the device. Replies are posted to the main looper; those not yet delivered when the
 * connection closes (initialize with a null handler, release) or the command is cancelled are dropped.
 */
public class DeviceManager {

    static final String SERIAL_NUMBER = "RP750X0001";

    final Set<ApplicationIdentifier> aids = new HashSet<>();
    final List<PublicKey> publicKeys = new ArrayList<>();
    // The DOLs set on the pad, and the ones the SDK expects when it unpacks the pad's answers.
    List<Parameter> amountDOL, onlineDOL, responseDOL;
    List<Parameter> expectedAmountDOL, expectedOnlineDOL, expectedResponseDOL;
    String sessionKey;
    int transactionCounter;
    Device device;

    private final TransactionManager transactionManager = new TransactionManager(this);
    private final ConfigurationManager configurationManager = new ConfigurationManager(this);
    private volatile boolean open;
    private volatile int session;

    public TransactionManager getTransactionManager() {
        return transactionManager;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    /**
     * Connects to the activated device and reports it to the handler; a null handler closes the connection.
     */
    public void initialize(Context context, final DeviceStatusHandler handler) {
        release();
        if (handler != null) {
            open = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (device != null) {
                        handler.onConnected();
                    } else {
                        handler.onError("No device activated.");
                    }
                }
            });
        }
    }

    public void release() {
        open = false;
        session++;
    }

    void dropPendingReplies() {
        session++;
    }

    void reply(final DeviceResponseHandler handler, final Map<Parameter, Object> reply) {
        if (handler != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onResponse(reply);
                }
            });
        }
    }

    private void post(final Runnable delivery) {
        if (open) {
            final int postedIn = session;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (postedIn == session) {
                        delivery.run();
                    }
                }
            });
        }
    }

    static Map<Parameter, Object> answer(Command command, boolean success) {
        Map<Parameter, Object> reply = new EnumMap<>(Parameter.class);
        reply.put(Parameter.Command, command);
        reply.put(Parameter.ResponseCode, success ? ResponseCode.Success : ResponseCode.Error);
        return reply;
    }

    /**
     * The data's DUKPT-style key serial number: a fixed key set and pad id, then the pad's transaction counter.
     */
    String ksn() {
        return String.format("FFFF000001%010X", transactionCounter);
    }

    /**
     * ISO 9564 format 0 block of the test card's PIN and the PAN, encrypted under the session key.
     */
    String pinBlock(String pan) {
        byte[] block = bytes("04" + TestCard.PIN + "FFFFFFFFFF");
        byte[] panField = bytes("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < block.length; i++) {
            block[i] ^= panField[i];
        }
        return hex(encrypt(sessionKey, block));
    }

    /**
     * Key check value: the first 6 hex chars of 8 zero bytes encrypted under the key.
     */
    static String checkValue(String key) {
        return hex(encrypt(key, new byte[8])).substring(0, 6);
    }

    /**
     * 3DES (ECB) under a double-length key K1|K2 given as 32 hex chars, used as K1|K2|K1.
     */
    static byte[] encrypt(String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes(key + key.substring(0, 16)), "DESede"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha1(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String asciiHex(String text) {
        return hex(text.getBytes(StandardCharsets.US_ASCII));
    }

    static String hex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    static byte[] bytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
