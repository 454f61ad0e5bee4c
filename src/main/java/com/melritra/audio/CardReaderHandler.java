/*
 * Drives a card reader from its own looper. Numbered requests from audioHandler become framed byte
 * commands that CommandSender sends, and ReaderThread replies arrive as message 65281, which is
 * passed back to audioHandler with the reply's state byte. Setup runs in order: message 1 starts
 * the sender and receiver, their ready reports (65282, 65283) set readyFlags, then message 3 runs
 * RetryThread until a 0xAA reply opens the session. Most commands are accepted only when ready and
 * sessionActive, and expectedCommand together with overtimeTimer ties each reply or timeout to the
 * latest request.
 */
package com.melritra.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class CardReaderHandler extends Handler
{
    private static final String TAG = CardReaderHandler.class.getSimpleName();

    /**
     * Appended after the checksum of the key-change frame in case 8, where the other frames get
     * zeroPad instead.
     */
    private static final byte[] fixedKey = new byte[]{(byte) 0xEA, 0x51, (byte) 0xEA, 0x51, (byte) 0x01, (byte) 0x81, (byte) 0xB1, 0x61, 0x56, (byte) 0x01, (byte) 0x8B, (byte) 0xB9, 0x61, 0x56, (byte) 0x01, (byte) 0x8B, (byte) 0xB9, 0x61, 0x56, (byte) 0x01, (byte) 0x8B, (byte) 0xB9, 0x00, 0x00, 0x00};
    /**
     * Three zero bytes added after the checksum of every short frame.
     */
    private static final byte[] zeroPad = new byte[3];

    private CommandSender sender;
    private ReaderThread receiver;
    /**
     * Index 0 is set by message 65283 (arg1 0x1f) and index 1 by message 65282 (arg1 0x2f); ready
     * becomes true only once both are set.
     */
    private boolean[] readyFlags;
    /**
     * retrying is set by the RetryThread constructor and cleared on cancel or on final failure,
     * which blocks a second message 3 while setup runs.
     */
    private boolean ready = false, sessionActive = false, retrying = false;
    private RetryThread retryThread;

    /**
     * expectedCommand of -1 means no reply is awaited. Otherwise it holds the command code that a
     * reply's first byte must match. lastStatus keeps arg2 of the latest reply for decodeData.
     */
    private byte expectedCommand = -1, lastStatus = 0x00;

    private OvertimeTimer overtimeTimer;
    private AudioHandler audioHandler;

    public CardReaderHandler(AudioHandler audioHandler)
    {
        this.audioHandler = audioHandler;
        readyFlags = new boolean[]{false, false};
         //выставляем флаги, что передатчик и приёмник ещё не готовы
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1: //Подключить свистелку
                // Threads are created only while not ready; ready turns true later, when both
                // threads report in.
                if (!ready)
                {
                    sender = new CommandSender(this);
                    receiver = new ReaderThread(this);
                    sender.start();
                    receiver.start();
                }
                break;
            case 2: //Отключить свистелку
                // Shuts down both threads, tells audioHandler with message 2, and quits this
                // looper, so no further messages are handled.
                if (ready)
                {
                    if (sender != null && sender.isAlive())
                        sender.shutdown();
                    if (receiver != null && receiver.isAlive())
                        receiver.shutdown();
                    audioHandler.obtainMessage(2).sendToTarget();
                    Looper.myLooper().quit();
                }
                break;
            case 3: //Запуск установки частоты
                // Needs ready, no open session and no setup in progress. Output is enabled before
                // RetryThread begins sending.
                if (ready && !sessionActive && !retrying)
                {
                    sender.setOutputEnabled(true);
                    retryThread = new RetryThread();
                }
                break;
            case 5:
                if (ready && sessionActive)
                {
                    expectedCommand = (byte) 0x8b;

                    // Byte 0 stays 0 and bytes 1 to 4 are set, then the checksum and zeroPad
                    // follow, giving a 9-byte frame that expects a 0x8b reply.
                    byte[] command = new byte[5];
                    command[1] = (byte) 0x65;
                    command[2] = (byte) 0x56;
                    command[3] = (byte) 0x01;
                    command[4] = (byte) 0x8b;
                    command = ByteUtils.append(command, computeChecksum(command));
                    command = ByteUtils.concat(command, zeroPad);
                    sendCommand(command);
                }
                break;
            case 6:
                // The Boolean in obj switches sender output; false also closes the session, so
                // commands are ignored until setup runs again.
                if (msg.obj == null)
                    throw new IllegalArgumentException("volume == null");
                if (ready)
                {
                    sender.setOutputEnabled((Boolean) msg.obj);
                    if (((Boolean) msg.obj) == false)
                        sessionActive = false;
                }
                break;
            case 7:
                if (ready && sessionActive)
                {
                    // Same frame layout as case 5, but with code 0x9c.
                    expectedCommand = (byte) 0x9c;

                    byte[] command = new byte[5];
                    command[1] = (byte) 0x65;
                    command[2] = (byte) 0x56;
                    command[3] = (byte) 0x01;
                    command[4] = (byte) 0x9c;
                    command = ByteUtils.append(command, computeChecksum(command));
                    command = ByteUtils.concat(command, zeroPad);
                    sendCommand(command);
                }
                break;
            case 8://Смена ключа
                // The null check comes before the braced block, which only scopes keyKsn.
                if (msg.obj == null)
                    throw new IllegalArgumentException("(KeyKsn) keyKsn == null");
            {
                KeyKsn keyKsn = (KeyKsn) msg.obj;
                if (ready && sessionActive)
                {
                    expectedCommand = (byte) 0xbe;

                    // Frame layout: five header bytes, old key, new key, KSN, two 0xFF bytes, then
                    // a checksum over everything after byte 0, followed by fixedKey.
                    byte[] command = new byte[5];
                    command[1] = (byte) 0x65;
                    command[2] = (byte) 0x56;
                    command[3] = (byte) 0x2d;
                    command[4] = (byte) 0xbe;

                    command = ByteUtils.concat(command, keyKsn.getOldKey());
                    command = ByteUtils.concat(command, keyKsn.getNewKey());
                    command = ByteUtils.concat(command, keyKsn.getKns());
                    command = ByteUtils.append(command, (byte) 0xFF);
                    command = ByteUtils.append(command, (byte) 0xFF);
                    command = ByteUtils.append(command, computeChecksum(command));
                    command = ByteUtils.concat(command, fixedKey);
                    sendCommand(command);
                }
                break;
            }
            case 12: //получить данные с карты
                if (ready && sessionActive)
                {
                    // Sends nothing; it only arms a timeout of msg.arg1 and waits for an
                    // unsolicited 0xA6 reply.
                    expectedCommand = (byte) 0xa6;
                    startTimeout(msg.arg1);
                }
                break;
            case 65281:
                // Only replies with arg1 0x0f are handled. obj holds the command code at [0] and
                // the state at [1]; for 0x8b and 0x9c, the bytes after those two are forwarded.
                if (msg.arg1 == 0x0f && ready)
                {
                    lastStatus = (byte) msg.arg2;
                    byte[] audioData = ((byte[]) msg.obj);
                    byte lastCommand = audioData[0];
                    byte state = audioData[1];
                    switch (lastCommand)
                    {
                        case (byte) 0x8b:
                            if (expectedCommand == (byte) 0x8b)
                                audioHandler.obtainMessage(5, state & 0xff, -1, ByteUtils.subArray(audioData, 2, audioData.length - 2)).sendToTarget();
                            break;
                        case (byte) 0x9c:
                            if (expectedCommand == (byte) 0x9c)
                                audioHandler.obtainMessage(7, state & 0xff, -1, ByteUtils.subArray(audioData, 2, audioData.length - 2)).sendToTarget();
                            break;
                        case (byte) 0xBE: //Смена ключа
                            if (expectedCommand == (byte) 0xBE)
                                audioHandler.obtainMessage(8, state & 0xff, -1).sendToTarget();
                            break;
                        case (byte) 0xBD: //Установить частоту
                        case (byte) 0xBC:
                            // Either setup reply is accepted while either code is awaited, because
                            // the fallback round of RetryThread resets expectedCommand to 0xbc.
                            // State 0xAA cancels the live thread, opens the session and reports
                            // message 1 with arg1 0.
                            if (expectedCommand == (byte) 0xBC || expectedCommand == (byte) 0xBD)
                            {
                                if (state == (byte) 0xAA)
                                {
                                    if (retryThread != null && retryThread.isAlive())
                                    {
                                        retryThread.cancel();
                                        sessionActive = true;
                                        expectedCommand = -1;
                                        audioHandler.obtainMessage(1, 0x00, -1).sendToTarget();
                                    }
                                }
                                else
                                    DebugUtil.logError(TAG, "CODE_SET_FREQUENCY : state = " + Integer.toHexString(state & 0xff));
                            }
                            break;
                        case (byte) 0xA6: //Результат чтения
                            if (expectedCommand == (byte) 0xA6)
                            {
                                // For states 0xAA, 0xA1 and 0xA2, the bytes from index 3 onward
                                // are decoded into CardData; any other state forwards a null obj.
                                if (state == (byte) 0xAA || state == (byte) 0xA1 || state == (byte) 0xA2)
                                {
                                    audioHandler.obtainMessage(12, state & 0xff, -1, decodeData(ByteUtils.subArray(audioData, 3, audioData.length - 3))).sendToTarget();
                                }
                                else
                                    audioHandler.obtainMessage(12, state & 0xff, -1, null).sendToTarget();
                            }
                            break;
                        default:
                            Log.d(TAG, "code = " + Integer.toHexString(lastCommand & 0xff));
                    }
                    // Setup frames go out through sender.send without a timer, so only the timers
                    // of session commands are cancelled here.
                    if (lastCommand == expectedCommand && sessionActive)
                    {
                        overtimeTimer.cancel();
                        expectedCommand = -1;
                    }
                }
                break;
            case 65282:
                if (msg.arg1 == 0x2f && !ready)
                {
                    readyFlags[1] = true;
                    checkReadyFlags();
                }
                break;
            case 65283:
                if (msg.arg1 == 0x1f && !ready)
                {
                    readyFlags[0] = true;
                    checkReadyFlags();
                }
                break;
            case 65285:
                // Posted by RetryThread when both setup rounds go unanswered. It stops the
                // threads, closes the session, quits the looper and reports message 1 with arg1 1.
                if (sender != null && sender.isAlive())
                    sender.shutdown();
                if (receiver != null && receiver.isAlive())
                    receiver.shutdown();
                sessionActive = false;
                Looper.myLooper().quit();
                audioHandler.obtainMessage(1, 0x01, -1).sendToTarget();
                break;
            default:
                DebugUtil.logDebug(TAG, "case : " + msg.what);
        }
        super.handleMessage(msg);
    }

    /**
     * Both flags are needed. Later ready reports are ignored once ready is set, so message 3
     * reaches audioHandler only once.
     */
    private void checkReadyFlags()
    {
        if (readyFlags[0] && readyFlags[1])
        {
            audioHandler.obtainMessage(3).sendToTarget();
            ready = true;
        }
    }

    /**
     * Each send waits the default time for its reply.
     */
    private synchronized void sendCommand(byte[] command)
    {
        sender.send(command);
        startTimeout(0);
    }

    /**
     * Cancels the timer before it and replaces overtimeTimer, so only the latest command or read
     * can time out, and the cancel on reply acts on its timer.
     */
    private synchronized void startTimeout(int timeout)
    {
        if (overtimeTimer != null)
            overtimeTimer.cancel();
        overtimeTimer = new OvertimeTimer(new TimeoutTask(), timeout);
    }

    /**
     * XORs every byte except byte 0. For the case 5 frame 00 65 56 01 8b: 0x65^0x56 = 0x33, ^0x01
     * = 0x32, ^0x8b = 0xB9.
     */
    private static byte computeChecksum(byte[] command)
    {
        int i, checksum = 0x00;
        for (i = 0; i < command.length - 1; i++)
            checksum ^= command[i + 1] & 0xff;
        return (byte) checksum;
    }

    /**
     * Reports message 0 with arg1 -1 and clears expectedCommand, so a late reply no longer passes
     * the match checks.
     */
    final class TimeoutTask implements Runnable
    {
        @Override
        public final void run()
        {
            audioHandler.obtainMessage(0, -1, -1).sendToTarget();
            expectedCommand = -1;
        }
    }

    /**
     * The constructor sets retrying and starts the thread, so creating one is enough to begin
     * setup.
     */
    private final class RetryThread extends Thread
    {
        private volatile boolean running = true;
        private byte[] command;

        public RetryThread()
        {
            super();
            retrying = true;
            // Six bytes with code 0xbc, then the checksum and zeroPad, giving a 10-byte frame.
            command = new byte[6];
            command[1] = (byte) 0x65;
            command[2] = (byte) 0x56;
            command[3] = (byte) 0x02;
            command[4] = (byte) 0xbc;
            command[5] = (byte) 0x6a;
            command = ByteUtils.append(command, computeChecksum(command));
            command = ByteUtils.concat(command, zeroPad);
            start();
        }

        public final void cancel()
        {
            running = false;
            retrying = false;
        }

        @Override
        public final void run()
        {
            super.run();
            // The first round sends up to six 0xbc frames. If that fails, one 0xbd frame is sent
            // and a second round repeats 0xbc. If that is also unanswered, 65285 is posted.
            if (!retryInit())
            {
                byte[] fallback = new byte[6];
                fallback[1] = (byte) 0x65;
                fallback[2] = (byte) 0x56;
                fallback[3] = (byte) 0x02;
                fallback[4] = (byte) 0xbd;
                fallback[5] = (byte) 0x55;
                fallback = ByteUtils.append(fallback, computeChecksum(fallback));
                fallback = ByteUtils.concat(fallback, zeroPad);
                expectedCommand = (byte) 0xbd;
                sender.send(fallback);

                // Checking running here keeps a thread that a reply has already cancelled from
                // reporting failure.
                if (running && !retryInit())
                {
                    obtainMessage(65285).sendToTarget();
                    retrying = false;
                }
            }
        }

        // Повторяет команду установки частоты до 6 раз, пока поток не остановлен ответом
        private boolean retryInit()
        {
            // Retry mode stays off for attempts i = 0 to 2 and turns on from i = 3. The six 500 ms
            // waits give about 3 s per round, and the method returns true only when the thread was
            // cancelled.
            ReaderThread.setRetryMode(false);
            for (int i = 0; i < 6; i++)
            {
                if (!running)
                    return true;
                if (i > 2)
                    ReaderThread.setRetryMode(true);
                expectedCommand = (byte) 0xbc;
                sender.send(command);
                try
                {
                    // An interrupt only cuts the wait short; the loop goes on.
                    sleep(500);
                }
                catch (InterruptedException ignored)
                {
                }
                if (!running)
                    return true;
            }
            return false;
        }
    }
    //Модель декодированных данных

    private CardData decodeData(byte[] data)
    {
        // The last 53 bytes are fixed fields (6+4+26+4+3+10 = 53), and everything before them is
        // the encrypted part. For 100 bytes, the encrypted part is bytes 0 to 46 and the 6-byte
        // field starts at 47. Text fields use the platform default charset.
        CardData cardData = new CardData();
        int offset = 0;
        cardData.setEncryptData(ByteUtils.subArray(data, offset, data.length - 53));
        offset += data.length - 53;
        cardData.setfCardnumber(new String(ByteUtils.subArray(data, offset, 6)));
        offset += 6;
        cardData.setL4pan(new String(ByteUtils.subArray(data, offset, 4)));
        offset += 4;
        cardData.setName(new String(ByteUtils.subArray(data, offset, 26)));
        offset += 26;
        cardData.setExpiryDate(new String(ByteUtils.subArray(data, offset, 4)));
        offset += 4;
        cardData.setServiceCcode(new String(ByteUtils.subArray(data, offset, 3)));
        offset += 3;
        cardData.setKsn(ByteUtils.subArray(data, offset, 10));
        // lastStatus comes from arg2 of the reply message that carried this data.
        cardData.setCheckSum(new byte[]{lastStatus});
        return cardData;
    }

}
