/*
 * Checks BaseModelImpl.doPostData against the stub server. It verifies that form values
 * round-trip, that both callbacks run on the main thread, and that a stopped server leads to
 * onFailed.
 */
package com.quanolor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.quanolor.TestSupport;
import com.quanolor.network.ICallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BaseModelImplTest {

    private final List<String> answers = new ArrayList<>();

    private void post(String name, String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // keyValues must alternate key and value; LinkedHashMap keeps the form fields in the order
        // given.
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        new BaseModelImpl().doPostData("https://api.shop.example/index/" + name + "?v=v16", map, new ICallBack() {
            @Override
            public void onSuccess(String data) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add(data);
            }

            @Override
            public void onFailed(String error) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add("failed");
            }
        });
        // The target is one answer more than now, so each post waits for its own callback.
        int count = answers.size() + 1;
        TestSupport.idleUntil(() -> answers.size() == count);
    }

    @Test
    public void postsTheFormToApiHostAndAnswersOnTheMainThread() throws Exception {
        ApiServer server = TestSupport.startServer();
        // The value mixes non-ASCII text and "&" to exercise form encoding; the next answer's
        // share title must carry it unchanged.
        post("user_setting", "wx_user_id", "wx1001", "type", "1", "value", "小明 & Co");
        post("logged_sync", "wx_user_id", "wx1001");
        JSONObject shareInfo = new JSONObject(answers.get(1)).getJSONObject("data").getJSONObject("last_data").getJSONObject("share_info");
        assertEquals("小明 & Co的小店", shareInfo.getString("title"));

        server.stop();
        // With the server stopped, the same request reaches onFailed and is recorded as "failed".
        post("logged_sync", "wx_user_id", "wx1001");
        assertEquals("failed", answers.get(2));
    }
}
