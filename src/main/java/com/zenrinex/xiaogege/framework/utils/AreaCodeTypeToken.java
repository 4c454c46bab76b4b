/*
 * Captures the generic type List<AreaCode> so Gson can deserialize into it.
 */
package com.zenrinex.xiaogege.framework.utils;

import com.zenrinex.xiaogege.framework.model.AreaCode;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class AreaCodeTypeToken extends TypeToken<List<AreaCode>> {

}
