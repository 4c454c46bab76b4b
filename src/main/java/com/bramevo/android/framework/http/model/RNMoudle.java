/*
 * An empty class in the model package; it declares no members.
 */
package com.bramevo.android.framework.http.model;

public class RNMoudle {
}
