/*
 * Stand-in for the DRD50 card reader: written from this project's calls (com.melnenia.lib.reader.DRD50Reader); plays
 * one reader that is plugged in and out, reports a battery level and reads a test card. Not the vendor's code.
 * The card is read from the JVM system property drd50.card when a card session starts: chip (default), chip2 (two
 * applications), swipe, chipfail (the chip cannot be read; the card is swiped a second later as fallback), declined
 * (a Visa chip whose number fails the Luhn check); and reader failures: badswipe, chipswipe (a chip card swiped),
 * other (not a payment card), none (no card; also any other name).
 * Card data is a plain key=value;... text (see the README), not encryption. Events come on the reader's own thread.
 */
package com.melnenia.lib.reader.drd50;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DRD50Device {

    public static final int ERROR_NO_CARD = 1;
    public static final int ERROR_BAD_SWIPE = 2;
    public static final int ERROR_USE_CHIP = 3;
    public static final int ERROR_CARD_FORMAT = 4;
    public static final int ERROR_DECLINED = 5;

    public interface Listener {
        void onPlugged();

        void onUnplugged();

        void onCardDetected();

        void onEmvStart(String msg, String key, String termId);

        void onEmvData(String emvData);

        void onEmvFinal(String emvData);

        void onMsrData(String msrData);

        void onError(int error);
    }

    private static final String VISA_PAN = "4761739001010010";
    private static final String DECLINED_PAN = "4761739001010011";
    private static final String VISA_AID = "A0000000031010";
    private static final String MC_PAN = "5413330089010434";
    private static final String MC_AID = "A0000000041010";
    private static final String EXP = "2512";

    private static final DRD50Device instance = new DRD50Device();

    private final SecureRandom random = new SecureRandom();
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DRD50");
            t.setDaemon(true);
            return t;
        }
    });

    // The session fields are touched only on the reader's thread. card is null when no session is open.
    private volatile Listener listener;
    private volatile boolean plugged = true;
    private String card;
    private int session;
    private String amount;
    private String unpredictable;
    private String emvData;

    public static DRD50Device getInstance() {
        return instance;
    }

    /**
     * For runs and tests: plugs the reader in or pulls it out. Pulling it out ends the card session.
     */
    public static void setPlugged(final boolean plugged) {
        instance.post(new Runnable() {
            @Override
            public void run() {
                instance.plugged = plugged;
                instance.card = null;
                instance.reportPlug();
            }
        }, 0);
    }

    /**
     * Reports the current plug state to the new listener, then every change.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                reportPlug();
            }
        }, 0);
    }

    public int getBatteryLevel() {
        return plugged ? 85 : 0;
    }

    public void startSession(final long amountMinorUnits) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!plugged) return;
                card = System.getProperty("drd50.card", "chip");
                session++;
                amount = String.format("%012d", amountMinorUnits);
                unpredictable = randomHex(4);
                switch (card) {
                    case "chip":
                    case "chip2":
                    case "chipfail":
                    case "declined":
                        listener.onCardDetected();
                        listener.onEmvStart("amount=" + amount, randomHex(16), "DRD50-0001");
                        break;
                    case "swipe":
                        listener.onCardDetected();
                        swipe("101");
                        break;
                    case "badswipe":
                        listener.onCardDetected();
                        fail(ERROR_BAD_SWIPE);
                        break;
                    case "chipswipe":
                        listener.onCardDetected();
                        fail(ERROR_USE_CHIP);
                        break;
                    case "other":
                        listener.onCardDetected();
                        fail(ERROR_CARD_FORMAT);
                        break;
                    default:
                        fail(ERROR_NO_CARD);
                }
            }
        }, 0);
    }

    /**
     * The host's answer to onEmvStart: the reader reads the chip.
     */
    public void emvInitAnswer(String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (card == null) return;
                if (card.equals("chip2")) {
                    emvData = "pan=" + VISA_PAN + ";exp=" + EXP + ";amount=" + amount
                            + ";aids=" + VISA_AID + "," + MC_AID + ";labels=VISA,MASTERCARD";
                    listener.onEmvData(emvData);
                } else if (card.equals("chipfail")) {
                    emvData = "pan=" + VISA_PAN + ";exp=" + EXP + ";amount=" + amount;
                    listener.onEmvData(emvData);
                    // The cardholder pulls the card out and swipes it.
                    final int swipeSession = session;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (card != null && session == swipeSession) swipe("201");
                        }
                    }, 1000);
                } else {
                    application(card.equals("declined") ? DECLINED_PAN : VISA_PAN, VISA_AID, "VISA");
                }
            }
        }, 0);
    }

    /**
     * command is "aid=<AID>", one of the host's application selection commands.
     */
    public void selectApplication(final String command) {
        post(new Runnable() {
            @Override
            public void run() {
                if (card == null) return;
                if (command.equals("aid=" + MC_AID)) {
                    application(MC_PAN, MC_AID, "MASTERCARD");
                } else {
                    application(VISA_PAN, VISA_AID, "VISA");
                }
            }
        }, 0);
    }

    /**
     * The issuer's answer: approved when it holds 8A=3030.
     */
    public void emvOnlineAnswer(final String iccData) {
        post(new Runnable() {
            @Override
            public void run() {
                if (card == null) return;
                if ((";" + iccData + ";").contains(";8A=3030;")) {
                    listener.onEmvFinal(emvData + ";tc=" + hash(emvData + iccData));
                } else {
                    fail(ERROR_DECLINED);
                }
            }
        }, 0);
    }

    /**
     * Ends or cancels the card session.
     */
    public void endSession() {
        post(new Runnable() {
            @Override
            public void run() {
                card = null;
            }
        }, 0);
    }

    private void post(Runnable r, long delayMs) {
        thread.schedule(r, delayMs, TimeUnit.MILLISECONDS);
    }

    private void reportPlug() {
        if (listener == null) return;
        if (plugged) {
            listener.onPlugged();
        } else {
            listener.onUnplugged();
        }
    }

    private void application(String pan, String aid, String label) {
        emvData = "pan=" + pan + ";exp=" + EXP + ";amount=" + amount + ";aid=" + aid + ";label=" + label
                + ";ac=" + hash(amount + pan + unpredictable);
        listener.onEmvData(emvData);
    }

    private void swipe(String serviceCode) {
        card = null;
        listener.onMsrData("pan=" + VISA_PAN + ";exp=" + EXP + ";track2=" + VISA_PAN + "=" + EXP + serviceCode + "000000000");
    }

    private void fail(int error) {
        card = null;
        listener.onError(error);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b, bytes);
    }

    /**
     * First 8 bytes of SHA-1, as 16 upper-case hex chars.
     */
    private static String hash(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)), 8);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static String hex(byte[] b, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(String.format("%02X", b[i]));
        }
        return sb.toString();
    }
}
