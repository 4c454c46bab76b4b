package com.bramevo.android.similarity.http.parser;

public interface Parser {
}
