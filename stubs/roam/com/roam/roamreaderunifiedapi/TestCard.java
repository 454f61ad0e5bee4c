/*
 * Stand-in for the pin pad's SDK (com.roam.roamreaderunifiedapi): written from this project's calls; plays one
 * RP750x pad with a test card. Not the vendor's code.
 */
package com.roam.roamreaderunifiedapi;

import java.util.Arrays;
import java.util.List;

/**
 * The card presented to the pad, chosen when a transaction starts by the system property rp750x.card:
 * chip (the default: Visa, signature), chip-pin (Visa, online PIN), two-apps (Visa and Mastercard), swipe-pin
 * (service code 221), swipe (service code 101) or declined (a Visa chip whose number fails the Luhn check); none
 * presents no card. Card data as in the README.
 */
final class TestCard {

    static final String PIN = "1234";
    static final String EXPIRY = "2512";

    static final class Application {
        final String aid;
        final String label;
        final String pan;

        Application(String aid, String label, String pan) {
            this.aid = aid;
            this.label = label;
            this.pan = pan;
        }
    }

    private static final Application VISA = new Application("A0000000031010", "VISA", "4761739001010010");
    private static final Application DECLINED_VISA = new Application("A0000000031010", "VISA", "4761739001010011");
    private static final Application MASTERCARD = new Application("A0000000041010", "MASTERCARD", "5413330089010434");

    final boolean swipe;
    // For a chip: the card asks for an online PIN rather than a signature.
    final boolean pin;
    final String serviceCode;
    final List<Application> applications;

    private TestCard(boolean swipe, boolean pin, String serviceCode, Application... applications) {
        this.swipe = swipe;
        this.pin = pin;
        this.serviceCode = serviceCode;
        this.applications = Arrays.asList(applications);
    }

    static TestCard current() {
        switch (System.getProperty("rp750x.card", "chip")) {
            case "chip-pin":
                return new TestCard(false, true, "201", VISA);
            case "two-apps":
                return new TestCard(false, false, "201", VISA, MASTERCARD);
            case "swipe-pin":
                return new TestCard(true, true, "221", VISA);
            case "swipe":
                return new TestCard(true, false, "101", VISA);
            case "declined":
                return new TestCard(false, false, "201", DECLINED_VISA);
            default:
                return new TestCard(false, false, "201", VISA);
        }
    }

    /**
     * Track 2 as ASCII: PAN=YYMM, service code, discretionary digits.
     */
    String track2(Application application) {
        return application.pan + "=" + EXPIRY + serviceCode + "000000000";
    }
}
