/*
 * Plain country record whose constructor copies all seven values in; the empty-string defaults are
 * overwritten by every argument, so a null argument stores null.
 */
package com.zenrinex.xiaogege.framework.model;

import com.bramevo.android.framework.annotations.NotProguard;

@NotProguard
public class Country {

  public String nation = "";
  public String nation_code = "";
  public String code = "";
  public String abbr = "";
  public String continent = "";
  public int has_child;
  public String group_by = "";

  /**
   * Parameter order differs from field order: group comes sixth and lands in group_by, and
   * hasChild comes last and lands in has_child.
   */
  public Country(
      String nation,
      String nationCode,
      String code,
      String abbr,
      String continent,
      String group,
      int hasChild) {
    this.code = code;
    this.nation = nation;
    this.nation_code = nationCode;
    this.code = code;
    this.abbr = abbr;
    this.continent = continent;
    this.has_child = hasChild;
    this.group_by = group;
  }
}
