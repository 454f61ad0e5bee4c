package com.melnenia.lib.reader;

import android.content.Context;

import com.melnenia.lib.R;
import com.melnenia.lib.reader.drd50.DRD50Device;

import java.math.BigDecimal;

/**
 * Links the DRD50 card reader to DRD50PaymentModel. Reader events are passed on as they come, on
 * the reader's own thread, not the UI thread. Reader failures become texts from the app's
 * resources.
 */
public class DRD50Reader {

    private static final DRD50Reader instance = new DRD50Reader();

    private Context context;
    private DRD50ReaderInterface intf;

    public static DRD50Reader getInstance() {
        return instance;
    }

    private DRD50Reader() {}

    /**
     * Keeps intf and follows the reader being plugged in and out. The reader reports its current
     * state at once.
     */
    public void startReader(Context context, DRD50ReaderInterface intf) {
        this.context = context;
        this.intf = intf;
        DRD50Device.getInstance().setListener(listener);
    }

    /**
     * Begins a card session. The amount comes from intf with a dot and two decimals, so "115.50"
     * goes to the reader as 11550 minor units.
     */
    public void start(Context context) {
        this.context = context;
        DRD50Device.getInstance().startSession(new BigDecimal(intf.getAmount()).movePointRight(2).longValue());
    }

    public void stop() {
        DRD50Device.getInstance().endSession();
    }

    public int getChargeLevel() {
        return DRD50Device.getInstance().getBatteryLevel();
    }

    public void sendEMVInitAnswer(String msg) {
        DRD50Device.getInstance().emvInitAnswer(msg);
    }

    public void sendEMVProcessAnswer(String iccRelatedData) {
        DRD50Device.getInstance().emvOnlineAnswer(iccRelatedData);
    }

    /**
     * command is one of the server's aid_selection_commands.
     */
    public void sendEMVCardholderSelection(String command) {
        DRD50Device.getInstance().selectApplication(command);
    }

    public void endEMV() {
        DRD50Device.getInstance().endSession();
    }

    private final DRD50Device.Listener listener = new DRD50Device.Listener() {
        @Override
        public void onPlugged() {
            intf.onPlugged();
        }

        @Override
        public void onUnplugged() {
            intf.onUnplugged();
        }

        @Override
        public void onCardDetected() {
            intf.onCardDetected();
        }

        @Override
        public void onEmvStart(String msg, String key, String termId) {
            intf.onEMVStart(msg, key, termId);
        }

        @Override
        public void onEmvData(String emvData) {
            intf.onEMVProcess(emvData);
        }

        @Override
        public void onEmvFinal(String emvData) {
            intf.onEMVFinalAdvice(emvData);
        }

        @Override
        public void onMsrData(String msrData) {
            intf.onMSRProcess(msrData);
        }

        @Override
        public void onError(int error) {
            int text;
            switch (error) {
                case DRD50Device.ERROR_NO_CARD:
                    text = R.string.check_card_result_no_card;
                    break;
                case DRD50Device.ERROR_BAD_SWIPE:
                    text = R.string.check_card_result_bad_swipe;
                    break;
                case DRD50Device.ERROR_USE_CHIP:
                    text = R.string.insert_chip;
                    break;
                case DRD50Device.ERROR_CARD_FORMAT:
                    text = R.string.wrong_card_format;
                    break;
                default:
                    text = R.string.transaction_faild;
                    break;
            }
            intf.onFail(context.getString(text));
        }
    };

    public interface DRD50ReaderInterface {
        void onUnplugged();

        void onPlugged();

        void onMSRProcess(String encData);

        void onFail(String message);

        void onEMVStart(String msg, String key, String termId);

        void onEMVProcess(String emvData);

        void onEMVFinalAdvice(String emvData);

        void onCardDetected();

        String getAmount();
    }
}
