/*
 * Stand-in for the pin pad's SDK (com.roam.roamreaderunifiedapi): written from this project's calls; plays one
 * RP750x pad with a test card. Not the vendor's code.
 */
package com.roam.roamreaderunifiedapi.data;

/**
 * A certification authority public key, all values hex. The checksum is the SHA-1 of RID, index, modulus and
 * exponent.
 */
public class PublicKey {

    private final String rid;
    private final String index;
    private final String modulus;
    private final String exponent;
    private final String checksum;

    public PublicKey(String rid, String index, String modulus, String exponent, String checksum) {
        this.rid = rid;
        this.index = index;
        this.modulus = modulus;
        this.exponent = exponent;
        this.checksum = checksum;
    }

    public String getRID() {
        return rid;
    }

    public String getIndex() {
        return index;
    }

    public String getModulus() {
        return modulus;
    }

    public String getExponent() {
        return exponent;
    }

    public String getChecksum() {
        return checksum;
    }
}
