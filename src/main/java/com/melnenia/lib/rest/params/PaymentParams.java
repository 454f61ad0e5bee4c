/*
 * Bundles everything one payment or refund needs, as given by the app: the login, amounts, payer
 * contacts, signature and operation type. It only stores and returns the values and checks
 * nothing, so nulls and negative amounts pass through unchanged.
 */
package com.melnenia.lib.rest.params;

import com.melnenia.lib.MelneNiaApi;

/**
 * Arguments of one payment or refund, as the app passes them to MelneNiaApi. A refund names the
 * payment's transaction number.
 */
public class PaymentParams {

    private String login;
    private String password;
    private String mail;
    private String phone;
    private String description;
    /**
     * Amounts are boxed and may be null. Order's setAmount, setTips and setDiscount accept a null
     * and store it as 0.
     */
    private Double amount;
    private Double tips;
    private Double discount;
    /**
     * The array is kept and returned as given, not copied, so later changes made by the caller
     * show through.
     */
    private byte[] signature;
    private MelneNiaApi.OperationType operationType;
    private String transactionNumber;

    public PaymentParams(String login, String password, String mail, String phone, String description,
                         Double amount, Double tips, Double discount, byte[] signature,
                         MelneNiaApi.OperationType operationType, String transactionNumber) {
        this.login = login;
        this.password = password;
        this.mail = mail;
        this.phone = phone;
        this.description = description;
        this.amount = amount;
        this.tips = tips;
        this.discount = discount;
        this.signature = signature;
        this.operationType = operationType;
        this.transactionNumber = transactionNumber;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getMail() {
        return mail;
    }

    public String getPhone() {
        return phone;
    }

    public String getDescription() {
        return description;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getTips() {
        return tips;
    }

    public Double getDiscount() {
        return discount;
    }

    public byte[] getSignature() {
        return signature;
    }

    public MelneNiaApi.OperationType getOperationType() {
        return operationType;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }
}
