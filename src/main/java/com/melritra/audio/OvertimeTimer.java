package com.melritra.audio;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Armed on construction: runs the task once after timeout milliseconds unless cancel() comes
 * first. A timeout of 0 or less means the default wait for a reader's reply.
 */
class OvertimeTimer
{
    static final int DEFAULT_TIMEOUT = 3000;

    private static final Timer timer = new Timer("OvertimeTimer", true);

    private final TimerTask timerTask;

    OvertimeTimer(final Runnable task, int timeout)
    {
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                task.run();
            }
        };
        timer.schedule(timerTask, timeout > 0 ? timeout : DEFAULT_TIMEOUT);
    }

    void cancel()
    {
        timerTask.cancel();
    }
}
