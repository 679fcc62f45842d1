/*
 * Fetches an image from a URL and sets it on an ImageView: the download runs on the caller's
 * thread, the update on the view's thread through post. As a Runnable it loads the icon at index
 * in config.icons.
 */
package com.tnkfactory.ad.pub.event;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdConfig;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one video icon's image and sets it on the view. Run it off the main thread.
 */
public final class IconLoader implements Runnable {
    public final AdConfig config;
    public final int index;
    public final ImageView imageView;

    public IconLoader(AdConfig config, int index, ImageView imageView) {
        this.config = config;
        this.index = index;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // index must lie within config.icons; the lookup is outside load's try, so a bad index
        // throws.
        load(config.icons.get(index).url, imageView);
    }

    /**
     * Downloads an image on the calling thread and sets it on the view on the main thread.
     */
    public static void load(String url, final ImageView view) {
        try {
            InputStream in = new URL(url).openStream();
            // decodeStream gives null for data it cannot decode, which then clears the view's
            // image.
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {
            Logger.e("image failed : " + url + " " + e);
        }
    }
}
