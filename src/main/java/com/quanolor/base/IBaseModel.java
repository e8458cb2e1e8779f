/*
 * Sends the map as a form POST and reports the outcome through the callback.
 */
package com.quanolor.base;

import com.quanolor.network.ICallBack;

import java.util.Map;

public interface IBaseModel {
    void doPostData(String url, Map<String, String> map, ICallBack callBack);
}
