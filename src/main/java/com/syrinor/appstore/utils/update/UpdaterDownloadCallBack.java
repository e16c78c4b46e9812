/*
 * Listens for system download-complete broadcasts and keeps only the one whose id matches the
 * update download id stored in Updater's preferences. If that download succeeded, it records the
 * local URI through Updater and passes it to the optional listener. start must be called first,
 * and it registers the receiver on the given context.
 */
package com.syrinor.appstore.utils.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;

/**
 * 监听 Updater 的下载任务，下载成功后记录文件并回调文件地址
 */
public class UpdaterDownloadCallBack extends BroadcastReceiver {

  private final Context mContext;
  private OnDownloadComplete mOnDownloadComplete;

  public interface OnDownloadComplete {
    void filePath(String path);
  }

  public UpdaterDownloadCallBack(Context context) {
    this.mContext = context;
  }

  public UpdaterDownloadCallBack setOnDownloadComplete(OnDownloadComplete onDownloadComplete) {
    this.mOnDownloadComplete = onDownloadComplete;
    return this;
  }

  /**
   * 开始监听下载完成的广播
   */
  public void start() {
    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // From Android 13 the exported flag is passed so that broadcasts sent by the download
      // service, which runs in another process, can reach this receiver.
      mContext.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    } else {
      mContext.registerReceiver(this, filter);
    }
  }

  @Override public void onReceive(Context context, Intent intent) {
    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
    long updateId = context.getSharedPreferences(Updater.PREFERENCES_NAME, Context.MODE_PRIVATE)
        .getLong(Updater.KEY_VERSION_DOWNLOAD_ID, 0);
    // The stored id defaults to 0 when no update was started, and a missing extra gives -1, so the
    // <= 0 check rejects both cases; any other download's id fails the comparison.
    if (id <= 0 || id != updateId) {
      return;//不是更新的下载任务
    }
    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
    String localUri = null;
    try {
      // moveToFirst fails when the download is no longer known, and only a successful status
      // yields a URI, so a failed download leaves localUri null.
      if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
          == DownloadManager.STATUS_SUCCESSFUL) {
        localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
      }
    } finally {
      cursor.close();
    }
    if (null == localUri) {
      return;//下载失败
    }
    Updater.getInstance().saveDownTaskInfo(localUri);
    if (null != mOnDownloadComplete) {
      mOnDownloadComplete.filePath(localUri);
    }
  }
}
