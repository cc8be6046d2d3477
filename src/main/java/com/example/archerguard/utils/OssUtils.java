package com.example.archerguard.utils;

import android.util.Log;

import com.example.archerguard.base.BaseUrl;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Puts avatar pictures into the object store, whose address is the system property
 * "archerguard.ossUrl" (default: the service's base URL + "oss/").
 */
public class OssUtils {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Returns at once the URL the picture will have, "<store><userId>_<millis>.jpg", and sends
     * it with an HTTP PUT on a background thread, since the caller runs on the main thread.
     */
    public static String upload(File file, String userId) {
        String storeUrl = System.getProperty("archerguard.ossUrl", BaseUrl.getMyBaseUrl() + "oss/");
        String url = storeUrl + userId + "_" + System.currentTimeMillis() + ".jpg";
        Request request = new Request.Builder()
                .url(url)
                .put(RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        new Thread(() -> {
            try (Response response = client.newCall(request).execute()) {
                Log.d("OssUtils", "upload " + url + " -> " + response.code());
            } catch (IOException e) {
                Log.e("OssUtils", "upload " + url + " failed", e);
            }
        }).start();
        return url;
    }
}
