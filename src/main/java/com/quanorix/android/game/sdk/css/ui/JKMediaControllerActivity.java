/*
 * Builds its view in code from the intent extras that startActivity copies in. The result is
 * either a video view with playback controls or an image view, filled according to the URI's
 * scheme.
 */
package com.quanorix.android.game.sdk.css.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows the "url" extra as an image or plays it as a video, by the "type" extra (guessed from the URL when absent).
 */
public class JKMediaControllerActivity extends Activity {

    public enum MediaType {
        IMG, VIDEO
    }

    /**
     * Built once from the application context and shared by later screens.
     */
    private static Picasso sPicasso;

    public static void startActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, JKMediaControllerActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        String type = getIntent().getStringExtra("type");
        // No URL means there is nothing to show, so the screen closes.
        if (url == null) {
            finish();
            return;
        }
        // A leading slash marks a local path, so "/sdcard/a.png" becomes a file URI.
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        if (type == null) {
            // The URL is lowercased first, so "clip.MP4" gives VIDEO and "photo.jpg" gives IMG.
            type = url.toLowerCase().matches(".*\\.(mp4|3gp|webm|mkv)$") ? MediaType.VIDEO.toString() : MediaType.IMG.toString();
        }
        // Any type other than the exact text VIDEO shows an image.
        if (MediaType.VIDEO.toString().equals(type)) {
            VideoView video = new VideoView(this);
            video.setMediaController(new MediaController(this));
            setContentView(video);
            video.setVideoURI(uri);
            video.start();
        } else {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            setContentView(image);
            // Web URLs load through Picasso, file URIs are decoded from their path, and other
            // schemes go to the ImageView.
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                if (sPicasso == null) {
                    sPicasso = new Picasso.Builder(getApplicationContext()).build();
                }
                sPicasso.load(uri).into(image);
            } else if ("file".equals(uri.getScheme())) {
                image.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
            } else {
                image.setImageURI(uri);
            }
        }
    }
}
