package com.bramevo.android.similarity.http;

public class BluedHttpTools {
}
