/*
 * Each load call starts its own thread, which downloads the body, parses it into Skin objects in
 * array order, and posts exactly one callback through a main-looper Handler. Calls are
 * independent: nothing is cached, cancelled or deduplicated. Two calls mean two downloads and two
 * answers.
 */
package utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import listeners.SkinLoadListener;
import models.Skin;

/**
 * Fetches the skin list, a JSON array of {"name", "texture"} objects, off the main thread and
 * answers on the main thread. Any failure, a null or bad url included, answers onLoadFailed.
 */
public class SkinLoader {
    private final String url;

    public SkinLoader(Context context, String url) {
        this.url = url;
    }

    public void load(SkinLoadListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                List<Skin> skins = parse(fetch());
                mainHandler.post(() -> listener.onSkinsLoaded(skins));
            } catch (Exception e) {
                // String.valueOf gives the exception's class and message; a 404, for example,
                // reads "java.io.IOException: HTTP 404".
                mainHandler.post(() -> listener.onLoadFailed(String.valueOf(e)));
            }
        }).start();
    }

    private String fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any response code other than 200, including another 2xx such as 204, fails here with
            // the code in the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies the body in 4096-byte chunks until end of stream. The whole body is then
            // decoded as UTF-8 at once, so multi-byte characters split across chunks stay intact.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            connection.disconnect();
        }
    }

    private static List<Skin> parse(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        List<Skin> skins = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // getString throws if either key is missing, which fails the whole load rather than
            // skipping that item. An empty array gives an empty list, passed to onSkinsLoaded.
            skins.add(new Skin(item.getString("name"), item.getString("texture")));
        }
        return skins;
    }
}
