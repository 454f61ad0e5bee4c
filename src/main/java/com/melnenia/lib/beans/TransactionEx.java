package com.melnenia.lib.beans;

/**
 * One item of payment/listEx; the server sends the same fields as for payment/list.
 */
public class TransactionEx extends Transaction {
}
