// Stands in for the app's backend (hosts api.mall.example / api.shop.example), which can't be had here.
// A JDK HttpServer on 127.0.0.1 answering the form POSTs at /index/NAME with {"status","msg","data"}
// (and any GET with a placeholder image: the image urls it hands out point at itself),
// its state in memory, seeded from the classpath resource /stubserver/seed.json on each start.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    private final HttpServer server;
    // scheme and host the app called, for the image urls handed out (the server serves them too)
    private String base;
    private final JsonObject seed, users, articles;
    // every comment and reply, oldest first; internal fields m (material), u (user), likes
    private final List<JsonObject> comments = new ArrayList<>();

    private ApiServer(int port) throws IOException {
        seed = new Gson().fromJson(new InputStreamReader(ApiServer.class.getResourceAsStream("/stubserver/seed.json"), "UTF-8"), JsonObject.class);
        users = seed.getAsJsonObject("users");
        articles = seed.getAsJsonObject("articles");
        for (Map.Entry<String, JsonElement> a : articles.entrySet()) {
            for (JsonElement c : a.getValue().getAsJsonObject().remove("comments").getAsJsonArray()) {
                String[] p = c.getAsString().split(" ", 2);
                addComment(a.getKey(), p[0], "0", "0", p[1], String.format("2024-03-01 10:%02d", comments.size() + 1));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        base = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (ex.getRequestMethod().equals("GET")) {
            // every image path answers with a small grey square
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, 16, 16);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
            return;
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        for (int b; (b = in.read()) != -1; ) buf.write(b);
        Map<String, String> p = new HashMap<>();
        for (String kv : buf.toString("UTF-8").split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String path = ex.getRequestURI().getPath();
        JsonObject r;
        try {
            r = answer(path.substring(path.lastIndexOf('/') + 1), p);
        } catch (RuntimeException e) {
            r = fail("参数错误");
        }
        byte[] out = r.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject answer(String name, Map<String, String> p) {
        String uid = p.getOrDefault("wx_user_id", "");
        JsonObject u = users.getAsJsonObject(uid);
        if (u == null) return fail("用户不存在");
        String mid = p.get("material_id");
        JsonObject a = mid == null ? null : articles.getAsJsonObject(mid);
        if (mid != null && a == null) return fail("文章不存在");
        String shop = s(seed, "shop_url");
        switch (name) {
            case "logged_sync": {
                JsonObject last = obj("need_bind_wechat", s(u, "need_bind_wechat"));
                last.add("share_info", obj("title", s(u, "nickname") + "的小店", "link", shop, "image", head(uid), "description", "邀请你来逛逛"));
                last.add("user_info", obj("is_bind_store_init", s(u, "is_bind_store_init"), "mobile_exist", s(u, "mobile").isEmpty() ? "0" : "1"));
                JsonObject d = new JsonObject();
                d.add("last_data", last);
                return ok(d);
            }
            case "user_login_store_init": {
                boolean bound = s(u, "is_bind_store_init").equals("1");
                return reply(bound ? "1" : "0", bound ? "ok" : "未绑定店铺",
                        obj("link", shop + "?code=" + s(u, "code"), "title", "绑定店铺", "description", "分享给好友完成绑定"));
            }
            case "get_shop_setting":
                return ok(obj("init_new_user_login_store_enable", s(seed, "init_new_user_login_store_enable")));
            case "app_login_wfx": {
                String url = p.getOrDefault("url", "");
                if (url.isEmpty()) return fail("url不能为空");
                return ok(new JsonPrimitive((url.contains("?") ? "&" : "?") + "wfx_token=" + uid));
            }
            case "bind_store_initialized":
                u.addProperty("is_bind_store_init", "1");
                return ok(new JsonObject());
            case "bind_mobile": {
                String m = p.getOrDefault("mobile", "");
                if (!m.matches("\\d{11}")) return fail("请输入11位手机号");
                u.addProperty("mobile", m);
                return ok(new JsonObject());
            }
            case "user_setting": {
                String type = p.getOrDefault("type", ""), v = p.getOrDefault("value", "");
                if (type.equals("1") && !v.trim().isEmpty()) u.addProperty("nickname", v.trim());
                else if (type.equals("5") && v.length() <= 140) u.addProperty("profile", v);
                else return fail(type.equals("1") ? "昵称不能为空" : type.equals("5") ? "简介不能超过140字" : "type错误");
                return ok(new JsonObject());
            }
            case "invite_friends": {
                int n = 0;
                for (Map.Entry<String, JsonElement> e : users.entrySet())
                    if (s(e.getValue().getAsJsonObject(), "referrer").equals(uid)) n++;
                return ok(obj("my_invite_num", String.valueOf(n), "title", s(u, "nickname") + "邀请你一起开店",
                        "invite_qrcode", base + "/qr/" + s(u, "code") + ".png", "link", shop + "?invite=" + s(u, "code")));
            }
            case "get_bind_id":
                return ok(obj("bind_id", s(u, "referrer").isEmpty() ? "0" : s(u, "referrer")));
            case "bind_referer": {
                String code = p.getOrDefault("code", ""), rid = null;
                for (Map.Entry<String, JsonElement> e : users.entrySet())
                    if (s(e.getValue().getAsJsonObject(), "code").equals(code)) rid = e.getKey();
                if (rid == null) return fail("推荐码不存在");
                if (rid.equals(uid)) return fail("不能绑定自己");
                if (!s(u, "referrer").isEmpty()) return fail("已绑定推荐人");
                u.addProperty("referrer", rid);
                return ok(new JsonObject());
            }
            case "get_referer_info": {
                String rid = s(u, "referrer");
                if (rid.isEmpty()) return fail("未绑定推荐人");
                JsonObject r = users.getAsJsonObject(rid);
                return ok(obj("headimgurl", head(rid), "nickname", s(r, "nickname"), "name", s(r, "nickname"), "mobile", s(r, "mobile")));
            }
            case "material_detail": {
                JsonObject d = obj("id", mid, "title", s(a, "title"), "content", s(a, "content"), "like_num", s(a, "like_num"),
                        "is_do_like", liked(a, uid), "comment_num", String.valueOf(topComments(mid).size()), "share_num", "0",
                        "share_link", s(a, "share_link"), "custom_link", s(a, "custom_link"),
                        "nickname", s(users.getAsJsonObject(s(a, "author")), "nickname"), "headimgurl", head(s(a, "author")), "add_time", s(a, "add_time"));
                JsonArray images = new JsonArray();
                for (JsonElement i : a.getAsJsonArray("images")) images.add(obj("url", base + i.getAsString()));
                d.add("images", images);
                return ok(d);
            }
            case "comment_list": {
                int page = Integer.parseInt(p.get("page"));
                if (page < 1) return fail("page错误");
                List<JsonObject> all = topComments(mid);
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) list.add(bean(all.get(i), uid));
                JsonObject d = obj("total_page", String.valueOf(Math.max(1, (all.size() + 9) / 10)), "comment_num", String.valueOf(all.size()));
                d.add("list", list);
                return ok(d);
            }
            case "recommend_list": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonElement> e : articles.entrySet()) {
                    JsonObject o = e.getValue().getAsJsonObject();
                    JsonArray img = o.getAsJsonArray("images");
                    if (!e.getKey().equals(mid)) list.add(obj("id", e.getKey(), "title", s(o, "title"), "image", img.size() == 0 ? "" : base + img.get(0).getAsString(),
                            "like_num", s(o, "like_num"), "is_do_like", liked(o, uid), "custom_link", s(o, "custom_link")));
                }
                JsonObject d = new JsonObject();
                d.add("list", list);
                return ok(d);
            }
            case "comment": {
                String content = p.getOrDefault("content", "").trim(), pid = p.getOrDefault("pid", "0");
                if (content.isEmpty()) return fail("评论内容不能为空");
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                if (pid.equals("0")) return ok(bean(addComment(mid, uid, "0", "0", content, now), uid));
                JsonObject parent = comment(pid);
                if (parent == null || !s(parent, "m").equals(mid)) return fail("评论不存在");
                String one = p.getOrDefault("p_one_id", "0");
                addComment(mid, uid, pid, one.equals("0") ? pid : one, content, now);
                parent.addProperty("reply_num", parent.get("reply_num").getAsInt() + 1);
                return ok(obj("reply_num", s(parent, "reply_num")));
            }
            case "do_like": {
                String type = p.getOrDefault("type", ""), action = p.getOrDefault("action", ""), id = p.getOrDefault("id", "");
                JsonObject t = type.equals("material") ? articles.getAsJsonObject(id) : type.equals("comment") ? comment(id) : null;
                if (t == null) return fail(type.equals("material") ? "文章不存在" : type.equals("comment") ? "评论不存在" : "type错误");
                if (!action.equals("add") && !action.equals("del")) return fail("action错误");
                JsonArray likes = t.getAsJsonArray("likes");
                JsonPrimitive me = new JsonPrimitive(uid);
                if (action.equals("add") != likes.contains(me)) {
                    if (action.equals("add")) likes.add(me);
                    else likes.remove(me);
                    t.addProperty("like_num", t.get("like_num").getAsInt() + (action.equals("add") ? 1 : -1));
                }
                return ok(obj("like_num", s(t, "like_num")));
            }
            default:
                return fail("unknown api " + name);
        }
    }

    private JsonObject addComment(String mid, String uid, String pid, String oneId, String content, String time) {
        JsonObject c = obj("id", "c" + (comments.size() + 1), "pid", pid, "p_one_id", oneId, "m", mid, "u", uid, "content", content, "add_time", time);
        c.addProperty("like_num", 0);
        c.addProperty("reply_num", 0);
        c.add("likes", new JsonArray());
        comments.add(c);
        return c;
    }

    private JsonObject comment(String id) {
        for (JsonObject c : comments) if (s(c, "id").equals(id)) return c;
        return null;
    }

    // the article's comments (not replies), newest first
    private List<JsonObject> topComments(String mid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : comments) if (s(c, "m").equals(mid) && s(c, "pid").equals("0")) l.add(c);
        Collections.reverse(l);
        return l;
    }

    // a CommentBean as the given user sees it
    private JsonObject bean(JsonObject c, String uid) {
        return obj("id", s(c, "id"), "pid", s(c, "pid"), "p_one_id", s(c, "p_one_id"), "nickname", s(users.getAsJsonObject(s(c, "u")), "nickname"),
                "headimgurl", head(s(c, "u")), "content", s(c, "content"), "add_time", s(c, "add_time"), "like_num", s(c, "like_num"),
                "is_do_like", liked(c, uid), "reply_num", s(c, "reply_num"));
    }

    private static String liked(JsonObject o, String uid) {
        return o.getAsJsonArray("likes").contains(new JsonPrimitive(uid)) ? "1" : "0";
    }

    private String head(String uid) {
        return base + "/head/" + uid + ".png";
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return reply("1", "ok", data);
    }

    private static JsonObject fail(String msg) {
        return reply("0", msg, new JsonObject());
    }

    private static JsonObject reply(String status, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r;
    }
}
