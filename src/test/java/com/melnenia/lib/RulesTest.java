/*
 * Pins down three rules of the server exchange with plain JUnit assertions: how
 * RP750xHelper.convertAmount turns a decimal amount into twelve digits of minor units, how
 * ConvertUtils.maskCard hides the middle of a card number, and how Params.addSig derives the sig
 * parameter. The sha1 helper computes the expected signature on its own, so the test does not rely
 * on the signing code it checks.
 */
package com.melnenia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melnenia.lib.reader.utils.rp750x.RP750xHelper;
import com.melnenia.lib.rest.request.Params;
import com.melnenia.lib.utils.ConvertUtils;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Rules the server exchange rests on; plain JVM, no Android. */
public class RulesTest {

    @Test
    public void convertAmountRoundsToTwelveDigitsOfMinorUnits() {
        // 12.34 becomes 1234 minor units, left-padded with zeros to twelve digits.
        assertEquals("000000001234", RP750xHelper.convertAmount("12.34"));
        assertEquals("000000000029", RP750xHelper.convertAmount("0.29"));
        // A single decimal place still counts as tens of minor units, so 115.5 gives 11550.
        assertEquals("000000011550", RP750xHelper.convertAmount("115.5"));
        // The largest amount that fits, with every one of the twelve digits used.
        assertEquals("999999999999", RP750xHelper.convertAmount("9999999999.99"));
    }

    @Test
    public void maskCardKeepsFirstSixAndLastFour() {
        assertEquals("476173******0010", ConvertUtils.maskCard("4761739001010010"));
        // A 19-digit number gets nine masked digits: 19 minus the first six minus the last four.
        assertEquals("220000*********1234", ConvertUtils.maskCard("2200001234567891234"));
        assertNull(ConvertUtils.maskCard(null));
    }

    @Test
    public void sigCoversTheOtherParametersAndIsStableOnReplay() throws Exception {
        Params params = new Params();
        params.addParam("session_key", "old");
        params.addParam("amount", "10.00");
        params.addParam("phone", null);
        params.addSig();
        // The expected text lists the parameters by name order rather than the order they were
        // added, shows the null phone as an empty value and leaves sig itself out.
        assertEquals(sha1("amount=10.00&phone=&session_key=old"), params.getParams().get("sig"));
        // Signing again must give the same value, so the sig already present is not folded into
        // the new digest.
        params.addSig();
        assertEquals(sha1("amount=10.00&phone=&session_key=old"), params.getParams().get("sig"));
        // A replay after sign-in sets the new session key on the same parameters.
        params.addParam("session_key", "new");
        params.addSig();
        // After session_key changes on the same Params, the sig is recomputed from the new value.
        assertEquals(sha1("amount=10.00&phone=&session_key=new"), params.getParams().get("sig"));
    }

    private static String sha1(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        // The BigInteger is built as positive, and the result is zero-padded to 40 lowercase hex
        // digits, so a digest that starts with zero bytes keeps its full length.
        return String.format("%040x", new BigInteger(1, digest));
    }
}
