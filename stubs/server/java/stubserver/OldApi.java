package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The old app's API (core/DatasourceProvider): every answer is a Bag* envelope
 * {"status":"success"|"failure","error_id","error_msg",payload}, error ids as in
 * entity/ExceptionDomain. Returns null for a path that is not part of this API.
 */
class OldApi {
    private static final Map<String, String> ERRORS = new HashMap<>();

    static {
        ERRORS.put("10001", "参数值不合法");
        ERRORS.put("10002", "缺少必选参数，或者必选参数为空");
        ERRORS.put("10018", "不支持的登陆类型");
        ERRORS.put("20001", "用户不存在");
        ERRORS.put("20002", "用户名和密码不匹配");
        ERRORS.put("20004", "不支持的图片类型，仅仅支持JPG、JPEG,GIF、PNG");
        ERRORS.put("20007", "原密码错误");
        ERRORS.put("20013", "文字，图片，声音，至少有一个");
        ERRORS.put("20015", "用户名被注册");
        ERRORS.put("20016", "邮箱被注册");
        ERRORS.put("20101", "不存在的笑话");
        ERRORS.put("20102", "不是你发布的笑话");
        ERRORS.put("20201", "不存在的评论");
        ERRORS.put("20202", "不合法的评论");
        ERRORS.put("20203", "不是你发布的评论");
        ERRORS.put("20301", "您已经收藏了这个笑话");
        ERRORS.put("20401", "会话已失效");
        ERRORS.put("20402", "验证码无效");
    }

    private static final String[] THIRD_TYPES = {"weibo", "renren", "douban", "qq", "qqweibo"};

    /** Thrown by a handler to answer with an error envelope. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String id;

        Fail(String id) {
            super(id);
            this.id = id;
        }
    }

    private final Store store;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    OldApi(Store store) {
        this.store = store;
    }

    ReplacementServer.Res handle(ReplacementServer.Req r) {
        try {
            JsonElement body = route(r);
            if (body == null) return null;
            if (body.isJsonPrimitive()) return ReplacementServer.Res.text(200, body.getAsString());
            return ReplacementServer.Res.json(gson.toJson(body));
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "failure");
            o.addProperty("error_id", f.id);
            o.addProperty("error_msg", ERRORS.get(f.id));
            return ReplacementServer.Res.json(gson.toJson(o));
        }
    }

    private JsonElement route(ReplacementServer.Req r) {
        String p = r.path;
        if (p.matches("/post/get/\\d+\\.json")) return getPost(r, Integer.valueOf(p.substring(10, p.length() - 5)));
        switch (p) {
            case "/post/hot.json":
            case "/back/listMock.json": return jokeList(r, "hotest");
            case "/post/late.json": return jokeList(r, "newest");
            case "/post/recommend.json": return jokeList(r, "latest");
            case "/post/random.json": return jokeList(r, "random");
            case "/post/list/review.json": return reviewList(r);
            case "/post/add.json": return addPost(r);
            case "/post/favorite.json": return favorite(r);
            case "/post/unfavorite.json": return unfavorite(r);
            case "/post/delete.json": return deletePosts(r);
            case "/post/review.json": return review(r);
            case "/mypost/list.json": return myPosts(r);
            case "/mypost/favorite.json": return myFavorites(r);
            case "/mypost/comment.json": return myPostComments(r);
            case "/commentv11/add.json": return addComment(r);
            case "/commentv11/get.json": return comments(r);
            case "/commentv11/update.json": return updateComment(r);
            case "/commentv11/deletes.json": return deleteComments(r);
            case "/comment/mylist.json": return myComments(r);
            case "/user/add.json": return addUser(r);
            case "/user/login.json": return login(r);
            case "/user/thirdLogin.json": return thirdLogin(r);
            case "/user/get.json": return getUser(r);
            case "/user/update.json": return updateUser(r);
            case "/user/updatePassword.json": return updatePassword(r);
            case "/user/getcode.json": return getCode(r);
            case "/tag/list.json": return tags();
            case "/crawldata/api/v1/integral_record/list": return records(r);
            case "/crawldata/api/v1/integral_record/ack": return ack(r);
            default: return null;
        }
    }

    // ---- helpers

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        return o;
    }

    private static String need(ReplacementServer.Req r, String name) {
        String v = r.param(name);
        if (v == null || v.isEmpty()) throw new Fail("10002");
        return v;
    }

    private static Integer needInt(ReplacementServer.Req r, String name) {
        need(r, name);
        Integer v = r.intParam(name, null);
        if (v == null) throw new Fail("10001");
        return v;
    }

    private Store.User auth(ReplacementServer.Req r) {
        need(r, "token");
        Store.User u = store.byToken(r.param("token"));
        if (u == null) throw new Fail("20401");
        return u;
    }

    private Store.Post needPost(Integer id) {
        Store.Post p = store.post(id);
        if (p == null) throw new Fail("20101");
        return p;
    }

    private static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        int from = Math.min(Math.max(0, (pageNum - 1) * pageSize), all.size());
        return all.subList(from, Math.min(from + Math.max(1, pageSize), all.size()));
    }

    private JsonElement postJson(Store.Post p) {
        return gson.toJsonTree(p);
    }

    /** PostListDTO: the post with its author's id, name and avatar. */
    private JsonObject postListDto(Store.Post p) {
        JsonObject o = new JsonObject();
        Store.User a = store.user(p.postAuthorId);
        if (a != null) {
            o.addProperty("avatar", a.avatar);
            o.addProperty("userid", a.id);
            o.addProperty("username", a.username);
        }
        o.add("post", postJson(p));
        return o;
    }

