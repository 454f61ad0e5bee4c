/*
 * Stand-in for the audio-jack receiver and the card reader behind the jack: written from CardReaderHandler's calls,
 * not the reader maker's code; the sound demodulation is not rebuilt. It plays one reader holding a key and a KSN and
 * the Visa test card of the README. Frames are 00 65 56 LEN CMD payload XOR-checksum (XOR of every byte
 * after the first); bytes after the checksum are ignored and a frame with a wrong checksum gets no answer. Replies
 * carry CMD and a state byte: the frequency frames 0xBC/0xBD get 0xAA; 0x8B gets the reader's name and 0x9C its
 * KSN (what the real reader puts there is not known here); 0xBE takes the new key and KSN when its old key matches
 * (state 0xAA, else 0xEE). swipe() sends the unsolicited 0xA6 card frame: state 0xAA, the encrypted block's length,
 * the block (ASCII track 2: this stand-in does not encrypt), first 6 and last 4 PAN digits, name (26, space padded),
 * expiry YYMM, service code and KSN. The receiver passes CMD..payload on as 65281 with the checksum byte as arg2.
 */
package com.melritra.audio;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

class ReaderThread extends Thread
{
    static final byte[] READER_NAME = "AUDIO READER STAND-IN".getBytes();
    static final String PAN = "4761739001010010", EXPIRY = "2512", SERVICE_CODE = "201";
    static final String TRACK2 = PAN + "=" + EXPIRY + SERVICE_CODE + "000000000";
    static final String NAME = "TEST/VISA CARD            ";

    private static byte[] key = new byte[]{0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF, (byte) 0xFE, (byte) 0xDC, (byte) 0xBA, (byte) 0x98, 0x76, 0x54, 0x32, 0x10};
    private static byte[] ksn = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0x98, 0x76, 0x54, 0x32, 0x10, (byte) 0xE0, 0x00, 0x00};
    private static volatile ReaderThread current;

    private final CardReaderHandler handler;
    private final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();
    private volatile boolean running = true;

    ReaderThread(CardReaderHandler handler)
    {
        super("ReaderThread");
        this.handler = handler;
    }

    void shutdown()
    {
        running = false;
        if (current == this)
            current = null;
        interrupt();
    }

    /**
     * The real receiver switches its demodulation for the later frequency retries; this one hears
     * every frame clearly, so there is nothing to switch.
     */
    static void setRetryMode(boolean retryMode)
    {
    }

    /** A card is swiped through the reader: it sends its 0xA6 frame with the test card. */
    static synchronized void swipe()
    {
        byte[] block = TRACK2.getBytes();
        byte[] body = ByteUtils.concat(new byte[]{(byte) 0xA6, (byte) 0xAA, (byte) block.length}, block);
        body = ByteUtils.concat(body, (PAN.substring(0, 6) + PAN.substring(PAN.length() - 4) + NAME + EXPIRY + SERVICE_CODE).getBytes());
        reply(ByteUtils.concat(body, ksn));
    }

    /** The reader hears a frame from CommandSender and answers it. */
    static synchronized void hear(byte[] frame)
    {
        int length = frame[3] & 0xff;
        if (frame[4 + length] != checksum(frame, 4 + length))
            return;
        byte[] body = ByteUtils.subArray(frame, 4, length);
        byte state = (byte) 0xAA;
        byte[] payload = new byte[0];
        switch (body[0])
        {
            case (byte) 0x8B:
                payload = READER_NAME;
                break;
            case (byte) 0x9C:
                payload = ksn;
                break;
            case (byte) 0xBE:
                if (Arrays.equals(ByteUtils.subArray(body, 1, 16), key))
                {
                    key = ByteUtils.subArray(body, 17, 16);
                    ksn = ByteUtils.subArray(body, 33, 10);
                }
                else
                    state = (byte) 0xEE;
                break;
        }
        reply(ByteUtils.concat(new byte[]{body[0], state}, payload));
    }

    private static void reply(byte[] body)
    {
        byte[] frame = ByteUtils.concat(new byte[]{0x00, 0x65, 0x56, (byte) body.length}, body);
        frame = ByteUtils.append(frame, checksum(frame, frame.length));
        ReaderThread receiver = current;
        if (receiver != null)
            receiver.frames.add(frame);
    }

    private static byte checksum(byte[] frame, int end)
    {
        byte checksum = 0;
        for (int i = 1; i < end; i++)
            checksum ^= frame[i];
        return checksum;
    }

    @Override
    public void run()
    {
        current = this;
        handler.obtainMessage(65282, 0x2f, 0).sendToTarget();
        try
        {
            while (running)
            {
                byte[] frame = frames.take();
                int length = frame[3] & 0xff;
                handler.obtainMessage(65281, 0x0f, frame[4 + length] & 0xff, ByteUtils.subArray(frame, 4, length)).sendToTarget();
            }
        }
        catch (InterruptedException ignored)
        {
        }
    }
}
