/*
 * Parses server answers with the app's shared Gson into BluedEntity types, using the fixed
 * BluedEntityA<Object> type when no entity type is given. It also holds an error-handler hook
 * whose interface declares no methods.
 */
package com.bramevo.android.framework.http;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BluedHttpUtils {
    
    public static IErrorHandler errorHandler = new IErrorHandler() {
    };

    /**
     * 仅为获取type而存在
     */
    private static final Type DEFAULT_ENTITY_TYPE = new TypeToken<BluedEntityA<Object>>() {}.getType();

    /**
     * Parses an answer into the given entity type; with none (a raw handler) into
     * BluedEntityA&lt;Object&gt;.
     */
    public static BluedEntity parseEntity(String json, Type entityType) {
        // A null type, as from a response handler built without a type argument, falls back to the
        // default.
        return AppInfo.getGson().fromJson(json, entityType != null ? entityType : DEFAULT_ENTITY_TYPE);
    }
    
    public interface IErrorHandler {

    }
    
}
