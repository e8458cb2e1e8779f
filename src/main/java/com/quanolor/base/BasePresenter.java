/*
 * Holds the view it was created for and passes form POSTs to its own BaseModelImpl, whose
 * callbacks arrive on the main thread.
 */
package com.quanolor.base;

import com.quanolor.network.ICallBack;

import java.util.Map;

public class BasePresenter<V> {

    private final V view;
    private final IBaseModel model = new BaseModelImpl();

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    protected void setPostDispose(String url, Map<String, String> map, ICallBack callBack) {
        model.doPostData(url, map, callBack);
    }
}
