/*
 * Response model that carries one payload object of type T besides code and msg.
 */
package com.zenrinex.xiaogege.framework.net;

public class BaseObjectRespModel<T> extends BaseRespModel {
    public T data;
}
