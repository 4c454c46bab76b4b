/*
 * Groups an empty request-code interface and three mutable static string fields.
 */
package com.zenrinex.xiaogege.framework;

public class FrameworkConstant {

  // Request Code
  public interface REQUEST_CODE {

  }

  public static String frameworkValueA = "", frameworkValueB = "", frameworkValueC = "";
}
