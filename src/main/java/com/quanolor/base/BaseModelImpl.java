/*
 * Sends form POSTs through one shared OkHttp client. doPostData builds the body and the URL on the
 * caller's thread and runs the call on an io thread. It then hands either the body text or an
 * error message to the callback on the main thread.
 */
package com.quanolor.base;

import com.quanolor.network.ICallBack;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 以表单方式POST，在io线程请求，在主线程回调。
 * 系统属性api.host（如 http://127.0.0.1:8080）设置时，替换每个请求地址的协议、主机和端口。
 */
public class BaseModelImpl implements IBaseModel {

    private static final OkHttpClient client = new OkHttpClient();

    @Override
    public void doPostData(String url, Map<String, String> map, ICallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(withApiHost(url)).post(body.build()).build();
        // String.valueOf turns an error that has no message into the text "null" rather than
        // passing null on.
        Observable.fromCallable(() -> {
            try (Response response = client.newCall(request).execute()) {
                // A non-2xx reply becomes an error, so the callback gets text such as "HTTP 404"
                // through onFailed instead of a body.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                return response.body().string();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::onSuccess, e -> callBack.onFailed(String.valueOf(e.getMessage())));
    }

    private static String withApiHost(String url) {
        String apiHost = System.getProperty("api.host");
        if (apiHost == null || apiHost.isEmpty()) return url;
        HttpUrl host = HttpUrl.get(apiHost);
        return HttpUrl.get(url).newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build().toString();
    }
}
