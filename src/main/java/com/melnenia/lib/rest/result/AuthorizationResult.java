/*
 * Server reply envelope whose data is parsed as an Authorization.
 */
package com.melnenia.lib.rest.result;

import com.melnenia.lib.beans.Authorization;

public class AuthorizationResult extends BaseJResult<Authorization> {
}