    private JsonObject bagNtPost(Store.Post p) {
        JsonObject o = ok();
        o.add("post", postJson(p));
        o.add("ntPost", postJson(p));
        return o;
    }

    private JsonObject bagUser(Store.User u, String token) {
        JsonObject o = ok();
        o.add("user", store.userJson(gson, u, token));
        o.add("ntUser", store.userJson(gson, u, token));
        return o;
    }

    private List<Store.Post> posts(Predicate<Store.Post> filter) {
        List<Store.Post> out = new ArrayList<>();
        for (Store.Post p : store.data.posts) if (filter.test(p)) out.add(p);
        return out;
    }

    private static boolean hasTag(Store.Post p, String tag) {
        if (tag == null || tag.isEmpty()) return true;
        if (p.tags == null) return false;
        for (String t : p.tags.split(",")) if (t.trim().equals(tag)) return true;
        return false;
    }

    private static final Comparator<Store.Post> NEWEST =
            Comparator.comparing((Store.Post p) -> p.publishDate).reversed().thenComparing(p -> -p.id);

    // ---- lists

    /**
     * hot: most supported first; late (newest): newest first; recommend (latest): recommended
     * posts, newest first; random: an order fixed by the day parameter, so the pages of one day
     * do not overlap. Only passed posts (postStatus 1) are listed.
     */
    private JsonElement jokeList(ReplacementServer.Req r, String order) {
        String type = r.param("type") == null ? "pic" : r.param("type");
        String tag = r.param("tags");
        List<Store.Post> list = posts(p -> p.postStatus == 1 && p.enable == 1 && p.type().equals(type) && hasTag(p, tag));
        switch (order) {
            case "hotest":
                list.sort(Comparator.comparing((Store.Post p) -> p.supportCount - p.opposeCount).reversed().thenComparing(NEWEST));
                break;
            case "latest":
                list.removeIf(p -> p.isRecomment != 1);
                list.sort(NEWEST);
                break;
            case "random":
                list.sort(Comparator.comparing(p -> p.id));
                String day = r.param("day") == null ? "" : r.param("day");
                Collections.shuffle(list, new Random((day + type).hashCode()));
                break;
            default:
                list.sort(NEWEST);
        }
        return postListPage(list, r);
    }

