package com.bramevo.android.foundation.media.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * AlbumDataType定义,在相册使用这个
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AlbumDataTypeDef {
}
