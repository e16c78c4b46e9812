/*
 * Resolves a downloaded file's URI to a local file and hands it to the system package installer
 * with a view intent; nothing happens when the URI does not resolve to a file.
 */
package com.syrinor.appstore.utils.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 调起系统安装器安装下载好的包
 */
public class DefaultPackageInstaller {

  private final static String APK_MIME_TYPE = "application/vnd.android.package-archive";

  private DefaultPackageInstaller() {}

  /**
   * @param path 下载完成的文件地址（file://...），没有文件时不安装
   */
  public static void installApk(Context context, String path) {
    File apk = UriUtils.absoluteImageFile(context, Uri.parse(path));
    if (null == apk) {
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
    // Starting an activity from a context that is not an Activity, such as the application
    // context, requires this flag.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
