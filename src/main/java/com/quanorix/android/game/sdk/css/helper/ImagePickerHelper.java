/*
 * Lets callers pick images from the system content picker without handling onActivityResult
 * themselves. pick adds a headless PickFragment to the activity, the fragment starts the picker in
 * onCreate, and its onActivityResult removes the fragment and passes the returned Intent to the
 * singleton's onPicked. onPicked turns each returned Uri into an ImageItem, copying non-file URIs
 * into the cache so each item has a local path, and appends them to the shared list. The listener
 * receives only the items from the current pick.
 */
package com.quanorix.android.game.sdk.css.helper;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.quanorix.android.game.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens the system picker for images and keeps the one live list of picked images: each pick adds its items and
 * then reports them. A cancelled pick reports nothing.
 */
public class ImagePickerHelper {

    private static final ImagePickerHelper INSTANCE = new ImagePickerHelper();
    private static final String FRAGMENT_TAG = "jk_css_image_picker";
    /**
     * PickFragment matches this code in onActivityResult and ignores any other result.
     */
    private static final int REQUEST_PICK = 7101;

    /**
     * Only ever appended to in this class; getLastPickImageList returns this live list itself, so
     * holders see later picks.
     */
    private final ArrayList<ImageItem> mLastPickImageList = new ArrayList<>();

    public interface OnImagePickListener {
        void onPickCompleted(ArrayList<ImageItem> images);
    }

    public static ImagePickerHelper getInstance() {
        return INSTANCE;
    }

    public ArrayList<ImageItem> getLastPickImageList() {
        return mLastPickImageList;
    }

    public void pick(Activity activity, OnImagePickListener listener) {
        PickFragment fragment = new PickFragment();
        fragment.mListener = listener;
        // commitAllowingStateLoss avoids the IllegalStateException that a plain commit throws
        // after onSaveInstanceState; the fragment has no view and exists only to start the picker
        // and receive its result.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private ArrayList<ImageItem> onPicked(Activity activity, Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // A multi-select result arrives in ClipData, while a single pick may only set getData, so
        // both are checked; a result with neither gives an empty list.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (Uri uri : uris) {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(activity, uri);
            String mimeType = activity.getContentResolver().getType(uri);
            if (mimeType == null) {
                // When the resolver knows no type, the type is guessed from the URI's extension,
                // so ".png" gives image/png; with no extension the type stays null.
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
            }
            picked.add(new ImageItem(path, uri, mimeType));
        }
        mLastPickImageList.addAll(picked);
        return picked;
    }

    /**
     * Copies a pick that is not a file (the picker answers openable content) into the cache dir under its display
     * name, so that it uploads as a file; "" when it cannot be read.
     */
    private static String copyToCache(Activity activity, Uri uri) {
        try (Cursor c = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
             InputStream in = activity.getContentResolver().openInputStream(uri)) {
            c.moveToFirst();
            // Any failure here, such as a null cursor or no first row, lands in the catch and
            // gives "". new File(name).getName() keeps only the last part of the display name, so
            // "a/b.jpg" becomes cacheDir/b.jpg, and a later pick with the same name overwrites it.
            File file = new File(activity.getCacheDir(), new File(c.getString(0)).getName());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return file.getPath();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Headless fragment that starts the picker and receives its result.
     */
    public static class PickFragment extends Fragment {
        OnImagePickListener mListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Activity activity = getActivity();
            // The fragment removes itself before any early return, so a cancelled or failed pick
            // still leaves no fragment behind.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || activity == null) {
                return;
            }
            ArrayList<ImageItem> picked = INSTANCE.onPicked(activity, data);
            if (mListener != null) {
                mListener.onPickCompleted(picked);
            }
        }
    }
}
