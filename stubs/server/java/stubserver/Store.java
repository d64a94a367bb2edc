/*
 * Holds the server's whole state in memory, loaded once from data.json through Gson and changed
 * only in memory afterwards. Loading fills missing post counters and flags with defaults, recounts
 * each post's commentCount from the loaded comments, and sets nextId to the highest loaded user,
 * post, comment, favorite or record id, so that newId hands out one shared sequence above all of
 * them. Lookups are linear scans that return null on a miss. Tokens are sessions whose lifetime is
 * tokenTtlHours, or 168 hours when that is unset, and byToken ignores expired ones.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's state: loaded once from data.json, then changed by the requests. Field names of
 * User, Post, Comment, Tag and Order are the JSON keys the client's beans (NtUser, NtPost,
 * NtComment, NtTag, Order) read. Every method is called with the store's lock held.
 */
class Store {

    static class User {
        Integer id;
        String nicename, email, password, token, mobile, qq, weixin, weibo, qqweibo, renren, kaixin;
        Long regdate;
        Integer gender, provinceOrCityId;
        String username, role, avatar, signature;
        Integer enable, points;
    }

    static class Post {
        Integer id;
        String postText, postImage;
        Integer imageWidth, imageHeight;
        String postSound;
        Long publishDate, editDate;
        Integer supportCount, opposeCount, pornCount, commentCount, isRecomment, oldpostCount,
                postAuthorId, postStatus, enable, soundLength;
        String tags;

        /** pic, text or sound, as the app's JOKE_TYPE names them. */
        String type() {
            if (postSound != null && !postSound.isEmpty()) return "sound";
            if (postImage != null && !postImage.isEmpty()) return "pic";
            return "text";
        }
    }

    static class Comment {
        Integer id, postId, commentAuthorId;
        String commentAuthorName, commentAuthorImage, commentContent;
        Long commentDate;
        Integer supportCount, opposeCount, abuseCount, pornCount, adsCount, wasteCount, commentParent, enable;
    }

    static class Favorite {
        Integer id, userid, postid;
        Long favorite_date;
    }

    static class Tag {
        Integer isSystem;
        String tagName;
        Integer sort, enable, count;
    }

    /** A points record (bean Order); deviceid is the server's key and is not read by the client. */
    static class Order {
        Integer id;
        String deviceid, username;
        Integer usePoint, enable;
        String useDate;
    }

    static class Session {
        String token;
        Integer userid;
        Long expires;
    }

    /** An item of the new app's lists (bean AllDetails); count is sent as commend or likenum. */
    static class Item {
        Integer id;
        String name, createtime, text, title, imgurl, thmurl, picpath, gifpath;
        Boolean isGif;
        Integer count;
    }

    static class Data {
        Long tokenTtlHours;
        String defaultAvatar;
        List<User> users = new ArrayList<>();
        List<Session> sessions = new ArrayList<>();
        Map<String, Integer> thirdLogins = new HashMap<>();
        List<Post> posts = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Favorite> favorites = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        List<Order> records = new ArrayList<>();
        List<Item> jokes = new ArrayList<>();
        List<Item> truth = new ArrayList<>();
        List<Item> videos = new ArrayList<>();
        /** The app's online parameters (read through the Umeng online-config stand-in). */
        Map<String, String> onlineConfig = new HashMap<>();
    }

    final Data data;
    final Path mediaDir;
    /** Files uploaded while running, by relative path; served before data/media. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Password reset codes: sessionid -> {email, code}. */
    final Map<String, String[]> resetCodes = new HashMap<>();
    private int nextId;

    Store(Path dataDir) throws IOException {
        String json = new String(Files.readAllBytes(dataDir.resolve("data.json")), StandardCharsets.UTF_8);
        data = new Gson().fromJson(json, Data.class);
        mediaDir = dataDir.resolve("media");
        for (User u : data.users) nextId = Math.max(nextId, u.id);
        for (Post p : data.posts) {
            nextId = Math.max(nextId, p.id);
            if (p.supportCount == null) p.supportCount = 0;
            if (p.opposeCount == null) p.opposeCount = 0;
            if (p.pornCount == null) p.pornCount = 0;
            if (p.isRecomment == null) p.isRecomment = 0;
            if (p.oldpostCount == null) p.oldpostCount = 0;
            if (p.enable == null) p.enable = 1;
            if (p.postStatus == null) p.postStatus = 1;
            if (p.editDate == null) p.editDate = p.publishDate;
            p.commentCount = 0;
        }
        for (Comment c : data.comments) {
            nextId = Math.max(nextId, c.id);
            Post p = post(c.postId);
            if (p != null) p.commentCount++;
        }
        for (Favorite f : data.favorites) nextId = Math.max(nextId, f.id);
        for (Order o : data.records) nextId = Math.max(nextId, o.id);
    }

    int newId() {
        return ++nextId;
    }

    User user(Integer id) {
        for (User u : data.users) if (u.id.equals(id)) return u;
        return null;
    }

    Post post(Integer id) {
        for (Post p : data.posts) if (p.id.equals(id)) return p;
        return null;
    }

    Comment comment(Integer id) {
        for (Comment c : data.comments) if (c.id.equals(id)) return c;
        return null;
    }

    Favorite favorite(Integer userid, Integer postid) {
        for (Favorite f : data.favorites) if (f.userid.equals(userid) && f.postid.equals(postid)) return f;
        return null;
    }

    /** The user of a live token, or null when the token is unknown or expired. */
    User byToken(String token) {
        if (token == null) return null;
        for (Session s : data.sessions)
            if (s.token.equals(token) && s.expires > System.currentTimeMillis()) return user(s.userid);
        return null;
    }

    String newToken(User u) {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.userid = u.id;
        s.expires = System.currentTimeMillis() + (data.tokenTtlHours == null ? 168 : data.tokenTtlHours) * 3600_000L;
        data.sessions.add(s);
        return s.token;
    }

    /** NtUser JSON without the password, carrying the given token. */
    JsonObject userJson(Gson gson, User u, String token) {
        JsonObject o = gson.toJsonTree(u).getAsJsonObject();
        o.remove("password");
        if (token != null) o.addProperty("token", token);
        return o;
    }

    JsonElement commentJson(Gson gson, Comment c) {
        User a = user(c.commentAuthorId);
        c.commentAuthorName = a == null ? null : a.username;
        c.commentAuthorImage = a == null ? null : a.avatar;
        return gson.toJsonTree(c);
    }
}
