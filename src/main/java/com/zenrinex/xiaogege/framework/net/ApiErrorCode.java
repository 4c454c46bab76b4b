/*
 * Declares an empty class that holds no codes or other members.
 */
package com.zenrinex.xiaogege.framework.net;

public class ApiErrorCode {
}
