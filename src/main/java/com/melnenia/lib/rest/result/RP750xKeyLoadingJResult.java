/*
 * Server reply envelope whose data is an RP750xKeyLoadingResult.
 */
package com.melnenia.lib.rest.result;

public class RP750xKeyLoadingJResult extends BaseJResult<RP750xKeyLoadingResult> {
}
