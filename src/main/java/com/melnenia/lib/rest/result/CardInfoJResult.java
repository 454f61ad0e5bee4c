/*
 * Server reply envelope whose data is a CardInfoResult with the card number.
 */
package com.melnenia.lib.rest.result;

public class CardInfoJResult extends BaseJResult<CardInfoResult> {
}
