// Part of the backend stand-in (see BackendStandIn): each guide's activity feed, built from the
// posts users write (text posts and the photo posts that album uploads make), the feed's sponsors
// and the guide bundle's sessions; the album photos with their images, the comments on content,
// and each user's likes (AlertRoutes makes alerts of others' likes and comments). Seeded from
// sample-data.json ("posts", "album_photos", "comments", "likes", "feed_sponsors").
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FeedRoutes {

    private final BackendStandIn s;

    /** Image path under /media/ to its bytes. */
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();

    /** While set, photo uploads are refused as by a server that is down. */
    private volatile boolean refusingUploads;

    /** The ids of the posts and album photos reported, as "content type:id". */
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    FeedRoutes(BackendStandIn s) {
        this.s = s;
        for (JsonElement photo : s.data.getAsJsonArray("album_photos")) {
            JsonObject seeded = photo.getAsJsonObject();
            media.put("photo-" + seeded.get("id").getAsInt() + ".png", png(seeded.remove("colour").getAsString()));
        }
        for (JsonElement sponsor : s.data.getAsJsonArray("feed_sponsors")) {
            JsonObject seeded = sponsor.getAsJsonObject();
            media.put("sponsor-" + seeded.get("id").getAsInt() + ".png", png(seeded.remove("colour").getAsString()));
        }
        s.route("GET", "/media/([^/]+)", call -> {
            byte[] image = media.get(call.path(1));
            call.respond(image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
        });
        s.route("GET", "/service/v5/feed/", call -> call.respond(200,
                feed(call.query("guide"), call.query("content_type"), call.query("object_id"), s.accounts.userId(call))));
        s.route("POST", "/service/v5/postings/", call -> {
            Integer userId = s.accounts.userId(call);
            JsonObject sent = call.json();
            if (userId == null) {
                call.respond(401, new JsonObject());
                return;
            }
            JsonObject post = new JsonObject();
            post.addProperty("id", nextId("posts"));
            post.add("guide", sent.get("guide"));
            post.addProperty("author", userId);
            post.add("text", sent.get("text"));
            post.add("content_type", sent.get("content_type"));
            post.add("object_id", sent.get("object_id"));
            post.add("tags", sent.get("tags"));
            post.addProperty("created", now());
            s.data.getAsJsonArray("posts").add(post);
            call.respond(201, card(post, userId));
        });
        s.route("DELETE", "/service/v5/postings/(\\d+)/", call ->
                call.respond(remove("posts", call.path(1), s.accounts.userId(call)), "application/json", new byte[0]));
        s.route("POST", "/service/v5/postings/(\\d+)/report/", call -> report(call, "comment", "posts"));
        s.route("GET", "/service/v5/comments/", call -> {
            JsonArray comments = new JsonArray();
            for (JsonElement comment : s.data.getAsJsonArray("comments")) {
                JsonObject stored = comment.getAsJsonObject();
                if (stored.get("content_type").getAsString().equals(call.query("content_type"))
                        && stored.get("object_id").getAsString().equals(call.query("object_id"))) {
                    JsonObject shown = stored.deepCopy();
                    shown.add("author", user(stored.get("author").getAsInt()));
                    comments.add(shown);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("comments", comments);
            call.respond(200, answer);
        });
        s.route("GET", "/service/v5/album-photos/", call -> {
            Integer userId = s.accounts.userId(call);
            JsonArray photos = new JsonArray();
            for (JsonElement photo : s.data.getAsJsonArray("album_photos")) {
                JsonObject stored = photo.getAsJsonObject();
                if (stored.get("guide").getAsString().equals(call.query("guide"))
                        && stored.get("album_id").getAsString().equals(call.query("album"))) {
                    photos.add(albumPhoto(stored, userId));
                }
            }
            call.respond(200, photos);
        });
        s.route("POST", "/service/v5/album-photos/", call -> {
            Integer userId = s.accounts.userId(call);
            Map<String, byte[]> parts = multipart(call);
            if (refusingUploads) {
                call.respond(503, new JsonObject());
                return;
            }
            if (userId == null || !parts.containsKey("image")) {
                call.respond(userId == null ? 401 : 400, new JsonObject());
                return;
            }
            JsonObject photo = new JsonObject();
            int id = nextId("album_photos");
            photo.addProperty("id", id);
            photo.addProperty("guide", text(parts, "guide"));
            photo.addProperty("album_id", Integer.parseInt(text(parts, "album")));
            photo.addProperty("author", userId);
            photo.addProperty("caption", text(parts, "caption"));
            photo.addProperty("created", now());
            media.put("photo-" + id + ".png", parts.get("image"));
            s.data.getAsJsonArray("album_photos").add(photo);
            JsonObject post = new JsonObject();
            post.addProperty("id", nextId("posts"));
            post.add("guide", photo.get("guide"));
            post.addProperty("author", userId);
            post.add("text", photo.get("caption"));
            post.addProperty("photo", id);
            if (!text(parts, "tags").isEmpty()) {
                post.add("tags", JsonParser.parseString(text(parts, "tags")));
            }
            post.addProperty("created", now());
            s.data.getAsJsonArray("posts").add(post);
            call.respond(201, card(post, userId));
        });
        s.route("DELETE", "/service/v5/album-photos/(\\d+)/", call -> {
            int status = remove("album_photos", call.path(1), s.accounts.userId(call));
            if (status == 204) {
                s.data.getAsJsonArray("posts").remove(find("posts", "photo", call.path(1)));
            }
            call.respond(status, "application/json", new byte[0]);
        });
        s.route("POST", "/service/v5/album-photos/(\\d+)/report/", call -> report(call, "album_photo", "album_photos"));
        s.route("GET", "/service/v5/likes/", call -> {
            Integer userId = s.accounts.userId(call);
            JsonArray likes = new JsonArray();
            for (JsonElement like : s.data.getAsJsonArray("likes")) {
                if (userId != null && like.getAsJsonObject().get("user").getAsInt() == userId) {
                    JsonObject shown = like.getAsJsonObject().deepCopy();
                    shown.remove("user");
                    shown.addProperty("liked", true);
                    likes.add(shown);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("likes", likes);
            call.respond(userId == null ? 401 : 200, answer);
        });
        s.route("POST", "/service/v5/likes/", call -> {
            Integer userId = s.accounts.userId(call);
            JsonObject sent = call.json();
            if (userId == null) {
                call.respond(401, new JsonObject());
                return;
            }
            String type = sent.get("content_type").getAsString();
            int objectId = sent.get("object_id").getAsInt();
            JsonObject like = like(userId, type, objectId);
            if (like != null && !sent.get("liked").getAsBoolean()) {
                s.data.getAsJsonArray("likes").remove(like);
            } else if (like == null && sent.get("liked").getAsBoolean()) {
                like = new JsonObject();
                like.addProperty("user", userId);
                like.addProperty("content_type", type);
                like.addProperty("object_id", objectId);
                like.addProperty("time", now());
                s.data.getAsJsonArray("likes").add(like);
            }
            call.respond(200, new JsonObject());
        });
    }

    /** Refuses photo uploads (503) until set back. */
    public void setRefusingUploads(boolean refusing) {
        refusingUploads = refusing;
    }

    /** The reports taken so far, each as "content type:id". */
    public List<String> getReports() {
        return new ArrayList<>(reports);
    }

    /**
     * The guide's feed: its posts, newest first, then its sponsors and its session cards; or, with
     * a content type and object id, only the posts about that object (a session's discussion).
     */
    private JsonObject feed(String productIdentifier, String contentType, String objectId, Integer userId) {
        JsonArray cards = new JsonArray();
        List<JsonElement> posts = new ArrayList<>();
        s.data.getAsJsonArray("posts").forEach(posts::add);
        Collections.reverse(posts);
        for (JsonElement post : posts) {
            JsonObject stored = post.getAsJsonObject();
            if (stored.get("guide").getAsString().equals(productIdentifier) && (contentType == null
                    || stored.has("content_type") && stored.get("content_type").getAsString().equals(contentType)
                    && stored.get("object_id").getAsString().equals(objectId))) {
                cards.add(card(stored, userId));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("cards", cards);
        if (contentType != null) {
            return answer;
        }
        for (JsonElement sponsor : s.data.getAsJsonArray("feed_sponsors")) {
            if (sponsor.getAsJsonObject().get("guide").getAsString().equals(productIdentifier)) {
                JsonObject card = sponsor.getAsJsonObject().deepCopy();
                card.addProperty("card_type", "sponsor");
                card.addProperty("url", card.get("url").getAsString().replace("{api}", s.getUrl()));
                card.addProperty("image_url", s.getUrl() + "/media/sponsor-" + card.get("id").getAsInt() + ".png");
                cards.add(hashed(card));
            }
        }
        JsonObject bundle = s.data.getAsJsonObject("bundles").getAsJsonObject(productIdentifier);
        if (bundle != null) {
            // The guide's sessions in the order they start.
            List<JsonObject> events = new ArrayList<>();
            bundle.getAsJsonObject("tables").getAsJsonArray("guidebook_event").forEach(e -> events.add(e.getAsJsonObject()));
            events.sort((a, b) -> a.get("startTime").getAsString().compareTo(b.get("startTime").getAsString()));
            JsonArray ids = new JsonArray();
            events.forEach(e -> ids.add(e.get("id")));
            JsonObject upcoming = new JsonObject();
            upcoming.addProperty("card_type", "upcoming_session");
            upcoming.add("session_ids", ids);
            cards.add(hashed(upcoming));
        }
        return answer;
    }

    /** A post as a feed card, with its author, its photo, and its likes as the user sees them. */
    private JsonObject card(JsonObject post, Integer userId) {
        JsonObject card = new JsonObject();
        card.addProperty("card_type", "comment");
        card.add("id", post.get("id"));
        card.add("text", post.get("text"));
        card.add("author", user(post.get("author").getAsInt()));
        card.addProperty("content_type", post.has("content_type") ? post.get("content_type").getAsString() : "guide");
        card.add("object_id", post.get("object_id"));
        if (post.has("tags") && post.get("tags").isJsonArray()) {
            // The post's tags as sent, keyed by how each is written in a text ("{{session:7}}").
            JsonObject tags = new JsonObject();
            for (JsonElement tag : post.getAsJsonArray("tags")) {
                JsonObject sent = tag.getAsJsonObject();
                tags.add("{{" + sent.get("content_type").getAsString() + ":" + sent.get("object_id").getAsString() + "}}", sent);
            }
            card.add("tags", tags);
        }
        String type = "comment";
        int likedId = post.get("id").getAsInt();
        if (post.has("photo")) {
            JsonObject stored = find("album_photos", "id", post.get("photo").getAsString());
            JsonObject photo = new JsonObject();
            likedId = stored.get("id").getAsInt();
            photo.addProperty("id", likedId);
            photo.add("album_id", stored.get("album_id"));
            String url = s.getUrl() + "/media/photo-" + likedId + ".png";
            photo.addProperty("url", url);
            JsonObject image = new JsonObject();
            image.addProperty("small_url", url);
            image.addProperty("medium_url", url);
            image.addProperty("large_url", url);
            photo.add("image", image);
            photo.addProperty("like_count", likeCount("album_photo", likedId));
            card.add("photo", photo);
            type = "album_photo";
        }
        card.addProperty("like_count", likeCount(type, likedId));
        card.addProperty("liked", userId != null && like(userId, type, likedId) != null);
        card.add("who_liked", whoLiked(type, likedId));
        return hashed(card);
    }

    /** Who likes the object: its content type and id, the number of likes and the users. */
    private JsonObject whoLiked(String type, int objectId) {
        JsonArray users = new JsonArray();
        for (JsonElement element : s.data.getAsJsonArray("likes")) {
            JsonObject like = element.getAsJsonObject();
            if (like.get("content_type").getAsString().equals(type) && like.get("object_id").getAsInt() == objectId) {
                users.add(user(like.get("user").getAsInt()));
            }
        }
        JsonObject who = new JsonObject();
        who.addProperty("content_type", type);
        who.addProperty("object_id", objectId);
        who.addProperty("count", users.size());
        who.add("users", users);
        return who;
    }

    /** An album photo as the album lists it. */
    private JsonObject albumPhoto(JsonObject stored, Integer userId) {
        JsonObject photo = new JsonObject();
        int id = stored.get("id").getAsInt();
        String url = s.getUrl() + "/media/photo-" + id + ".png";
        photo.addProperty("id", id);
        photo.add("album_id", stored.get("album_id"));
        photo.addProperty("url", url);
        photo.addProperty("small", url);
        photo.addProperty("medium", url);
        photo.addProperty("large", url);
        photo.add("caption", stored.get("caption"));
        photo.add("author", user(stored.get("author").getAsInt()));
        photo.addProperty("like_count", likeCount("album_photo", id));
        photo.addProperty("is_liked", userId != null && like(userId, "album_photo", id) != null);
        return photo;
    }

    private void report(BackendStandIn.Call call, String type, String list) throws IOException {
        Integer userId = s.accounts.userId(call);
        if (userId == null || find(list, "id", call.path(1)) == null) {
            call.respond(userId == null ? 401 : 404, new JsonObject());
            return;
        }
        reports.add(type + ":" + call.path(1));
        call.respond(200, new JsonObject());
    }

    /** Removes the user's own item of the list: 204, or 401, 403 or 404. */
    private int remove(String list, String id, Integer userId) {
        JsonObject item = find(list, "id", id);
        if (userId == null || item == null) {
            return userId == null ? 401 : 404;
        }
        if (item.get("author").getAsInt() != userId) {
            return 403;
        }
        s.data.getAsJsonArray(list).remove(item);
        return 204;
    }

    private JsonObject find(String list, String key, String value) {
        return s.find(list, key, value);
    }

    private JsonObject like(int userId, String type, int objectId) {
        for (JsonElement element : s.data.getAsJsonArray("likes")) {
            JsonObject like = element.getAsJsonObject();
            if (like.get("user").getAsInt() == userId && like.get("content_type").getAsString().equals(type)
                    && like.get("object_id").getAsInt() == objectId) {
                return like;
            }
        }
        return null;
    }

    private int likeCount(String type, int objectId) {
        int count = 0;
        for (JsonElement element : s.data.getAsJsonArray("likes")) {
            JsonObject like = element.getAsJsonObject();
            if (like.get("content_type").getAsString().equals(type) && like.get("object_id").getAsInt() == objectId) {
                count++;
            }
        }
        return count;
    }

    private int nextId(String list) {
        int id = 0;
        for (JsonElement item : s.data.getAsJsonArray(list)) {
            id = Math.max(id, item.getAsJsonObject().get("id").getAsInt());
        }
        return id + 1;
    }

    private JsonObject user(int id) {
        return AccountRoutes.publicUser(s.find("users", "id", String.valueOf(id)));
    }

    /** The card with its hash, which changes with its content. */
    private static JsonObject hashed(JsonObject card) {
        card.addProperty("card_hash", Integer.toHexString(card.toString().hashCode()));
        return card;
    }

    private static byte[] png(String colour) {
        try {
            return GuideBundles.file(colour);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] part = parts.get(name);
        return part == null ? "" : new String(part, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body, by name. */
    static Map<String, byte[]> multipart(BackendStandIn.Call call) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = call.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        // ISO-8859-1 keeps one char per byte, so the image bytes survive the split.
        String body = new String(call.body(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headersEnd < 0 || nameStart < 0 || nameStart > headersEnd) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String content = part.substring(headersEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
