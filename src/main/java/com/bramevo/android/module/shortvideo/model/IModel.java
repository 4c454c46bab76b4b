/*
 * Common serializable base type for the module's data models.
 */
package com.bramevo.android.module.shortvideo.model;

import com.bramevo.android.similarity.annotations.NotProguard;

import java.io.Serializable;

@NotProguard
public abstract class IModel implements Serializable {
}
