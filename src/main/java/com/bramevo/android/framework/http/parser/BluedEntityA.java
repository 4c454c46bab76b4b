package com.bramevo.android.framework.http.parser;

/**
 * 最基础的实体类，不带额外字段
 */
public class BluedEntityA<T> extends BluedEntity<T, BluedEntityBaseExtra> {

}
