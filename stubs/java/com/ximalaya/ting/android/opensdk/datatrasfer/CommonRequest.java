// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): the content API's client. It takes the app's credentials and needs none:
// its requests are answered from a small catalogue of albums and their tracks (catalogue.json
// beside this class): albums of a category, filtered by tag and sorted by the asked dimension,
// albums by id, and an album's tracks, each a page of the asked size. The answer reaches the
// callback on the main thread, as the SDK's does after its network request.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CommonRequest {
    /** Error code of a request whose parameters are missing or wrong. */
    static final int ERROR_PARAMS = 400;
    /** Error code of a request for an album the catalogue doesn't hold. */
    static final int ERROR_NOT_FOUND = 404;

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static JsonArray catalogue;
    private static CommonRequest instance;

    public static synchronized CommonRequest getInstanse() {
        if (instance == null) {
            instance = new CommonRequest();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void setAppkey(String appKey) {
    }

    public void setPackid(String packId) {
    }

    public void init(Context context, String appSecret) {
    }

    /** Albums of category_id, with tag_name if given, sorted by calc_dimension (1 as listed, 2 newest, 3 most played). */
    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        answer(callback, () -> {
            String category = required(params, "category_id");
            String tag = params.get("tag_name");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : catalogue()) {
                JsonObject album = element.getAsJsonObject();
                if (album.get("category_id").getAsString().equals(category)
                        && (tag == null || album.getAsJsonArray("tags").contains(new JsonPrimitive(tag)))) {
                    found.add(album);
                }
            }
            // Any value but 2 or 3, 1 included, keeps catalogue order, while Ximalaya's API ranks
            // 1 by popularity.
            String dimension = params.get("calc_dimension");
            if ("2".equals(dimension)) {
                found.sort(Comparator.comparingLong((JsonObject a) -> a.get("updated_at").getAsLong()).reversed());
            } else if ("3".equals(dimension)) {
                found.sort(Comparator.comparingLong((JsonObject a) -> a.get("play_count").getAsLong()).reversed());
            }
            int count = number(params, "count", 20);
            List<Album> albums = new ArrayList<>();
            for (JsonObject album : page(found, number(params, "page", 1), count)) {
                albums.add(GSON.fromJson(album, Album.class));
            }
            return new AlbumList(albums, found.size(), (found.size() + count - 1) / count);
        });
    }

    /** The albums whose ids are listed, comma-separated, in ids. */
    public static void getBatch(Map<String, String> params, IDataCallBack<BatchAlbumList> callback) {
        answer(callback, () -> {
            List<Album> albums = new ArrayList<>();
            for (String id : required(params, "ids").split(",")) {
                JsonObject album = album(id.trim());
                if (album != null) {
                    albums.add(GSON.fromJson(album, Album.class));
                }
            }
            return new BatchAlbumList(albums);
        });
    }

    /** A page of the tracks of album_id, in album order. */
    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        answer(callback, () -> {
            JsonObject album = album(required(params, "album_id"));
            if (album == null) {
                throw new RequestException(ERROR_NOT_FOUND, "album not found: " + params.get("album_id"));
            }
            List<JsonElement> all = new ArrayList<>();
            album.getAsJsonArray("tracks").forEach(all::add);
            int count = number(params, "count", 20);
            int page = number(params, "page", 1);
            List<Track> tracks = new ArrayList<>();
            int orderNum = (page - 1) * count;
            for (JsonElement element : page(all, page, count)) {
                Track track = GSON.fromJson(element, Track.class);
                track.setOrderNum(orderNum++);
                track.setCoverUrlLarge(album.has("cover_url_large") ? album.get("cover_url_large").getAsString() : null);
                tracks.add(track);
            }
            return new TrackList(tracks, (all.size() + count - 1) / count);
        });
    }

    private static <T> void answer(IDataCallBack<T> callback, Callable<T> request) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // The catalogue search runs on the calling thread and only the callback is posted; the
            // SDK's request itself runs off the caller's thread.
            T result = request.call();
            main.post(() -> callback.onSuccess(result));
        } catch (RequestException e) {
            main.post(() -> callback.onError(e.code, e.getMessage()));
        } catch (Exception e) {
            main.post(() -> callback.onError(ERROR_PARAMS, String.valueOf(e.getMessage())));
        }
    }

    private static <T> List<T> page(List<T> all, int page, int count) {
        if (page < 1 || count < 1) {
            throw new RequestException(ERROR_PARAMS, "page and count start at 1");
        }
        int from = Math.min(all.size(), (page - 1) * count);
        return all.subList(from, Math.min(all.size(), from + count));
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new RequestException(ERROR_PARAMS, "missing parameter " + name);
        }
        return value;
    }

    private static int number(Map<String, String> params, String name, int defaultValue) {
        String value = params.get(name);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new RequestException(ERROR_PARAMS, "not a number: " + name + "=" + value);
        }
    }

    private static JsonObject album(String id) {
        for (JsonElement element : catalogue()) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static synchronized JsonArray catalogue() {
        if (catalogue == null) {
            try (Reader in = new InputStreamReader(CommonRequest.class.getResourceAsStream("catalogue.json"),
                    StandardCharsets.UTF_8)) {
                catalogue = JsonParser.parseReader(in).getAsJsonArray();
            } catch (Exception e) {
                throw new IllegalStateException("album catalogue unreadable", e);
            }
        }
        return catalogue;
    }

    static class RequestException extends RuntimeException {
        final int code;

        RequestException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
