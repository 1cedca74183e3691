// Stand-in for the com.yho.image picture selector (ImageSelectorUtils): the platform's image picker, one picture.
package com.yho.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageSelectorUtils {
    private static final int REQUEST_CODE = 0x1A5E;
    private static Context appContext;

    public static void showSimple(Context context) {
        appContext = context.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    /** The picked picture's file path; a content:// picture is copied into the cache dir first. */
    public static ArrayList<String> getImageSelectorList(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        ArrayList<String> list = new ArrayList<>();
        if ("file".equals(uri.getScheme())) {
            list.add(uri.getPath());
            return list;
        }
        if (appContext == null) {
            return null;
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(appContext.getContentResolver().getType(uri));
        File out = new File(appContext.getCacheDir(), "picked_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        list.add(out.getPath());
        return list;
    }
}
