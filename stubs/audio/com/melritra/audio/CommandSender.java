/*
 * Stand-in for the audio-jack transmitter: written from CardReaderHandler's calls, not the reader maker's code. The
 * real one modulates each frame into sound on the phone's audio output; this one hands each frame, while output is
 * enabled, to the card reader that ReaderThread (the other half of the stand-in) plays.
 */
package com.melritra.audio;

import java.util.concurrent.LinkedBlockingQueue;

class CommandSender extends Thread
{
    private final CardReaderHandler handler;
    private final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();
    private volatile boolean running = true, outputEnabled = false;

    CommandSender(CardReaderHandler handler)
    {
        super("CommandSender");
        this.handler = handler;
    }

    void shutdown()
    {
        running = false;
        interrupt();
    }

    void setOutputEnabled(boolean enabled)
    {
        outputEnabled = enabled;
    }

    void send(byte[] frame)
    {
        frames.add(frame);
    }

    @Override
    public void run()
    {
        handler.obtainMessage(65283, 0x1f, 0).sendToTarget();
        try
        {
            while (running)
            {
                byte[] frame = frames.take();
                if (outputEnabled)
                    ReaderThread.hear(frame);
            }
        }
        catch (InterruptedException ignored)
        {
        }
    }
}
