/*
 * Stand-in for the pin pad's SDK (com.roam.roamreaderunifiedapi): written from this project's calls; plays one
 * RP750x pad with a test card. Not the vendor's code.
 */
package com.roam.roamreaderunifiedapi.data;

/**
 * An EMV application: RID (5 bytes) and PIX, as hex.
 */
public class ApplicationIdentifier {

    private final String rid;
    private final String pix;
    private final String applicationLabel;

    /**
     * An application the terminal supports. The stand-in pad selects by the AID alone, so the other four values
     * are not kept.
     */
    public ApplicationIdentifier(String rid, String pix, String tacDenial, String tacDefault, String keyIndex, String lastFlag) {
        this(rid, pix, (String) null);
    }

    /**
     * An application read from a card, with the label the cardholder chooses by.
     */
    public ApplicationIdentifier(String rid, String pix, String applicationLabel) {
        this.rid = rid;
        this.pix = pix;
        this.applicationLabel = applicationLabel;
    }

    public String getAID() {
        return rid + pix;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }
}
