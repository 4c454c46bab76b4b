package com.bramevo.android.foundation.media.model;

/**
 * What the album screen hands on when an album is chosen.
 */
public class AlbumSelectInfo {
}
