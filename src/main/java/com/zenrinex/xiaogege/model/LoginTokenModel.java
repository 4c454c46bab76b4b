/*
 * Response entity that adds a single token string to the framework's base entity.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;
import com.bramevo.android.framework.http.parser.BluedEntity;

@NotProguard
public class LoginTokenModel extends BluedEntity {

    public String token;
}
