package com.bramevo.android.similarity.http;

import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.google.gson.reflect.TypeToken;

/**
 * 仅为获取type而存在
 */
final class BluedHttpUtils$2 extends TypeToken<BluedEntityA<Object>> {}
