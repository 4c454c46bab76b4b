/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenrinex.xiaogege.emoticon.ui;

public class DefaultEmotionModel {}
