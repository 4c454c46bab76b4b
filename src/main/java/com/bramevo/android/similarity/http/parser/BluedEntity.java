package com.bramevo.android.similarity.http.parser;

public class BluedEntity<T, S extends BluedEntityBaseExtra> {
}
