/*
 * Drives a single RP750x card reader over Bluetooth through one payment transaction and reports
 * each stage to a host-supplied RP750xReaderInterface. start() picks the bonded preferred device
 * and connects. The status and response handlers then chain the reader calls: disable contactless,
 * read capabilities, configure the reader if its serial number is unknown, check for a session
 * key, start the EMV transaction, then either go online for a chip card or prompt a PIN for a
 * swiped card. Handlers are created lazily and reused, and they read the shared fields
 * (deviceManager, currentDeviceSerialNumber, configCommandStack, currentListOfAids) at callback
 * time, so these fields must be set before the calls that depend on them. Most failures end in
 * fail(), which releases the manager and passes a message to the host.
 */
package com.melnenia.lib.reader;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melnenia.lib.reader.utils.rp750x.ConfiguredDevices;
import com.melnenia.lib.reader.utils.rp750x.KCVDevices;
import com.melnenia.lib.reader.utils.rp750x.PreferredDevice;
import com.melnenia.lib.reader.utils.rp750x.RP750xHelper;
import com.roam.roamreaderunifiedapi.DeviceManager;
import com.roam.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.roam.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.roam.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.roam.roamreaderunifiedapi.constants.Command;
import com.roam.roamreaderunifiedapi.constants.DeviceType;
import com.roam.roamreaderunifiedapi.constants.ErrorCode;
import com.roam.roamreaderunifiedapi.constants.LanguageCode;
import com.roam.roamreaderunifiedapi.constants.Parameter;
import com.roam.roamreaderunifiedapi.constants.ProgressMessage;
import com.roam.roamreaderunifiedapi.constants.ResponseCode;
import com.roam.roamreaderunifiedapi.constants.ResponseType;
import com.roam.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.roam.roamreaderunifiedapi.data.Device;
import com.roam.roamreaderunifiedapi.utils.EMVTagHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

/**
 * Process-wide singleton that holds the state of one reader session at a time; a new session
 * starts by calling updateContextAndIntf and then start.
 */
public class RP750xReader {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same session fields.
     */
    private static final RP750xReader instance = new RP750xReader();

    /**
     * Position in RP750xHelper.getPublicKeyList() of the next key to submit; executeCommand
     * post-increments it, and initConfigCommandStack resets it to zero for each full
     * configuration.
     */
    private int currPublicKeyIndex = 0;

    private RP750xReaderInterface intf;
    private DeviceManager deviceManager;
    private DeviceStatusHandler statusHandler;
    private DeviceResponseHandler contactlessResponseHandler;
    private DeviceResponseHandler configResponseHandler;
    private DeviceResponseHandler keyLoadingResponseHandler;
    private DeviceResponseHandler emvResponseHandler;
    private Device currentDevice;
    private String currentDeviceSerialNumber;
    /**
     * KCV from the last loadSessionKey call; it is persisted to KCVDevices only after the reader
     * confirms the load.
     */
    private String currentKCV;
    /**
     * Swiped-card data kept while the PIN prompt runs, so goMSROnline can merge it with the keypad
     * result.
     */
    private Map<Parameter, Object> currentMSRData;
    /**
     * Filled only by a LIST_OF_AIDS response; getReturnedApplications and selectApplication index
     * into it and need it to be set first.
     */
    private List<ApplicationIdentifier> currentListOfAids;
    private Context context;
    /**
     * Pending configuration commands, with the next one to send on top; the config handler pops an
     * entry only after that command succeeds.
     */
    private Stack<Command> configCommandStack = new Stack<>();

    /**
     * The same value is sent in both the start-transaction and complete-transaction requests.
     */
    private static String Authorization_Response_Code_List = "59315A3159325A3259335A333030303530313034";

    /**
     * Allows one DOL-only reconfiguration per start(); a second invalid-DOL response in the same
     * session ends in fail().
     */
    private boolean tryedReconfigDOL = false;

    public static RP750xReader getInstance() {
        return instance;
    }

    protected String TAG = RP750xReader.class.getSimpleName();

    /**
     * Swaps the host callback and context without touching the device manager, for example when a
     * new screen takes over the session.
     */
    public void updateContextAndIntf(Context context, RP750xReaderInterface intf) {
        this.context = context;
        this.intf = intf;
    }

    /**
     * Needs an Activity as context, because enableBluetooth casts it in order to ask the user to
     * turn Bluetooth on.
     */
    public void start(Context context) {
        this.context = context;

        // The manager is reused across start calls until stop() clears it, so a second start()
        // does not create another one.
        if (this.deviceManager == null) {
            this.deviceManager = RoamReaderUnifiedAPI.getDeviceManager(DeviceType.RP750x);
        }

        // Resetting the flag here gives each session one fresh chance at DOL reconfiguration.
        tryedReconfigDOL = false;

        enableBluetooth();
        // enableBluetooth does not wait for the user's answer, so while the adapter is still off
        // the device search finds nothing and the host is asked to choose a device.
        checkDevice(PreferredDevice.get(context));
    }

