/*
 * Mutable static state shared by the demo screens: sign-in values, sample texts, and the last
 * payment and refund results that activities set and read.
 */
package com.melnenia.lifepayrp750xdemo;

import com.melnenia.lib.TransactionInfo;

public class TestData {
    public static String LOGIN = "76666666666";
    public static String PASSWORD = "PASSWORD_PLACEHOLDER";

    /**
     * Random amount in [100, 500); Math.random() of 0.25 gives 200.
     */
    public static double AMOUNT(){
        return 100 + (Math.random() * 400);
    }
    public static String DESCRIPTION = "Ромашки";

    public static String REFUND_REASON = "Хочу тюльпаны";
    public static double LAST_TRANSACTION_AMOUNT = 0;


    public static TransactionInfo TRANSACTION_INFO;
    public static TransactionInfo REFUND_INFO;
}
