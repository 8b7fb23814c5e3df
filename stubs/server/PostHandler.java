package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server part: the timeline (api/post/*): publishing, the recommend, followed and
 * per-user feeds, detail, likes, comments, delete, report, and the notices of likes and comments.
 */
final class PostHandler extends Handler {
    static final int NO_SUCH_POST = 1401;
    static final int NO_SUCH_COMMENT = 1402;
    static final int NOT_ALLOWED = 1403;
    static final int EMPTY_POST = 1404;
    static final int RECOMMEND_SIZE = 20;
    static final int PAGE_SIZE = 20;
    /** Notice types as TimelineNotifyBean reads them: 0..2 likes, 3..5 comments. */
    static final int NOTICE_LIKE = 0;
    static final int NOTICE_COMMENT = 3;

    static final class Post {
        final String id;
        final int uid;
        final long createTime;
        final int type;
        final String text;
        final JsonArray images;
        final JsonObject video;
        final String city;
        final Set<Integer> likes = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();
        int visits;

        Post(String id, int uid, long createTime, int type, String text, JsonArray images, JsonObject video, String city) {
            this.id = id;
            this.uid = uid;
            this.createTime = createTime;
            this.type = type;
            this.text = text;
            this.images = images;
            this.video = video;
            this.city = city;
        }
    }

    static final class Comment {
        final int id;
        final String commentId;
        final int uid;
        final long createTime;
        final String text;
        final int replyUid;
        final String replyNick;

        Comment(int id, String commentId, int uid, long createTime, String text, int replyUid, String replyNick) {
            this.id = id;
            this.commentId = commentId;
            this.uid = uid;
            this.createTime = createTime;
            this.text = text;
            this.replyUid = replyUid;
            this.replyNick = replyNick;
        }
    }

    static final class Notice {
        final int id;
        final int type;
        final int fromUid;
        final String postId;
        final String commentId;
        final long createTime;
        boolean read;

        Notice(int id, int type, int fromUid, String postId, String commentId, long createTime) {
            this.id = id;
            this.type = type;
            this.fromUid = fromUid;
            this.postId = postId;
            this.commentId = commentId;
            this.createTime = createTime;
        }
    }

    /** post id -> post, in publishing order */
    final Map<String, Post> posts = new LinkedHashMap<>();
    /** uid -> the notices addressed to that user, oldest first */
    final Map<Integer, List<Notice>> notices = new LinkedHashMap<>();
    /** uid -> the uids that user follows */
    final Map<Integer, Set<Integer>> follows = new LinkedHashMap<>();
    final List<String> reports = new ArrayList<>();
    private int nextPost = 1;
    private int nextComment = 1;
    private int nextNotice = 1;

    PostHandler(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/post/create", this::create);
        routes.put("/api/post/recommend", this::recommend);
        routes.put("/api/post/followers_feed", this::followersFeed);
        routes.put("/api/post/feed/list", this::feedList);
        routes.put("/api/post/detail", this::detail);
        routes.put("/api/post/like", this::like);
        routes.put("/api/post/unlike", this::unlike);
        routes.put("/api/post/del", this::delete);
        routes.put("/api/post/report", this::report);
        routes.put("/api/post/comment/create", this::commentCreate);
        routes.put("/api/post/comment/page", this::commentPage);
        routes.put("/api/post/comment/delete", this::commentDelete);
        routes.put("/api/post/notice/list", this::noticeList);
        routes.put("/api/post/notice/unreadcount", this::unreadCount);
    }

    void follow(int uid, int target) {
        follows.computeIfAbsent(uid, k -> new HashSet<>()).add(target);
    }

    private void create(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        String text = call.param("text").trim();
        JsonArray images = new JsonArray();
        for (JsonElement e : array(call.param("images"))) {
            String url = string(e, "url");
            if (!url.isEmpty()) {
                JsonObject image = new JsonObject();
                image.addProperty("url", url);
                images.add(image);
            }
        }
        JsonObject videoIn = object(call.param("video"));
        JsonObject video = new JsonObject();
        video.addProperty("url", string(videoIn, "url"));
        video.addProperty("cover", string(videoIn, "cover"));
        if (text.isEmpty() && images.size() == 0 && string(videoIn, "url").isEmpty()) {
            call.fail(EMPTY_POST, "内容不能为空");
            return;
        }
        String city = string(object(call.param("location")), "city");
        Post post = new Post(String.valueOf(nextPost++), me.id, store.now() / 1000, call.intParam("type", 0),
                text, images, video, city);
        posts.put(post.id, post);
        call.ok(postBean(post, me.id));
    }

    private void recommend(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        List<Post> list = newestFirst(null);
        call.ok(postList(list.subList(0, Math.min(RECOMMEND_SIZE, list.size())), me.id, 0, false, list.size()));
    }

    /** Posts of the users the caller follows, newest first, older than version_id (a post's number; 0 = from the newest). */
    private void followersFeed(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        long version = call.longParam("version_id");
        Set<Integer> followed = follows.getOrDefault(me.id, Collections.emptySet());
        List<Post> page = new ArrayList<>();
        int total = 0;
        boolean more = false;
        for (Post p : newestFirst(null)) {
            if (!followed.contains(p.uid)) {
                continue;
            }
            total++;
            if (version > 0 && Long.parseLong(p.id) >= version) {
                continue;
            }
            if (page.size() == PAGE_SIZE) {
                more = true;
            } else {
                page.add(p);
            }
        }
        long next = page.isEmpty() ? version : Long.parseLong(page.get(page.size() - 1).id);
        call.ok(postList(page, me.id, next, more, total));
    }

    /** One user's posts (peer_id), newest first, older than last_feed_create_time (0 = from the newest). */
    private void feedList(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int peer = call.intParam("peer_id", me.id);
        long before = call.longParam("last_feed_create_time");
        int count = call.intParam("count", 10);
        List<Post> all = newestFirst(peer);
        List<Post> page = new ArrayList<>();
        boolean more = false;
        for (Post p : all) {
            if (before > 0 && p.createTime >= before) {
                continue;
            }
            if (page.size() == count) {
                more = true;
                break;
            }
            page.add(p);
        }
        long next = page.isEmpty() ? before : page.get(page.size() - 1).createTime;
        call.ok(postList(page, me.id, next, more, all.size()));
    }

    private void detail(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Post post = post(call);
        if (post == null) {
            return;
        }
        post.visits++;
        call.ok(timelinePost(post, me.id));
    }

    private void like(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Post post = post(call);
        if (post == null) {
            return;
        }
        if (post.likes.add(me.id)) {
            notify(post.uid, NOTICE_LIKE, me.id, post.id, "");
        }
        call.ok(likeState(post, me.id));
    }

    private void unlike(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Post post = post(call);
        if (post == null) {
            return;
        }
        post.likes.remove(me.id);
        call.ok(likeState(post, me.id));
    }

    private void delete(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Post post = post(call);
        if (post == null) {
            return;
        }
        if (post.uid != me.id) {
            call.fail(NOT_ALLOWED, "只能删除自己的动态");
            return;
        }
        posts.remove(post.id);
        for (List<Notice> list : notices.values()) {
            list.removeIf(n -> n.postId.equals(post.id));
        }
        call.ok(new JsonObject());
    }

    private void report(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Post post = post(call);
        if (post == null) {
            return;
        }
        reports.add(me.id + ":" + post.id);
        call.ok(new JsonObject());
    }

    private void commentCreate(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Post post = post(call);
        if (post == null) {
            return;
        }
        JsonObject content = object(call.param("content"));
        String text = string(content, "text").trim();
        if (text.isEmpty()) {
            call.fail(EMPTY_POST, "内容不能为空");
            return;
        }
        JsonObject reply = content.has("reply") && content.get("reply").isJsonObject()
                ? content.getAsJsonObject("reply") : new JsonObject();
        int replyUid = reply.has("uid") ? reply.get("uid").getAsInt() : 0;
        int id = nextComment++;
        Comment comment = new Comment(id, "c" + id, me.id, store.now() / 1000, text, replyUid, string(reply, "nick"));
        post.comments.add(comment);
        notify(post.uid, NOTICE_COMMENT, me.id, post.id, comment.commentId);
        call.ok(commentJson(post, comment));
    }

    /** A post's comments, newest first, with ids below last_id (0 = from the newest). */
    private void commentPage(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Post post = post(call);
        if (post == null) {
            return;
        }
        int lastId = call.intParam("last_id", 0);
        JsonArray page = new JsonArray();
        boolean last = true;
        for (int i = post.comments.size() - 1; i >= 0; i--) {
            Comment c = post.comments.get(i);
            if (lastId > 0 && c.id >= lastId) {
                continue;
            }
            if (page.size() == PAGE_SIZE) {
                last = false;
                break;
            }
            page.add(commentJson(post, c));
        }
        JsonObject data = new JsonObject();
        data.add("comments", page);
        data.addProperty("is_last", last);
        call.ok(data);
    }

    /** The comment's author or the post's author may delete a comment. */
    private void commentDelete(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Post post = post(call);
        if (post == null) {
            return;
        }
        String commentId = call.param("comment_id");
        Comment comment = null;
        for (Comment c : post.comments) {
            if (c.commentId.equals(commentId)) {
                comment = c;
            }
        }
        if (comment == null) {
            call.fail(NO_SUCH_COMMENT, "评论不存在");
            return;
        }
        if (comment.uid != me.id && post.uid != me.id) {
            call.fail(NOT_ALLOWED, "无权删除该评论");
            return;
        }
        post.comments.remove(comment);
        for (List<Notice> list : notices.values()) {
            list.removeIf(n -> n.commentId.equals(commentId) && n.postId.equals(post.id));
        }
        call.ok(new JsonObject());
    }

    /** The caller's notices, newest first, with ids below seq_id (0 = from the newest); those listed count as read. */
    private void noticeList(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int seq = call.intParam("seq_id", 0);
        List<Notice> mine = notices.getOrDefault(me.id, Collections.emptyList());
        JsonArray msgs = new JsonArray();
        int next = seq;
        boolean more = false;
        for (int i = mine.size() - 1; i >= 0; i--) {
            Notice n = mine.get(i);
            if (seq > 0 && n.id >= seq) {
                continue;
            }
            if (msgs.size() == PAGE_SIZE) {
                more = true;
                break;
            }
            n.read = true;
            msgs.add(noticeJson(n, me.id));
            next = n.id;
        }
        JsonObject data = new JsonObject();
        data.add("msgs", msgs);
        data.addProperty("next_seq_id", next);
        data.addProperty("has_more", more ? 1 : 0);
        call.ok(data);
    }

    private void unreadCount(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int likes = 0;
        int comments = 0;
        for (Notice n : notices.getOrDefault(me.id, Collections.emptyList())) {
            if (n.read) {
                continue;
            }
            if (n.type == NOTICE_LIKE) {
                likes++;
            } else {
                comments++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("like_count", likes);
        data.addProperty("comment_count", comments);
        call.ok(data);
    }

    private void notify(int to, int type, int from, String postId, String commentId) {
        if (to == from) {
            return;
        }
        notices.computeIfAbsent(to, k -> new ArrayList<>())
                .add(new Notice(nextNotice++, type, from, postId, commentId, store.now() / 1000));
    }

    /** The post named by post_id, or null after replying NO_SUCH_POST. */
    private Post post(Call call) throws IOException {
        Post post = posts.get(call.param("post_id"));
        if (post == null) {
            call.fail(NO_SUCH_POST, "动态已删除");
        }
        return post;
    }

    private List<Post> newestFirst(Integer uid) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (uid == null || p.uid == uid) {
                list.add(p);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private JsonObject postList(List<Post> page, int viewer, long nextVersion, boolean more, int total) {
        JsonArray list = new JsonArray();
        for (Post p : page) {
            list.add(timelinePost(p, viewer));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("next_version_id", nextVersion);
        data.addProperty("has_more", more ? 1 : 0);
        data.addProperty("all_post_count", total);
        return data;
    }

    private JsonObject timelinePost(Post post, int viewer) {
        JsonObject o = new JsonObject();
        o.add("post", postBean(post, viewer));
        Store.User author = store.users.get(post.uid);
        if (author != null) {
            o.add("user_info", author.toJson());
        }
        o.addProperty("has_greet", 0);
        o.addProperty("token", "");
        o.addProperty("expr", "");
        return o;
    }

    private JsonObject postBean(Post post, int viewer) {
        JsonObject content = new JsonObject();
        content.add("images", post.images);
        content.add("video", post.video);
        content.addProperty("type", post.type);
        content.addProperty("text", post.text);
        JsonObject o = new JsonObject();
        o.addProperty("post_id", post.id);
        o.add("content", content);
        o.addProperty("uid", post.uid);
        o.addProperty("create_time", post.createTime);
        o.addProperty("comment_num", post.comments.size());
        o.addProperty("like_num", post.likes.size());
        o.addProperty("like_status", post.likes.contains(viewer) ? 1 : 0);
        o.addProperty("is_delete", 0);
        o.addProperty("visit_count", post.visits);
        o.addProperty("city", post.city);
        return o;
    }

    private static JsonObject likeState(Post post, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("post_id", post.id);
        o.addProperty("like_num", post.likes.size());
        o.addProperty("like_status", post.likes.contains(viewer) ? 1 : 0);
        return o;
    }

    private JsonObject commentJson(Post post, Comment c) {
        JsonObject reply = new JsonObject();
        reply.addProperty("uid", c.replyUid);
        reply.addProperty("nick", c.replyNick);
        JsonObject content = new JsonObject();
        content.addProperty("text", c.text);
        content.add("reply", reply);
        Store.User author = store.users.get(c.uid);
        JsonObject user = new JsonObject();
        user.addProperty("uid", c.uid);
        user.addProperty("nick", author == null ? "" : author.nick);
        user.addProperty("portrait", author == null ? "" : author.portrait);
        user.addProperty("is_vip", 0);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("comment_id", c.commentId);
        o.addProperty("post_id", post.id);
        o.addProperty("post_uid", post.uid);
        o.addProperty("create_time", c.createTime);
        o.add("content", content);
        o.add("user_info", user);
        return o;
    }

    private JsonObject noticeJson(Notice n, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("type", n.type);
        o.addProperty("notify_id", n.id);
        o.addProperty("create_time", n.createTime);
        Post post = posts.get(n.postId);
        if (post != null) {
            o.add("post_detail", timelinePost(post, viewer));
            for (Comment c : post.comments) {
                if (c.commentId.equals(n.commentId)) {
                    o.add("current_comment", commentJson(post, c));
                }
            }
        }
        Store.User from = store.users.get(n.fromUid);
        if (from != null) {
            o.add("user_info", from.toJson());
        }
        return o;
    }

    private static JsonArray array(String json) {
        if (json.isEmpty()) {
            return new JsonArray();
        }
        JsonElement e = JsonParser.parseString(json);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject object(String json) {
        if (json.isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(json);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonElement e, String name) {
        if (e == null || !e.isJsonObject()) {
            return "";
        }
        JsonElement v = e.getAsJsonObject().get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** A text post by uid, as if published from the app; its id. */
    String publish(int uid, String text) {
        Post post = new Post(String.valueOf(nextPost++), uid, store.now() / 1000, 0, text, new JsonArray(), new JsonObject(), "");
        posts.put(post.id, post);
        return post.id;
    }

    /** The post as a feed item (TimelinePost) for viewer. */
    JsonObject feedItem(String postId, int viewer) {
        return timelinePost(posts.get(postId), viewer);
    }
}
