/*
 * Request result: the reply body text, or an error message.
 */
package com.quanolor.network;

public interface ICallBack {
    void onSuccess(String data);

    void onFailed(String error);
}
