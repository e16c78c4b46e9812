/*
 * Resolves a content URI to a file path by querying its image data column, falling back to the
 * URI's own path when the query fails, and wraps that path in a File only when it names an
 * existing regular file.
 */
package com.syrinor.appstore.utils.update;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class UriUtils {

  /** Class has only static method */
  private UriUtils() {}

  /**
   * 通过URI拿到文件的绝对路径
   */
  public static String absoluteImagePath(Context ctx, Uri contentUri) {
    String urlPath;
    String[] projection = { MediaStore.Images.Media.DATA };
    // loadInBackground runs the query on the calling thread; a null cursor throws inside the try
    // and takes the fallback path.
    CursorLoader loader = new CursorLoader(ctx, contentUri, projection, null, null, null);
    Cursor cursor = loader.loadInBackground();
    try {
      int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
      cursor.moveToFirst();
      urlPath = cursor.getString(column_index);
    } catch (Exception e) {
      Log.w("UriUtils","Uri is file");
      urlPath = contentUri.getPath();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return urlPath;
  }

  public static File absoluteImageFile(Context context, Uri contentUri) {
    String path = UriUtils.absoluteImagePath(context, contentUri);
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    File file = new File(path);
    if (file.isDirectory() || !file.exists()) {
      Log.w("UriUtils","file can not found");
      return null;
    }
    return file;
  }

}
