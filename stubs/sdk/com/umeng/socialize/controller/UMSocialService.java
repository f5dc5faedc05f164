// Stand-in for the Umeng social SDK's share controller: a share opens no platform and sends
// nothing; it is written to the log and kept in getShared(), newest last.
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    /** One share as it was posted: platform, text, link and image (a File, Bitmap or drawable id). */
    public static final class Share {
        public final String platform;
        public final String text;
        public final String url;
        public final Object image;

        Share(String platform, String text, String url, Object image) {
            this.platform = platform;
            this.text = text;
            this.url = url;
            this.image = image;
        }
    }

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final List<Share> shared = new ArrayList<Share>();
    private String text;
    private String url;
    private Object image;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setTargetUrl(String url) {
        this.url = url;
    }

    public void setShareImage(Object image) {
        this.image = image;
    }

    public synchronized void postShare(Context context, String platform) {
        shared.add(new Share(platform, text, url, image));
        Log.i("UMSocialService", descriptor + " share to " + platform + ": " + text + " " + url + " " + image);
    }

    public synchronized List<Share> getShared() {
        return new ArrayList<Share>(shared);
    }
}