    private JsonElement postListPage(List<Store.Post> list, ReplacementServer.Req r) {
        JsonArray arr = new JsonArray();
        for (Store.Post p : page(list, r.intParam("pageNum", 1), r.intParam("pageSize", 20))) arr.add(postListDto(p));
        JsonObject o = ok();
        o.add("posts", arr);
        return o;
    }

    private JsonElement reviewList(ReplacementServer.Req r) {
        String type = r.param("type");
        String tag = r.param("tags");
        List<Store.Post> list = posts(p -> p.postStatus == 0 && (type == null || p.type().equals(type)) && hasTag(p, tag));
        list.sort(Comparator.comparing(p -> p.id));
        return postListPage(list, r);
    }

    // ---- posts

    private JsonElement getPost(ReplacementServer.Req r, Integer id) {
        Store.Post p = needPost(id);
        Store.User me = store.byToken(r.param("token"));
        JsonObject res = new JsonObject();
        res.add("post", postJson(p));
        Store.User a = store.user(p.postAuthorId);
        if (a != null) {
            JsonObject author = store.userJson(gson, a, null);
            author.remove("email");
            author.remove("mobile");
            res.add("user", author);
        }
        JsonArray comments = new JsonArray();
        String with = r.param("withComment");
        if (with != null && !with.equals("no") && !with.equals("false") && !with.equals("0")) {
            for (Store.Comment c : page(commentsOf(id), r.intParam("comment_pn", 1), r.intParam("comment_ps", 20)))
                comments.add(store.commentJson(gson, c));
        }
        res.add("comments", comments);
        res.addProperty("favorite", me != null && store.favorite(me.id, id) != null ? "yes" : "no");
        res.addProperty("support", "no");
        res.addProperty("oppose", "no");
        JsonObject o = ok();
        o.add("result", res);
        return o;
    }

    /** post/add.json: multipart (publishPost) or form (addNtPost); the post waits for review. */
    private JsonElement addPost(ReplacementServer.Req r) {
        Store.User u = auth(r);
        String text = r.param("post_text");
        byte[] image = r.files.get("post_image");
        byte[] sound = r.files.get("post_sound");
        if ((text == null || text.isEmpty()) && image == null && sound == null) throw new Fail("20013");
        Store.Post p = new Store.Post();
        p.id = store.newId();
        p.postText = text;
        if (image != null) storeImage(p, image);
        if (sound != null) {
            p.postSound = "upload/sound/s" + p.id + ".mp3";
            store.uploads.put(p.postSound, sound);
            p.soundLength = r.intParam("sound_length", 0);
        }
        p.publishDate = p.editDate = System.currentTimeMillis();
        p.supportCount = p.opposeCount = p.pornCount = p.commentCount = p.isRecomment = p.oldpostCount = 0;
        p.postAuthorId = u.id;
        p.postStatus = 0;
        p.enable = 1;
        p.tags = r.param("tags");
        if (p.tags != null) {
            for (String t : p.tags.split(","))
                for (Store.Tag tag : store.data.tags) if (tag.tagName.equals(t.trim())) tag.count++;
        }
        store.data.posts.add(p);
        return bagNtPost(p);
    }

    /** Keeps the picture; a GIF also gets its .jpg still, which list rows show. */
    private void storeImage(Store.Post p, byte[] image) {
        String ext = imageExt(image);
        BufferedImage img = readImage(image);
        if (ext == null || img == null) throw new Fail("20004");
        p.postImage = "upload/pic/p" + p.id + "." + ext;
        p.imageWidth = img.getWidth();
        p.imageHeight = img.getHeight();
        store.uploads.put(p.postImage, image);
        if (ext.equals("gif")) store.uploads.put("upload/pic/p" + p.id + ".jpg", jpeg(img));
    }

    static String imageExt(byte[] b) {
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "jpg";
        return null;
    }

