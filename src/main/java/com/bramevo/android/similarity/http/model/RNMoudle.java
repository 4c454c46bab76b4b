package com.bramevo.android.similarity.http.model;

public class RNMoudle {
}
