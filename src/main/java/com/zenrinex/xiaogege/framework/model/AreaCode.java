package com.zenrinex.xiaogege.framework.model;

/**
 * A phone area code: the country's name, its code and the letter it is sorted under.
 */
public class AreaCode {
    private String name;
    private String code;
    private String sort;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getSort() {
        return sort;
    }
}
