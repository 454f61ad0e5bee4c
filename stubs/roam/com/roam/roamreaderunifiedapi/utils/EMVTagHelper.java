/*
 * Stand-in for the pin pad's SDK (com.roam.roamreaderunifiedapi): written from this project's calls; plays one
 * RP750x pad with a test card. Not the vendor's code.
 */
package com.roam.roamreaderunifiedapi.utils;

public class EMVTagHelper {

    public enum CryptogramInformationData {
        AAC,
        ARQC,
        TC,
        INVALID,
        RFU
    }

    /**
     * Reads the cryptogram type from bits 8-7 of tag 9F27 (hex): 00 AAC, 01 TC, 10 ARQC, 11 RFU.
     */
    public static CryptogramInformationData getCryptogramInformationDataEnum(String cid) {
        if (!cid.matches("[0-9A-Fa-f]{2}.*")) {
            return CryptogramInformationData.INVALID;
        }
        switch (Integer.parseInt(cid.substring(0, 2), 16) >> 6) {
            case 0:
                return CryptogramInformationData.AAC;
            case 1:
                return CryptogramInformationData.TC;
            case 2:
                return CryptogramInformationData.ARQC;
            default:
                return CryptogramInformationData.RFU;
        }
    }
}