    public void stop(boolean withStopTransaction) {
        log("stop: " + withStopTransaction);
        if (withStopTransaction) {
            // The manager is captured locally and the fields are cleared here, so a start() that
            // follows does not reuse the manager being released. The stop command and cancel are
            // sent before initialize and release; an already stopped reader only reports onStop.
            DeviceManager dm = this.deviceManager;
            deviceManager = null;
            currentDevice = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (dm != null) {
                        dm.getTransactionManager().sendCommand(getTransactionStopInputMap(), null);
                        dm.getTransactionManager().cancelLastCommand();
                        dm.initialize(context, null);
                        dm.release();
                    }
                    if (intf != null) {
                        intf.onStop();
                    }
                }
            }).start();
        } else {
            // The synchronous path used by fail() and by the transaction-stop response; it
            // releases the manager on the caller's thread and reports onStop at once.
            if (this.deviceManager != null) {
                this.deviceManager.initialize(this.context, null);
                this.deviceManager.release();
                this.deviceManager = null;
            }
            currentDevice = null;
            if (intf != null) {
                intf.onStop();
            }
        }
    }

    public void selectDevice(Device device) {
        checkDevice(device);
    }

    /**
     * Maps the stored AIDs to their labels in list order, so a label's position is the index to
     * pass to selectApplication.
     */
    public List<String> getReturnedApplications() {
        List<String> labels = new ArrayList<>();
        for (ApplicationIdentifier aid : currentListOfAids) {
            labels.add(aid.getApplicationLabel());
        }
        return labels;
    }

    public void sendTransactionStop() {
        // The stop response comes back to the EMV handler, which calls stop(false) and then
        // onEndTransaction.
        executeCommand(Command.EMVTransactionStop, getEMVResponseHandler());
    }

    public void selectApplication(int index) {
        // Any index outside currentListOfAids throws; the result is handled in the
        // EMVFinalApplicationSelection branch of the EMV handler.
        deviceManager.getTransactionManager().sendCommand(getFinalApplicationSelectionInputMap(currentListOfAids.get(index)), getEMVResponseHandler());
    }

    /**
     * f89 and f8A must be non-null because they are upper-cased unconditionally; the other three
     * are optional and left out of the request when null.
     */
    public void sendEmvComplete(String f89, String f8A, String f91, String f71, String f72) {
        deviceManager.getTransactionManager().sendCommand(getCompleteTransactionInputMap(f89, f8A, f91, f71, f72), getEMVResponseHandler());
    }

    public void loadSessionKey(String sessionKey, String kcv, boolean afterTransaction) {
        currentKCV = kcv;
        // The KCV goes to the reader with "00" appended. A load made after a transaction reports
        // through the key-loading handler; otherwise the config handler stores the KCV and
        // restarts the transaction flow.
        deviceManager.getConfigurationManager().loadSessionKey(1, "00010101", "00010101", sessionKey,
                kcv + "00", "00000000", afterTransaction ? getkeyLoadingResponseHandler() : getConfigResponseHandler());
    }

    /**
     * A device is used only while it is still bonded. A stale preferred device is forgotten
     * (while Bluetooth is on) and the host is asked to choose one. A null device goes straight to
     * selection.
     */
    private void checkDevice(Device device) {
        currentDevice = device;
        if (searchInBoundedDevices(currentDevice)) {
            activateDevice(device);
            if (intf != null) {
                intf.onConnecting();
            }
        } else {
            if (currentDevice != null) {
                currentDevice = null;
                // When Bluetooth is off, the bonded set is empty, so a miss says nothing about the
                // device and the stored preference is kept.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled())
                    PreferredDevice.remove(context);
            }

            if (intf != null) {
                intf.onDeviceSelection();
            }
        }
    }

    /**
     * A null device, or one whose identifier matches no bonded adapter address (compared
     * case-insensitively), yields false.
     */
    private boolean searchInBoundedDevices(Device device) {
        boolean found = false;
        if (device != null) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice bt : pairedDevices) {
                if (bt.getAddress() != null &&
                        bt.getAddress().equalsIgnoreCase(device.getIdentifier())) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    private void activateDevice(Device device) {
        deviceManager.getConfigurationManager().activateDevice(device);
        // Activation must come before initialize. The connection result arrives through the status
        // handler, whose onConnected continues the flow.
        deviceManager.initialize(context, getStatusHandler());
    }

    private void enableBluetooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Request code 1 is what the host Activity sees in onActivityResult; a context that is not
        // an Activity throws ClassCastException here.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            int REQUEST_ENABLE_BT = 1;
            ((Activity)context).startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }
    }

    private void fail(String msg) {
        fail(msg, false);
    }

    /**
     * Always releases the manager before telling the host; needRestart is true only for
     * status-handler errors.
     */
    private void fail(String msg, boolean needRestart) {
        stop(false);
        if (intf != null) {
            intf.onFail(msg, needRestart);
        }
    }

    ///////////////////////// transaction flow start

    private void tryConfigureDol() {
        // Reached when the reader rejects the DOL layout; the first time, only the three DOL
        // commands are resent, and after they finish startTransaction begins a new card read.
        if (tryedReconfigDOL) {
            fail("Не удалось настроить терминал. Попробуйте еще раз, либо обновите приложение.");
        } else {
            tryedReconfigDOL = true;
            dolConfigure();
        }
    }

    private void sendEMVTransactionDataCommand(Map<Parameter, Object> data) {
        if (deviceManager != null) {
            // A missing AID in the amount-DOL or final-selection response is taken as a DOL
            // mismatch, so DOL reconfiguration is tried instead.
            String aid = (String) data.get(Parameter.ApplicationIdentifier);

            if (aid == null) {
                tryConfigureDol();
            } else {
                // The first matching prefix selects the terminal action codes; for example,
                // "A0000000031010" starts with A000000003 and maps to VISA, while an AID matching
                // no prefix gets OTHER with all-zero codes.
                PaymentSystem ps = aid.startsWith("A000000003") ? PaymentSystem.VISA :
                        aid.startsWith("A000000004") ? PaymentSystem.MASTERCARD :
                                (aid.startsWith("A0000006501010") || aid.startsWith("FF204346540200")) ? PaymentSystem.GOLD_CROWN :
                                        aid.startsWith("A0000006502010") ? PaymentSystem.GOLD_CROWN_BASE :
                                                aid.startsWith("A000000333") ? PaymentSystem.UNION_PAY : PaymentSystem.OTHER;
                deviceManager.getTransactionManager().sendCommand(getTransactionDataInputMap(ps), getEMVResponseHandler());
            }
        }
    }

    private void goEMVOnline(Map<Parameter, Object> data) {

        String cvmOutResult = (String) data.get(Parameter.CVMOUTresult);
        // Requires CVMOUTresult to hold at least two hex characters; for example, "42..." gives
        // 0x42, and 0x42 & 2 equals 2, so sign is true.
        int firstByte = (int) Long.parseLong(cvmOutResult.substring(0, 2), 16);

        boolean sign = (firstByte & 2) == 2; // флаг указываеть если не нужен пин тогда нужен подпись

        Map<String, String> map = new HashMap<>();

        for (Map.Entry<Parameter, Object> entry : data.entrySet()) {
            // Entries whose parameter has no tag are dropped; the second argument is the inverse
            // of the signature flag.
            String tag = RP750xHelper.tlvNameToTag(entry.getKey(), !sign);
            if (tag != null) {
                map.put(tag, (String) entry.getValue());
            }
        }

        if (intf != null) {
            // isEMV is true here, and the KCV read from KCVDevices is passed along with the data.
            intf.onOnlineRequest(map, currentDeviceSerialNumber, KCVDevices.get(context, currentDeviceSerialNumber), true, sign);
        }

    }

    /**
     * Converts the complete-transaction result with the advice tag mapping and hands it to the
     * host with the reader's serial number.
     */
    private void goEMVAdvice(Map<Parameter, Object> data) {
        Map<String, String> map = new HashMap<>();

        for (Map.Entry<Parameter, Object> entry : data.entrySet()) {
            String tag = RP750xHelper.tlvNameToTagAdvice(entry.getKey());
            if (tag != null) {
                map.put(tag, (String) entry.getValue());
            }
        }

        if (intf != null) {
            intf.onAdviceRequest(map, currentDeviceSerialNumber);
        }
    }

    private void goMSROnline(Map<Parameter, Object> data) {
        // The keypad result is converted first and the saved swipe data is laid over it, so on a
        // duplicate tag the swipe value wins.
        Map<String, String> map = convertMagneticDataMap(data);
        map.putAll(convertMagneticDataMap(this.currentMSRData));
        map.put("PinEntered", "1");
        if (intf != null) {
            intf.onOnlineRequest(map, currentDeviceSerialNumber, KCVDevices.get(context, currentDeviceSerialNumber), false, false);
        }
    }

    /**
     * Logs each entry and keeps only parameters that have a magnetic-stripe tag; every kept value
     * must be a String.
     */
    private Map<String, String> convertMagneticDataMap(Map<Parameter, Object> data) {
        Map<String, String> map = new HashMap<>();

        for (Map.Entry<Parameter, Object> entry : data.entrySet()) {
            log(String.valueOf(entry.getKey()) + ": " + entry.getValue());
            String tag = RP750xHelper.tlvNameToTagMagnetic(entry.getKey(), false);
            if (tag != null) {
                map.put(tag, (String) entry.getValue());
            }
        }

        return map;
    }

    /**
     * Reads the input two characters at a time as one hex byte; for example, "343D" becomes "4=".
     * An odd-length or null input throws.
     */
    private String hexToAscii(String hex) {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {

            //extract two characters from hex string
            String str = hex.substring(i, i + 2);

            //change it into base 16 and typecast as the character
            output.append((char) Integer.parseInt(str, 16));

        }
        return output.toString();
    }

    private void magneticStripeAction(Map<Parameter, Object> data) {
        String track2 = hexToAscii((String) data.get(Parameter.Track2Data));

        // service code ending in 2 or 6 requires PIN entry
        boolean pin = Pattern.compile("[^=]+=\\d{4}[26]").matcher(track2).find();

        if (pin) {
            // Saved before the prompt because the keypad response carries only the PIN result, and
            // goMSROnline merges the two.
            this.currentMSRData = data;
            String last4Digits = (String) data.get(Parameter.Last4PANDigits);

            // The keypad result comes back to the EMV handler as a KeyPadControl command, which
            // leads to goMSROnline; that handler already exists because the swipe arrived through
            // it.
            deviceManager.getConfigurationManager()
                    .getKeypadControl()
                    .promptPinMasterSessionKeyWithEncryptedPAN(LanguageCode.ENGLISH, "00", "00010001", last4Digits, false, 12800, emvResponseHandler);
        } else {
            Map<String, String> map = convertMagneticDataMap(data);
            map.put("PinEntered", "0");
            // No PIN is needed, so the host gets PinEntered "0" with isEMV false and isSignature
            // true.
            if (intf != null) {
                intf.onOnlineRequest(map, currentDeviceSerialNumber, KCVDevices.get(context, currentDeviceSerialNumber), false, true);
            }
        }
    }

    private void applicationSelectionAction(Map<Parameter, Object> data) {
        // The list must be present in the response; an empty list fails the transaction instead of
        // prompting the user.
        currentListOfAids = (List<ApplicationIdentifier>) data.get(Parameter.ListOfApplicationIdentifiers);

        if (currentListOfAids.size() > 1) {
            if (intf != null) {
                intf.onApplicationSelection();
            }
        } else if (currentListOfAids.size() == 1) {
            // With a single application there is nothing to ask, so it is selected at once and the
            // flow moves on to final selection.
            selectApplication(0);
        } else {
            fail("Транзакция отклонена. На карте отсутствуют приложения.");
        }
    }

    /**
     * Acts as the gate before every card read: an unconfigured serial number leads to full
     * configuration, a missing KCV leads to key loading, and only when both exist is
     * EMVStartTransaction sent. Configuration and key loading each call back here when they
     * finish.
     */
    private void startTransaction() {
        if (this.deviceManager != null) {
            this.deviceManager.getConfigurationManager().setCommandTimeout(10);
            // The serial number comes from ReadCapabilities, so this check only holds after that
            // response has been handled.
            if (!ConfiguredDevices.get(context).contains(currentDeviceSerialNumber)) {
                fullConfigure();
            } else if (KCVDevices.get(context, currentDeviceSerialNumber) == null) {
                if (intf != null) {
                    intf.onKeyLoading(currentDeviceSerialNumber);
                }
            } else {
                // Tells the manager which DOL lists to expect in responses; these are the lists
                // that the configure steps write to the reader.
                deviceManager.getConfigurationManager().setExpectedAmountDOL(RP750xHelper.getAmountDOLList());
                deviceManager.getConfigurationManager().setExpectedOnlineDOL(RP750xHelper.getOnlineDOLList());
                deviceManager.getConfigurationManager().setExpectedResponseDOL(RP750xHelper.getResponseDOLList());

                if (intf != null) {
                    intf.onWaitCard();
                }
                // A start that times out is resent by the EMV handler, so the reader keeps waiting
                // for a card until it is stopped or another error occurs.
                executeCommand(Command.EMVStartTransaction, getEMVResponseHandler());
            }
        }
    }

    ///////////////////////// transaction flow end

    ///////////////////////// configure start

    private void fullConfigure() {
        if (intf != null) {
            intf.onConfiguring();
        }
        initConfigCommandStack();
        // peek rather than pop: the config handler removes the command only once the reader
        // accepts it, so the next one is sent only after a success.
        executeCommand(configCommandStack.peek(), getConfigResponseHandler());
    }

    private void dolConfigure() {
        if (intf != null) {
            intf.onConfiguring();
        }
        initConfigDOLCommandStack();
        // The DOL stack holds only DOL commands, so currPublicKeyIndex is left as it is.
        executeCommand(configCommandStack.peek(), getConfigResponseHandler());
    }

    ///////////////////////// configure end

    //status handler start
    private DeviceStatusHandler getStatusHandler() {
        if (statusHandler == null) {
            statusHandler = new DeviceStatusHandler() {
                @Override
                public void onConnected() {
                    log("onConnected");
                    // The device is stored as preferred only after a successful connection, so the
                    // next start() reconnects to it.
                    PreferredDevice.put(context, currentDevice);
                    // First step after connecting; its response leads to getDeviceCapabilities,
                    // which yields the serial number.
                    deviceManager.getConfigurationManager().disableContactless(getContactlessResponseHandler());
                }

                @Override
                public void onDisconnected() {
                    log("onDisconnected");

                }

                @Override
                public void onError(String s) {
                    log("onError: " + s);
                    // A status error asks the host to restart, unlike command-level failures.
                    fail("Попробуйте еще раз.", true);
                }
            };
        }
        return statusHandler;
    }
    //status handler end

    //keyLoadingResponseHandler
    private DeviceResponseHandler getkeyLoadingResponseHandler() {
        if (keyLoadingResponseHandler == null) {
            keyLoadingResponseHandler = new DeviceResponseHandler() {
                @Override
                public void onResponse(Map<Parameter, Object> result) {
                    log("getkeyLoadingResponseHandler onResponse: " + RP750xHelper.parametersMapToString(result));

                    ResponseCode responseCode = (ResponseCode) result.get(Parameter.ResponseCode);

                    // The KCV is saved for this serial number only when the reader did not report
                    // an error; the host learns the outcome in both cases.
                    if (responseCode == ResponseCode.Error) {
                        if (intf != null) {
                            intf.onKeyLoaded(false);
                        }
                    } else {
                        KCVDevices.put(context, currentDeviceSerialNumber, currentKCV);
                        if (intf != null) {
                            intf.onKeyLoaded(true);
                        }
                    }


                }

                @Override
                public void onProgress(ProgressMessage progressMessage, String s) {
                    log("getkeyLoadingResponseHandler onProgress: " + progressMessage + " // " + s);
                }
            };
        }

        return keyLoadingResponseHandler;
    }

    //contactlessResponseHandler start
    private DeviceResponseHandler getContactlessResponseHandler() {
        if (contactlessResponseHandler == null) {
            contactlessResponseHandler = new DeviceResponseHandler() {
                @Override
                public void onResponse(Map<Parameter, Object> result) {
                    log("getContactlessResponseHandler onResponse: " + RP750xHelper.parametersMapToString(result));
                    // Moves on no matter what the contactless response was; ReadCapabilities is
                    // handled in the config handler.
                    deviceManager.getConfigurationManager().getDeviceCapabilities(getConfigResponseHandler());
                }

                @Override
                public void onProgress(ProgressMessage progressMessage, String s) {
                    log("getContactlessResponseHandler onProgress: " + progressMessage + " // " + s);
                }
            };
        }

        return contactlessResponseHandler;
    }
    //contactlessResponseHandler end

    //configResponseHandler start
    private DeviceResponseHandler getConfigResponseHandler() {
        if (configResponseHandler == null) {
            configResponseHandler = new DeviceResponseHandler() {
                @Override
                public void onResponse(Map<Parameter, Object> result) {
                    log("getConfigResponseHandler onResponse: " + RP750xHelper.parametersMapToString(result));
                    Command cmd = (Command) result.get(Parameter.Command);
                    ResponseCode responseCode = (ResponseCode) result.get(Parameter.ResponseCode);

                    // An error on any configuration step, capabilities read or session-key load
                    // stops the whole sequence.
                    if (responseCode == ResponseCode.Error) {
                        fail("Ошибка обработки команды.");
                    } else {
                        switch (cmd) {
                            case ReadCapabilities:
                                // Trimmed so that the serial number matches the keys used in
                                // ConfiguredDevices and KCVDevices exactly.
                                currentDeviceSerialNumber = ((String) result.get(Parameter.InterfaceDeviceSerialNumber)).trim();
                                startTransaction();
                                break;
                            case SubmitPublicKey:
                                // Submits one key per round trip. With three keys: the first
                                // submit moves the index to 1; after each response, 1 < 3 and then
                                // 2 < 3 send the next key; once the index is 3 the command is
                                // popped.
                                if (currPublicKeyIndex < RP750xHelper.getPublicKeyList().size()) {
                                    executeCommand(configCommandStack.peek(), this);
                                } else {
                                    configCommandStack.pop();

                                    // The device is recorded as configured once all keys are in,
                                    // before the remaining UI and DOL commands on the stack have
                                    // run.
                                    Set<String> configuredDevicesSerialNumbers = ConfiguredDevices.get(context);
                                    configuredDevicesSerialNumbers.add(currentDeviceSerialNumber);
                                    ConfiguredDevices.put(context, configuredDevicesSerialNumbers);

                                    if (!configCommandStack.isEmpty()) {
                                        executeCommand(configCommandStack.peek(), this);
                                    } else {
                                        startTransaction();
                                    }
                                }
                                break;
                            case LoadSessionKey:
                                // Reached when loadSessionKey was called with afterTransaction
                                // false; with the KCV stored, startTransaction can go on to the
                                // card read.
                                KCVDevices.put(context, currentDeviceSerialNumber, currentKCV);
                                startTransaction();
                                break;
                            default:
                                // Handles the one-shot commands (clears, AID list, UI options,
                                // DOLs): pop the finished command, then send the next or start the
                                // transaction when the stack is empty.
                                configCommandStack.pop();
                                if (!configCommandStack.isEmpty()) {
                                    executeCommand(configCommandStack.peek(), this);
                                } else {
                                    startTransaction();
                                }
                                break;
                        }
                    }
                }

                @Override
                public void onProgress(ProgressMessage progressMessage, String s) {
                    log("getConfigResponseHandler onProgress: " + progressMessage + " // " + s);
                }
            };
        }

        return configResponseHandler;
    }
    //configResponseHandler end

    //emvResponseHandler start
    private DeviceResponseHandler getEMVResponseHandler() {
        if (emvResponseHandler == null) {
            emvResponseHandler = new DeviceResponseHandler() {
                @Override
                public void onResponse(Map<Parameter, Object> result) {
                    log("getEMVResponseHandler onResponse: /n" + RP750xHelper.parametersMapToString(result));

                    Command cmd = (Command) result.get(Parameter.Command);
                    ResponseCode responseCode = (ResponseCode) result.get(Parameter.ResponseCode);
                    ResponseType responseType = (ResponseType) result.get(Parameter.ResponseType);
                    ErrorCode errorCode = (ErrorCode) result.get(Parameter.ErrorCode);

                    // On start or transaction data this means the reader's DOL layout does not
                    // match, so reconfiguration replaces any further handling. On complete, the
                    // serial number is removed from the configured set so the next session
                    // reconfigures fully, and handling continues below.
                    if (errorCode == ErrorCode.InvalidCommandResponse) {
                        if (cmd == Command.EMVStartTransaction || cmd == Command.EMVTransactionData) {
                            tryConfigureDol();
                            return;
                        } else if (cmd == Command.EMVCompleteTransaction) {
                            ConfiguredDevices.clearDevice(context, currentDeviceSerialNumber);
                        }
                    }

                    // A start response with no error code skips the generic error branch below,
                    // even if its response code is Error.
                    boolean pass = false;

                    if (cmd == Command.EMVStartTransaction && errorCode == null)
                        pass = true;


                    // The reader's cancel-wait error on start or transaction data is reported to
                    // the host as a cancellation by the user.
                    if (responseCode == ResponseCode.Error && (cmd == Command.EMVTransactionData || cmd == Command.EMVStartTransaction) && errorCode != null && errorCode == ErrorCode.CommandCancelledUponReceiptOfACancelWaitCommand) {
                        fail("Транзакция отменена пользователем.");
                    } else if (responseCode == ResponseCode.Error && cmd != Command.EMVTransactionData && cmd != Command.EMVTransactionStop && !pass) {
                        if (cmd == Command.EMVStartTransaction && errorCode != null && errorCode == ErrorCode.TimeoutExpired) {
                            // A start that times out while waiting for a card is sent again with
                            // this same handler.
                            executeCommand(Command.EMVStartTransaction, this);
                        } else {
                            fail("Не удалось обработать команду.");
                        }
                    } else {
                        switch (cmd) {
                            case EMVStartTransaction: {
                                // The response type tells a swipe, a single-application chip card
                                // that is ready for amount data, and a card with several
                                // applications apart; any other type declines.
                                if (responseType == ResponseType.MAGNETIC_CARD_DATA) {
                                    if (intf != null) {
                                        intf.onCardDetected();
                                    }
                                    magneticStripeAction(result);
                                } else if (responseType == ResponseType.CONTACT_AMOUNT_DOL) {
                                    if (intf != null) {
                                        intf.onCardDetected();
                                    }
                                    sendEMVTransactionDataCommand(result);
                                } else if (responseType == ResponseType.LIST_OF_AIDS) {
                                    applicationSelectionAction(result);
                                } else {
                                    fail("Транзакция отклонена.");
                                }
                                break;
                            }
                            case EMVFinalApplicationSelection: {
                                sendEMVTransactionDataCommand(result);
                                break;
                            }
                            case EMVTransactionData: {
                                // Only an online-DOL response with cryptogram information data can
                                // continue. Of the cryptogram types, only ARQC leads to an online
                                // request, while AAC, TC, INVALID and RFU all decline.
                                if (responseType != null && responseType.equals(ResponseType.CONTACT_ONLINE_DOL)) {
                                    String cid = (String) result.get(Parameter.CryptogramInformationData);
                                    if (cid != null) {
                                        EMVTagHelper.CryptogramInformationData cryptogramInformationData = EMVTagHelper.getCryptogramInformationDataEnum(cid);
                                        switch (cryptogramInformationData) {
                                            case AAC:
                                            case INVALID:
                                            case RFU:
                                                fail("Транзакция отклонена.");
                                                break;
                                            case ARQC:
                                                goEMVOnline(result);
                                                break;
                                            case TC:
                                                fail("Транзакция отклонена.");
                                                break;
                                        }
                                    } else {
                                        fail("Транзакция отклонена.");
                                    }
                                } else {
                                    fail("Транзакция отклонена.");
                                }
                                break;
                            }
                            case KeyPadControl: {
                                goMSROnline(result);
                                break;
                            }
                            case EMVCompleteTransaction: {
                                // The issuer reply has been applied on the card, and the result
                                // goes to the host as advice data.
                                goEMVAdvice(result);
                                break;
                            }
                            case EMVTransactionStop: {
                                // stop(false) already reports onStop, so the host receives onStop
                                // before onEndTransaction.
                                stop(false);
                                if (intf != null) {
                                    intf.onEndTransaction();
                                }
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onProgress(ProgressMessage progressMessage, String s) {
                    log("getEMVResponseHandler onProgress: " + progressMessage + " // " + s);
                }
            };
        }

        return emvResponseHandler;
    }
    //emvResponseHandler end


    private void executeCommand(Command cmd, DeviceResponseHandler handler) {
        switch (cmd) {
            case ClearAIDsList:
                deviceManager.getConfigurationManager().clearAIDSList(handler);
                break;
            case ClearPublicKeys:
                deviceManager.getConfigurationManager().clearPublicKeys(handler);
                break;
            case SubmitAIDsList:
                deviceManager.getConfigurationManager().submitAIDList(RP750xHelper.getAidsSet(), handler);
                break;
            case SubmitPublicKey:
                // Post-increment: the key at the current index is sent and the index moves on,
                // which the SubmitPublicKey response handler then compares with the list size.
                deviceManager.getConfigurationManager().submitPublicKey(RP750xHelper.getPublicKeyList().get(currPublicKeyIndex++), handler);
                break;
            case ConfigureUserInterfaceOptions:
                deviceManager.getConfigurationManager().setUserInterfaceOptions(30, LanguageCode.ENGLISH, (byte) 0x01, (byte) 0x01, handler);
                break;
            case ConfigureAmountDOLData:
                deviceManager.getConfigurationManager().setAmountDOL(RP750xHelper.getAmountDOLList(), handler);
                break;
            case ConfigureOnlineDOLData:
                deviceManager.getConfigurationManager().setOnlineDOL(RP750xHelper.getOnlineDOLList(), handler);
                break;
            case ConfigureResponseDOLData:
                deviceManager.getConfigurationManager().setResponseDOL(RP750xHelper.getResponseDOLList(), handler);
                break;
            case EMVStartTransaction:
                deviceManager.getTransactionManager().sendCommand(getStartTransactionInputMap(), handler);
                break;
            case EMVTransactionStop:
                deviceManager.getTransactionManager().sendCommand(getTransactionStopInputMap(), handler);
                break;
            case GenerateBeep:
                deviceManager.getConfigurationManager().generateBeep(handler);
                break;
        }
    }

    /**
     * Pushed in reverse so the stack pops as: clear AIDs, clear keys, submit AIDs, submit each
     * public key, UI options, amount DOL, online DOL, response DOL.
     */
    private void initConfigCommandStack() {
        this.configCommandStack.clear();
        currPublicKeyIndex = 0;
        configCommandStack.push(Command.ConfigureResponseDOLData);
        configCommandStack.push(Command.ConfigureOnlineDOLData);
        configCommandStack.push(Command.ConfigureAmountDOLData);
        configCommandStack.push(Command.ConfigureUserInterfaceOptions);
        configCommandStack.push(Command.SubmitPublicKey);
        configCommandStack.push(Command.SubmitAIDsList);
        configCommandStack.push(Command.ClearPublicKeys);
        configCommandStack.push(Command.ClearAIDsList);
    }

    /**
     * Same DOL order as the tail of the full stack, used by tryConfigureDol when the reader
     * rejects the DOL layout.
     */
    private void initConfigDOLCommandStack() {
        this.configCommandStack.clear();
        configCommandStack.push(Command.ConfigureResponseDOLData);
        configCommandStack.push(Command.ConfigureOnlineDOLData);
        configCommandStack.push(Command.ConfigureAmountDOLData);
    }

    private Map<Parameter, Object> getStartTransactionInputMap() {
        // Time and date are formatted from two separate Date objects; for example, 14:05:09 on the
        // fifth of a month gives a time of "140509" and a date ending in "05".
        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        EnumMap<Parameter, Object> input = new EnumMap<>(Parameter.class);
        input.put(Parameter.Command, Command.EMVStartTransaction);
        input.put(Parameter.TransactionCurrencyCode, "0643");
        input.put(Parameter.TransactionType, "00");
        // Needs the host interface to be set; the amount text is converted by
        // RP750xHelper.convertAmount.
        input.put(Parameter.AmountAuthorizedNumeric, RP750xHelper.convertAmount(intf.getAmount()));
        input.put(Parameter.AmountOtherNumeric, "000000000000");
        input.put(Parameter.TerminalCountryCode, "0643");
        input.put(Parameter.DefaultValueForDDOL, "9F3704");
        input.put(Parameter.AuthorizationResponseCodeList, Authorization_Response_Code_List);
        input.put(Parameter.TransactionTime, timeFormat.format(new Date()));
        input.put(Parameter.POSEntryMode, "05"); // contact 05
        input.put(Parameter.MerchantCategoryCode, "0000");
        input.put(Parameter.TerminalIdentification, "0000000000000008");
        // The sequence counter is read through RP750xHelper for each new start request.
        input.put(Parameter.TransactionSequenceCounter, RP750xHelper.getTransactionSequence(context));
        input.put(Parameter.TransactionDate, dateFormat.format(new Date()));
        input.put(Parameter.TerminalCapabilities, RP750xHelper.getTerminalCapabilities(context));
        input.put(Parameter.TerminalType, "22");
        input.put(Parameter.AdditionalTerminalCapabilities, "6000A0A001");

        return input;
    }

    /**
     * Zero floor limit and threshold apply to every payment system; only UNION_PAY gets "99"
     * target percentages, and the action code triplet follows the PaymentSystem chosen from the
     * AID.
     */
    private Map<Parameter, Object> getTransactionDataInputMap(PaymentSystem ps) {
        EnumMap<Parameter, Object> input = new EnumMap<>(Parameter.class);
        input.put(Parameter.Command, Command.EMVTransactionData);
        input.put(Parameter.TerminalFloorLimit, "00000000");
        input.put(Parameter.ThresholdValue, "00000000");
        input.put(Parameter.TargetPercentage, ps == PaymentSystem.UNION_PAY ? "99" : "00");
        input.put(Parameter.Maximumtargetpercentage, ps == PaymentSystem.UNION_PAY ? "99" : "00");
        input.put(Parameter.OnlinePINBlockFormat, "00");
        input.put(Parameter.OnlinePINBlockKeyLocator, "00010101");

        log("ps: " + ps.name());

        switch (ps) {
            case VISA: {
                input.put(Parameter.TerminalActionCodeDefault, "DC4000A800");
                input.put(Parameter.TerminalActionCodeDenial, "0010000000");
                input.put(Parameter.TerminalActionCodeOnline, "DC4004F800");
                break;
            }
            case MASTERCARD: {
                input.put(Parameter.TerminalActionCodeDefault, "F85080A000");
                input.put(Parameter.TerminalActionCodeDenial, "0000000000");
                input.put(Parameter.TerminalActionCodeOnline, "F85080F800");
                break;
            }
            case GOLD_CROWN: {
                input.put(Parameter.TerminalActionCodeDefault, "D84000A800");
                input.put(Parameter.TerminalActionCodeDenial, "0010000000");
                input.put(Parameter.TerminalActionCodeOnline, "D84000F800");
                break;
            }
            case GOLD_CROWN_BASE: {
                input.put(Parameter.TerminalActionCodeDefault, "BC70BCA000");
                input.put(Parameter.TerminalActionCodeDenial, "0400180000");
                input.put(Parameter.TerminalActionCodeOnline, "BC70A4F800");
                break;
            }
            case UNION_PAY: {
                input.put(Parameter.TerminalActionCodeDefault, "D84000A800");
                input.put(Parameter.TerminalActionCodeDenial, "0010000000");
                input.put(Parameter.TerminalActionCodeOnline, "D84004F800");
                break;
            }
            case OTHER: {
                input.put(Parameter.TerminalActionCodeDefault, "0000000000");
                input.put(Parameter.TerminalActionCodeDenial, "0000000000");
                input.put(Parameter.TerminalActionCodeOnline, "0000000000");
                break;
            }
        }

        return input;
    }

    private Map<Parameter, Object> getCompleteTransactionInputMap(String f89, String f8A, String f91, String f71, String f72) {
        EnumMap<Parameter, Object> input = new EnumMap<>(Parameter.class);
        input.put(Parameter.Command, Command.EMVCompleteTransaction);
        // The online result is always sent as "01"; the host's reply fields are upper-cased with
        // Locale.ENGLISH so hex letters are not changed by locale-specific case rules.
        input.put(Parameter.ResultofOnlineProcess, "01");
        input.put(Parameter.AuthorizationCode, f89.toUpperCase(Locale.ENGLISH));
        input.put(Parameter.AuthorizationResponseCode, f8A.toUpperCase(Locale.ENGLISH));
        input.put(Parameter.AuthorizationResponseCodeList, Authorization_Response_Code_List);

        if (f71 != null) {
            input.put(Parameter.IssuerScript1, f71.toUpperCase(Locale.ENGLISH));
        }
        if (f72 != null) {
            input.put(Parameter.IssuerScript2, f72.toUpperCase(Locale.ENGLISH));
        }

        if (f91 != null) {
            input.put(Parameter.IssuerAuthenticationData, f91.toUpperCase(Locale.ENGLISH));
        }

        log("getCompleteTransactionInputMap request: /n" + RP750xHelper.parametersMapToString(input));
        return input;
    }

    private Map<Parameter, Object> getTransactionStopInputMap() {
        EnumMap<Parameter, Object> input = new EnumMap<>(Parameter.class);
        input.put(Parameter.Command, Command.EMVTransactionStop);
        return input;
    }

    /**
     * Carries only the command and the chosen AID; the reader's reply comes back as
     * EMVFinalApplicationSelection.
     */
    private Map<Parameter, Object> getFinalApplicationSelectionInputMap(ApplicationIdentifier applicationIdentifier) {
        EnumMap<Parameter, Object> input = new EnumMap<>(Parameter.class);
        input.put(Parameter.Command, Command.EMVFinalApplicationSelection);
        input.put(Parameter.ApplicationIdentifier, applicationIdentifier.getAID());
        return input;
    }

    private enum PaymentSystem {
        VISA,
        MASTERCARD,
        GOLD_CROWN,
        GOLD_CROWN_BASE,
        UNION_PAY,
        OTHER
    }

    private void log(String str) {
        boolean canLog = false;
        if (canLog) {
            Log.e(TAG, str);
        }
    }

    //interface
    public interface RP750xReaderInterface {

        /**
         * Read each time a start request is built; its text goes through
         * RP750xHelper.convertAmount.
         */
        String getAmount();

        void onConnecting();

        void onConfiguring();

        void onDeviceSelection();

        /**
         * Called when the reader is configured but no KCV is stored for this serial number; the
         * host is expected to call loadSessionKey.
         */
        void onKeyLoading(String serialNumber);

        void onKeyLoaded(boolean success);

        void onStop();

        /**
         * Called after the manager has already been released by stop(false).
         */
        void onFail(String msg, boolean needRestart);

        void onEndTransaction();

        void onWaitCard();

        void onCardDetected();

        /**
         * Called when the card has more than one application; the host then reads
         * getReturnedApplications and calls selectApplication.
         */
        void onApplicationSelection();

        /**
         * isEMV is true only for a chip card's online request; isSignature comes from the CVM
         * result for chip cards, is true for a swipe that needs no PIN, and is false after a PIN
         * has been entered.
         */
        void onOnlineRequest(Map<String, String> data, String serialNumber, String kcv, boolean isEMV, boolean isSignature);

        /**
         * Receives the complete-transaction result after sendEmvComplete.
         */
        void onAdviceRequest(Map<String, String> data, String serialNumber);
    }
}