    private static BufferedImage readImage(byte[] b) {
        try {
            return ImageIO.read(new ByteArrayInputStream(b));
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] jpeg(BufferedImage src) {
        BufferedImage rgb = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(src, 0, 0, Color.WHITE, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(rgb, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private JsonElement favoriteResult(String operate, Integer postid, Integer userid) {
        JsonObject dto = new JsonObject();
        dto.addProperty("operate", operate);
        dto.addProperty("postid", postid);
        dto.addProperty("userid", userid);
        JsonObject o = ok();
        o.add("favoriteResponseDTO", dto);
        return o;
    }

    private JsonElement favorite(ReplacementServer.Req r) {
        Store.User u = auth(r);
        Integer postid = needInt(r, "postid");
        needPost(postid);
        if (store.favorite(u.id, postid) != null) throw new Fail("20301");
        Store.Favorite f = new Store.Favorite();
        f.id = store.newId();
        f.userid = u.id;
        f.postid = postid;
        f.favorite_date = System.currentTimeMillis();
        store.data.favorites.add(f);
        return favoriteResult("favorite", postid, u.id);
    }

    private JsonElement unfavorite(ReplacementServer.Req r) {
        Store.User u = auth(r);
        Integer postid = needInt(r, "postid");
        needPost(postid);
        store.data.favorites.remove(store.favorite(u.id, postid));
        return favoriteResult("unfavorite", postid, u.id);
    }

    private JsonElement deletePosts(ReplacementServer.Req r) {
        Store.User u = auth(r);
        List<Store.Post> gone = new ArrayList<>();
        for (String s : need(r, "postids").split(",")) {
            if (s.trim().isEmpty()) continue;
            Store.Post p;
            try {
                p = needPost(Integer.valueOf(s.trim()));
            } catch (NumberFormatException e) {
                throw new Fail("10001");
            }
            if (!p.postAuthorId.equals(u.id)) throw new Fail("20102");
            gone.add(p);
        }
        for (Store.Post p : gone) {
            store.data.posts.remove(p);
            store.data.comments.removeIf(c -> c.postId.equals(p.id));
            store.data.favorites.removeIf(f -> f.postid.equals(p.id));
        }
        JsonObject status = new JsonObject();
        status.addProperty("status", "success");
        JsonObject o = ok();
        o.add("hashMap", status);
        return o;
    }

    /** operate support passes the post (postStatus 1), oppose fails it (postStatus 2). */
    private JsonElement review(ReplacementServer.Req r) {
        auth(r);
        Store.Post p = needPost(needInt(r, "postid"));
        String op = need(r, "operate");
        if (op.equals("support")) p.postStatus = 1;
        else if (op.equals("oppose")) p.postStatus = 2;
        else throw new Fail("10001");
        p.editDate = System.currentTimeMillis();
        return bagNtPost(p);
    }

    private JsonElement myPosts(ReplacementServer.Req r) {
        Store.User u = auth(r);
        Integer status = r.intParam("status", null);
        String type = r.param("type");
        List<Store.Post> list = posts(p -> p.postAuthorId.equals(u.id)
                && (status == null || p.postStatus.equals(status)) && (type == null || p.type().equals(type)));
        list.sort(NEWEST);
        JsonArray arr = new JsonArray();
        for (Store.Post p : page(list, r.intParam("pageNum", 1), r.intParam("pageSize", 20))) arr.add(postJson(p));
        JsonObject o = ok();
        o.add("posts", arr);
        return o;
    }

    private JsonElement myFavorites(ReplacementServer.Req r) {
        Store.User u = auth(r);
        List<Store.Favorite> list = new ArrayList<>();
        for (Store.Favorite f : store.data.favorites) if (f.userid.equals(u.id) && store.post(f.postid) != null) list.add(f);
        list.sort(Comparator.comparing((Store.Favorite f) -> f.favorite_date).reversed());
        JsonArray arr = new JsonArray();
        for (Store.Favorite f : page(list, r.intParam("pageNum", 1), r.intParam("pageSize", 20))) {
            Store.Post p = store.post(f.postid);
            Store.User a = store.user(p.postAuthorId);
            JsonObject o = new JsonObject();
            o.addProperty("favorite_date", f.favorite_date);
            o.addProperty("id", f.id);
            o.add("post", postJson(p));
            if (a != null) {
                o.addProperty("useravatar", a.avatar);
                o.addProperty("userid", a.id);
                o.addProperty("username", a.username);
            }
            arr.add(o);
        }
        JsonObject o = ok();
        o.add("favorites", arr);
        return o;
    }

    // ---- comments

    private List<Store.Comment> commentsOf(Integer postId) {
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : store.data.comments) if (c.postId.equals(postId)) list.add(c);
        list.sort(Comparator.comparing((Store.Comment c) -> c.commentDate).reversed());
        return list;
    }

    private List<Store.Comment> commentsBy(Store.User u, String postType) {
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : store.data.comments) {
            Store.Post p = store.post(c.postId);
            if (c.commentAuthorId.equals(u.id) && p != null && (postType == null || p.type().equals(postType))) list.add(c);
        }
        list.sort(Comparator.comparing((Store.Comment c) -> c.commentDate).reversed());
        return list;
    }

    private JsonObject bagComment(Store.Comment c) {
        JsonObject o = ok();
        o.add("comment", store.commentJson(gson, c));
        return o;
    }

    private JsonElement addComment(ReplacementServer.Req r) {
        Store.User u = auth(r);
        Store.Post p = needPost(needInt(r, "postid"));
        String content = r.param("comment_content");
        if (content == null || content.trim().isEmpty()) throw new Fail("20202");
        Integer parent = r.intParam("comment_parent", null);
        if (parent != null && store.comment(parent) == null) throw new Fail("20201");
        Store.Comment c = new Store.Comment();
        c.id = store.newId();
        c.postId = p.id;
        c.commentAuthorId = u.id;
        c.commentContent = content;
        c.commentDate = System.currentTimeMillis();
        c.supportCount = c.opposeCount = c.abuseCount = c.pornCount = c.adsCount = c.wasteCount = 0;
        c.commentParent = parent;
        c.enable = 1;
        store.data.comments.add(c);
        p.commentCount++;
        return bagComment(c);
    }

    private JsonElement comments(ReplacementServer.Req r) {
        Integer postid = needInt(r, "postid");
        needPost(postid);
        return commentList(page(commentsOf(postid), r.intParam("pageNum", 1), r.intParam("pageSize", 20)));
    }

    private JsonElement commentList(List<Store.Comment> list) {
        JsonArray arr = new JsonArray();
        for (Store.Comment c : list) arr.add(store.commentJson(gson, c));
        JsonObject o = ok();
        o.add("comments", arr);
        return o;
    }

    /** A present support / oppose parameter adds one to that count. */
    private JsonElement updateComment(ReplacementServer.Req r) {
        Store.Comment c = store.comment(needInt(r, "commentid"));
        if (c == null) throw new Fail("20201");
        if (r.param("support") != null) c.supportCount++;
        if (r.param("oppose") != null) c.opposeCount++;
        return bagComment(c);
    }

    private JsonElement deleteComments(ReplacementServer.Req r) {
        Store.User u = auth(r);
        List<Store.Comment> gone = new ArrayList<>();
        for (String s : need(r, "commentids").split(",")) {
            if (s.trim().isEmpty()) continue;
            Store.Comment c;
            try {
                c = store.comment(Integer.valueOf(s.trim()));
            } catch (NumberFormatException e) {
                throw new Fail("10001");
            }
            if (c == null) throw new Fail("20201");
            if (!c.commentAuthorId.equals(u.id)) throw new Fail("20203");
            gone.add(c);
        }
        for (Store.Comment c : gone) {
            store.data.comments.remove(c);
            Store.Post p = store.post(c.postId);
            if (p != null) p.commentCount--;
        }
        JsonObject mav = new JsonObject();
        mav.addProperty("empty", true);
        mav.addProperty("reference", false);
        JsonObject o = ok();
        o.add("modelAndView", mav);
        return o;
    }

    /** The user's own comments, each with its post (BagMyPostComments). */
    private JsonElement myPostComments(ReplacementServer.Req r) {
        Store.User u = auth(r);
        JsonArray arr = new JsonArray();
        for (Store.Comment c : page(commentsBy(u, r.param("post_type")), r.intParam("pageNum", 1), r.intParam("pageSize", 20))) {
            JsonObject item = new JsonObject();
            item.add("comment", store.commentJson(gson, c));
            item.add("post", postJson(store.post(c.postId)));
            arr.add(item);
        }
        JsonObject o = ok();
        o.add("posts", arr);
        return o;
    }

    private JsonElement myComments(ReplacementServer.Req r) {
        Store.User u = auth(r);
        return commentList(page(commentsBy(u, r.param("post_type")), r.intParam("pageNum", 1), r.intParam("pageSize", 20)));
    }

    // ---- users

    private Store.User byEmail(String email) {
        for (Store.User u : store.data.users) if (email != null && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    private Store.User byName(String name) {
        for (Store.User u : store.data.users) if (name != null && name.equals(u.username)) return u;
        return null;
    }

    private Store.User newUser(String username) {
        Store.User u = new Store.User();
        u.id = store.newId();
        u.username = username;
        u.regdate = System.currentTimeMillis();
        u.gender = 0;
        u.provinceOrCityId = 0;
        u.points = 0;
        u.enable = 1;
        u.role = "user";
        u.avatar = store.data.defaultAvatar;
        store.data.users.add(u);
        return u;
    }

    private JsonElement addUser(ReplacementServer.Req r) {
        String email = need(r, "email");
        String username = need(r, "username");
        String password = need(r, "password");
        if (byEmail(email) != null) throw new Fail("20016");
        if (byName(username) != null) throw new Fail("20015");
        Store.User u = newUser(username);
        u.email = email;
        u.password = password;
        u.nicename = r.param("nicename");
        u.gender = r.intParam("gender", 0);
        u.mobile = r.param("mobile");
        u.signature = r.param("signature");
        return bagUser(u, store.newToken(u));
    }

    /** login_name is an email or a user name. */
    private JsonElement login(ReplacementServer.Req r) {
        String name = need(r, "login_name");
        String password = need(r, "password");
        Store.User u = byEmail(name);
        if (u == null) u = byName(name);
        if (u == null) throw new Fail("20001");
        if (!password.equals(u.password)) throw new Fail("20002");
        return bagUser(u, store.newToken(u));
    }

    /** Logs in (or on first use registers) the account bound to login_type + uid. */
    private JsonElement thirdLogin(ReplacementServer.Req r) {
        String uid = need(r, "uid");
        String type = need(r, "login_type");
        boolean known = false;
        for (String t : THIRD_TYPES) known |= t.equals(type);
        if (!known) throw new Fail("10018");
        Integer id = store.data.thirdLogins.get(type + ":" + uid);
        Store.User u = id == null ? null : store.user(id);
        if (u == null) {
            String name = r.param("username") == null ? type + "_" + uid : r.param("username");
            if (byName(name) != null) name = name + "_" + uid;
            u = newUser(name);
            store.data.thirdLogins.put(type + ":" + uid, u.id);
        }
        return bagUser(u, store.newToken(u));
    }

    private JsonElement getUser(ReplacementServer.Req r) {
        Store.User u = auth(r);
        return bagUser(u, r.param("token"));
    }

    private JsonElement updateUser(ReplacementServer.Req r) {
        Store.User u = auth(r);
        String username = r.param("username");
        if (username != null && !username.equals(u.username) && byName(username) != null) throw new Fail("20015");
        String email = r.param("email");
        if (email != null && !email.equalsIgnoreCase(u.email) && byEmail(email) != null) throw new Fail("20016");
        if (username != null) u.username = username;
        if (email != null) u.email = email;
        if (r.param("nicename") != null) u.nicename = r.param("nicename");
        if (r.param("mobile") != null) u.mobile = r.param("mobile");
        if (r.param("signature") != null) u.signature = r.param("signature");
        if (r.param("weibo") != null) u.weibo = r.param("weibo");
        if (r.param("qqweibo") != null) u.qqweibo = r.param("qqweibo");
        if (r.param("qq") != null) u.qq = r.param("qq");
        if (r.param("kaixin") != null) u.kaixin = r.param("kaixin");
        if (r.param("renren") != null) u.renren = r.param("renren");
        if (r.param("weixin") != null) u.weixin = r.param("weixin");
        u.gender = r.intParam("gender", u.gender);
        u.provinceOrCityId = r.intParam("provinceOrCityId", u.provinceOrCityId);
        byte[] avatar = r.files.get("avatar");
        if (avatar == null && !r.files.isEmpty()) avatar = r.files.values().iterator().next();
        if (avatar != null) {
            String ext = imageExt(avatar);
            if (ext == null || readImage(avatar) == null) throw new Fail("20004");
            String path = "upload/avatar/u" + u.id + "_" + store.newId() + "." + ext;
            store.uploads.put(path, avatar);
            u.avatar = path + "," + path;
        }
        return bagUser(u, r.param("token"));
    }

    /** Two forms on one URL: code + new_password + sessionid (reset), or token + password + newPassword. */
    private JsonElement updatePassword(ReplacementServer.Req r) {
        if (r.param("code") != null || r.param("sessionid") != null) {
            String code = need(r, "code");
            String password = need(r, "new_password");
            String[] sent = store.resetCodes.get(need(r, "sessionid"));
            if (sent == null || !sent[1].equals(code)) throw new Fail("20402");
            Store.User u = byEmail(sent[0]);
            if (u == null) throw new Fail("20001");
            store.resetCodes.remove(r.param("sessionid"));
            u.password = password;
            return bagUser(u, store.newToken(u));
        }
        Store.User u = auth(r);
        String old = need(r, "password");
        String password = need(r, "newPassword");
        if (!old.equals(u.password)) throw new Fail("20007");
        u.password = password;
        return bagUser(u, r.param("token"));
    }

    /** Makes a reset code for the email; the code is "mailed" to the server's log. */
    private JsonElement getCode(ReplacementServer.Req r) {
        String email = need(r, "email");
        if (byEmail(email) == null) throw new Fail("20001");
        String sessionid = UUID.randomUUID().toString();
        String code = String.format("%06d", new Random().nextInt(1_000_000));
        store.resetCodes.put(sessionid, new String[]{email, code});
        System.out.println("reset code for " + email + ": " + code);
        JsonObject o = ok();
        o.addProperty("sessionid", sessionid);
        return o;
    }

    // ---- tags and points records

    private JsonElement tags() {
        List<Store.Tag> list = new ArrayList<>(store.data.tags);
        list.sort(Comparator.comparing((Store.Tag t) -> t.count).reversed());
        JsonObject o = ok();
        o.add("tags", gson.toJsonTree(list));
        return o;
    }

    /** The device's records (all records when no deviceid is sent), as a bare JSON array. */
    private JsonElement records(ReplacementServer.Req r) {
        String device = r.param("deviceid");
        JsonArray arr = new JsonArray();
        for (Store.Order o : store.data.records) {
            if (device != null && !device.isEmpty() && !device.equals(o.deviceid)) continue;
            JsonObject j = gson.toJsonTree(o).getAsJsonObject();
            j.remove("deviceid");
            arr.add(j);
        }
        return arr;
    }

    /** Marks the record confirmed (enable 1); the body is the plain word success or failure. */
    private JsonElement ack(ReplacementServer.Req r) {
        Integer id = r.intParam("recordId", null);
        for (Store.Order o : store.data.records) {
            if (o.id.equals(id)) {
                o.enable = 1;
                return new JsonPrimitive("success");
            }
        }
        return new JsonPrimitive("failure");
    }
}
