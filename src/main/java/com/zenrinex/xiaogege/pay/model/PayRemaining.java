/*
 * One entry of the prepay response. PayUtils reads only enc, the encrypted order payload that it
 * decrypts and parses into a platform order.
 */
package com.zenrinex.xiaogege.pay.model;

import com.bramevo.android.framework.annotations.NotProguard;
import com.zenrinex.xiaogege.model.UserExpModel;

/**
 * Model for pay to get expected response
 *
 */
@NotProguard
public class PayRemaining {
    public int balance;
    public String data;
    public String enc;
    public int score;
    public int total_score;
    public String errorMessage;
    public UserExpModel exp_and_level;
}
