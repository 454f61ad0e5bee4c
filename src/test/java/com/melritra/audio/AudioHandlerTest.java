/*
 * Drives one AudioHandler session end to end against ReaderThread and CommandSender: connect,
 * frequency setup, the two queries, two key changes, timed and replaced card reads, and
 * disconnect. Each step waits on the listener callback that Events records before the next call.
 * The handler's worker thread is found by name after connect and must have ended after disconnect.
 */
package com.melritra.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melnenia.Events;
import com.melnenia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The audio-jack reader through AudioHandler, with the link and reader stand-in (stubs/audio). */
@RunWith(RobolectricTestRunner.class)
public class AudioHandlerTest {
    /**
     * These equal the key and KSN that ReaderThread starts with, so the first changeKey's old key
     * matches.
     */
    private static final byte[] KEY = bytes("0123456789ABCDEFFEDCBA9876543210");
    private static final byte[] KSN = bytes("FFFF9876543210E00000");

    /**
     * Two hex chars make one byte: "FF" parses to 255 and casts to -1. An odd last char is
     * dropped, and non-hex chars throw NumberFormatException.
     */
    private static byte[] bytes(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++)
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return result;
    }

    @Test
    public void connectsSetsFrequencyQueriesChangesKeyReadsCardTimesOutAndDisconnects() throws Exception {
        Events events = new Events();
        AudioHandler handler = new AudioHandler(events.of(AudioHandler.Listener.class));
        // The snapshot taken before connect lets the filter pick only the thread this connect
        // created.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        handler.connect();
        Thread thread = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("CardReaderHandler") && !before.contains(t)).findFirst().get();
        events.await("onReady");
        handler.setFrequency();
        assertEquals(true, events.await("onFrequencySet")[0]);

        handler.query8B();
        assertEquals("AUDIO READER STAND-IN", new String((byte[]) events.await("onQuery8B")[1]));
        byte[] newKey = bytes("00112233445566778899AABBCCDDEEFF");
        byte[] newKsn = bytes("FFFF0000000001E00000");
        handler.changeKey(new KeyKsn(KEY, newKey, newKsn));
        // ReaderThread answers 0xAA when the old key matched and 0xEE when it did not.
        assertEquals(0xAA, events.await("onKeyChanged")[0]);
        handler.query9C();
        // The reader's KSN is only replaced when the old key matched, so this shows the change
        // took.
        assertArrayEquals(newKsn, (byte[]) events.await("onQuery9C")[1]);
        // Back to the stand-in's first key: accepted only if the new key was taken.
        handler.changeKey(new KeyKsn(newKey, KEY, KSN));
        assertEquals(0xAA, events.await("onKeyChanged", 2)[0]);

        handler.readCard(300);
        events.await("onTimeout");
        // A read started before the last one's wait ran out takes its place: no second timeout.
        handler.readCard(300);
        handler.readCard(20000);
        // The 600 ms sleep outlasts the 300 ms waits, so a timeout that had survived replacement
        // would fire here and fail the final count.
        Thread.sleep(600);
        TestSupport.await(() -> {
            // The swipe is repeated because ReaderThread drops a reply while no receiver thread is
            // current.
            ReaderThread.swipe();
            return events.count("onCardRead") > 0;
        });
        Object[] read = events.await("onCardRead");
        assertEquals(0xAA, read[0]);
        CardData card = (CardData) read[1];
        assertEquals("476173", card.getfCardnumber());
        assertEquals("0010", card.getL4pan());
        // The reader pads the name to 26 chars with spaces.
        assertEquals("TEST/VISA CARD", card.getName().trim());
        assertEquals("2512", card.getExpiryDate());
        assertEquals("201", card.getServiceCcode());
        // ReaderThread sends track 2 as plain ASCII, not encrypted.
        assertEquals("4761739001010010=2512201000000000", new String(card.getEncryptData()));
        // The original KSN is back because the second changeKey restored it.
        assertArrayEquals(KSN, card.getKsn());
        assertEquals(1, events.count("onTimeout"));

        handler.disconnect();
        events.await("onDisconnected");
        TestSupport.await(() -> !thread.isAlive());
    }
}
