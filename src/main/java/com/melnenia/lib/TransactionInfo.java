/*
 * Holds a snapshot of a finished transaction's server verification for the app to read. The
 * constructor reads each value from the PaymentVerification once. The getters only return those
 * stored strings, so the object does not change if the stored verification is replaced later.
 */
package com.melnenia.lib;

import com.melnenia.lib.beans.PaymentVerification;

/**
 * What the app may show about a finished transaction, copied from the server's verification.
 */
public class TransactionInfo {

    private String melneniaTransactionNumber;
    private String authorizationCode;
    private String responseCode;
    private String created;
    private String rrn;
    private String pan;
    private String aid;
    private String tvr;
    private String cardLabel;
    private String companyName;
    private String inn;

    /**
     * Expects a non-null verification, since it calls its getters at once.
     * TransactionResult.getTransactionInfo builds one only after its own null check. The server's
     * number becomes the transaction number and its approval becomes the authorization code.
     */
    public TransactionInfo(PaymentVerification verification) {
        melneniaTransactionNumber = verification.getNumber();
        authorizationCode = verification.getApproval();
        responseCode = verification.getCode();
        created = verification.getCreated();
        rrn = verification.getRrn();
        pan = verification.getPan();
        aid = verification.getAid();
        tvr = verification.getTvr();
        cardLabel = verification.getCardLabel();
        companyName = verification.getCompanyName();
        inn = verification.getInn();
    }

    public String getMelneniaTransactionNumber() {
        return melneniaTransactionNumber;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getCreated() {
        return created;
    }

    public String getRrn() {
        return rrn;
    }

    public String getPan() {
        return pan;
    }

    public String getAid() {
        return aid;
    }

    public String getTvr() {
        return tvr;
    }

    public String getCardLabel() {
        return cardLabel;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getInn() {
        return inn;
    }
}
