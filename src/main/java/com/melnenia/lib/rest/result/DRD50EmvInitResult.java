/*
 * Server reply envelope whose data is parsed as DRD50EmvInitData.
 */
package com.melnenia.lib.rest.result;

import com.melnenia.lib.beans.DRD50EmvInitData;

public class DRD50EmvInitResult extends BaseJResult<DRD50EmvInitData> {
}
