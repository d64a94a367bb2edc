package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The new app's calls (action/MainAction): /app/jokes, /app/truth, /app/video (paged by page and
 * pageSize), their /random variants and /app/dianzan. Lists answer {"dataList":[AllDetails...]}.
 */
class NewApi {
    private final Store store;

    NewApi(Store store) {
        this.store = store;
    }

    ReplacementServer.Res handle(ReplacementServer.Req r) {
        String path = r.path;
        String base = mediaBase(r);
        switch (path) {
            case "/app/jokes": return page(store.data.jokes, "commend", r, base);
            case "/app/jokes/random": return random(store.data.jokes, "commend", r, base);
            case "/app/truth": return page(store.data.truth, "commend", r, base);
            case "/app/truth/random": return random(store.data.truth, "commend", r, base);
            case "/app/video": return page(store.data.videos, "likenum", r, base);
            case "/app/video/random": return random(store.data.videos, "likenum", r, base);
            case "/app/dianzan": return dianZan(r);
            default: return ReplacementServer.Res.text(404, "not found: " + path);
        }
    }

    /**
     * Media URLs must reach this server from the client: a request that came straight here gets
     * URLs on the same host and port; one that came through the proxy (absolute form) gets URLs on
     * a media host, which the proxy setting routes here as well.
     */
    private static String mediaBase(ReplacementServer.Req r) {
        return r.absoluteForm ? "http://jokes.example/" : "http://" + r.host + "/media/";
    }

    private ReplacementServer.Res page(List<Store.Item> items, String countKey, ReplacementServer.Req r, String base) {
        List<Store.Item> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparing((Store.Item i) -> i.createtime).reversed());
        int page = Math.max(1, r.intParam("page", 1));
        int size = Math.max(1, r.intParam("pageSize", 10));
        int from = Math.min((page - 1) * size, sorted.size());
        return list(sorted.subList(from, Math.min(from + size, sorted.size())), countKey, base);
    }

    /** A fresh random batch of pageSize (default 10) items on every call. */
    private ReplacementServer.Res random(List<Store.Item> items, String countKey, ReplacementServer.Req r, String base) {
        List<Store.Item> shuffled = new ArrayList<>(items);
        Collections.shuffle(shuffled);
        int size = Math.max(1, r.intParam("pageSize", 10));
        return list(shuffled.subList(0, Math.min(size, shuffled.size())), countKey, base);
    }

    private ReplacementServer.Res list(List<Store.Item> items, String countKey, String base) {
        JsonArray arr = new JsonArray();
        for (Store.Item i : items) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i.id);
            put(o, "name", i.name);
            put(o, "createtime", i.createtime);
            put(o, "text", i.text);
            put(o, "title", i.title);
            put(o, countKey, String.valueOf(i.count));
            put(o, "thmurl", url(base, i.thmurl));
            put(o, "imgurl", url(base, i.imgurl));
            put(o, "picpath", url(base, i.picpath));
            put(o, "gifpath", url(base, i.gifpath));
            o.addProperty("isGif", Boolean.TRUE.equals(i.isGif));
            arr.add(o);
        }
        JsonObject res = new JsonObject();
        res.add("dataList", arr);
        return ReplacementServer.Res.json(res.toString());
    }

    private static void put(JsonObject o, String key, String value) {
        if (value != null) o.addProperty(key, value);
    }

    private static String url(String base, String rel) {
        return rel == null || rel.isEmpty() ? null : base + rel;
    }

    /** typeid 1 jokes, 2 truth, 3 video; majorid the item id. Raises the stored count. */
    private ReplacementServer.Res dianZan(ReplacementServer.Req r) {
        Integer type = r.intParam("typeid", null);
        Integer id = r.intParam("majorid", null);
        List<Store.Item> items = type == null ? null
                : type == 1 ? store.data.jokes : type == 2 ? store.data.truth : type == 3 ? store.data.videos : null;
        int status = 0;
        if (items != null && id != null) {
            for (Store.Item i : items) {
                if (i.id.equals(id)) {
                    i.count++;
                    status = 1;
                }
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("status", status);
        return ReplacementServer.Res.json(res.toString());
    }
}
