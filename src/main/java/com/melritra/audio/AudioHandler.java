package com.melritra.audio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Entry to the audio-jack card reader. connect() starts CardReaderHandler on a HandlerThread of
 * its own; each command method sends it one message, and each report it sends back reaches the
 * Listener on the main thread. Commands are for after onReady: until the new thread has made its
 * CardReaderHandler they throw a NullPointerException, and until onReady that handler ignores them;
 * 5, 7, 8 and 12 are ignored until onFrequencySet(true). Disconnecting, or a failed frequency
 * setup, ends that thread; connect() starts a new one.
 */
public class AudioHandler extends Handler
{
    public interface Listener
    {
        /** No reply to a query or key change, or no card swiped, within the timeout. */
        void onTimeout();

        /** false: the reader never answered the frequency setup and the link was torn down. */
        void onFrequencySet(boolean success);

        void onDisconnected();

        /** Transmitter and receiver are up: the frequency can be set. */
        void onReady();

        void onQuery8B(int state, byte[] payload);

        void onQuery9C(int state, byte[] payload);

        void onKeyChanged(int state);

        /** cardData is null unless state is 0xAA, 0xA1 or 0xA2. */
        void onCardRead(int state, CardData cardData);
    }

    private final Listener listener;
    private volatile CardReaderHandler cardReaderHandler;

    public AudioHandler(Listener listener)
    {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public void connect()
    {
        HandlerThread thread = new HandlerThread(CardReaderHandler.class.getSimpleName());
        thread.start();
        new Handler(thread.getLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // CardReaderHandler takes the Looper of the thread that creates it
                cardReaderHandler = new CardReaderHandler(AudioHandler.this);
                cardReaderHandler.sendEmptyMessage(1);
            }
        });
    }

    public void disconnect()
    {
        cardReaderHandler.sendEmptyMessage(2);
    }

    public void setFrequency()
    {
        cardReaderHandler.sendEmptyMessage(3);
    }

    public void query8B()
    {
        cardReaderHandler.sendEmptyMessage(5);
    }

    /** false also ends the session: the frequency must be set again. */
    public void setOutputEnabled(boolean enabled)
    {
        cardReaderHandler.obtainMessage(6, enabled).sendToTarget();
    }

    public void query9C()
    {
        cardReaderHandler.sendEmptyMessage(7);
    }

    public void changeKey(KeyKsn keyKsn)
    {
        cardReaderHandler.obtainMessage(8, keyKsn).sendToTarget();
    }

    /** Waits timeout milliseconds (0: OvertimeTimer's default) for a swipe. */
    public void readCard(int timeout)
    {
        cardReaderHandler.obtainMessage(12, timeout, 0).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                listener.onTimeout();
                break;
            case 1:
                listener.onFrequencySet(msg.arg1 == 0);
                break;
            case 2:
                listener.onDisconnected();
                break;
            case 3:
                listener.onReady();
                break;
            case 5:
                listener.onQuery8B(msg.arg1, (byte[]) msg.obj);
                break;
            case 7:
                listener.onQuery9C(msg.arg1, (byte[]) msg.obj);
                break;
            case 8:
                listener.onKeyChanged(msg.arg1);
                break;
            case 12:
                listener.onCardRead(msg.arg1, (CardData) msg.obj);
                break;
        }
    }
}
