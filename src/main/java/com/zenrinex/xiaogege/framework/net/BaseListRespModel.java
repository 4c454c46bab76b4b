/*
 * Response model whose payload is a list, held in dataList alongside the inherited code and msg.
 */
package com.zenrinex.xiaogege.framework.net;

import java.util.List;

public class BaseListRespModel<T> extends BaseRespModel {
    public List<T> dataList;
}
