/*
 * Decides once, in init, whether the installed app is older than a remote version, dispatches to
 * the setting's callbacks, and downloads the package through the system DownloadManager. init must
 * run first, as it sets the application, preferences editor and DownloadManager used everywhere
 * else. updateSelf asks isNeedsDownRemote whether a complete file for the same version and URL is
 * recorded in preferences, then installs that file or enqueues a fresh download.
 */
package com.syrinor.appstore.utils.update;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.net.URI;

/**
 * 这里主要是提供检测的机制
 */
public class Updater {

  /**
   * Preference keys describing the last download; the saved version code and URL are matched
   * against the current remote ones.
   */
  private final static String KEY_VERSION_CODE = "mdl:update:key:version_code";
  public final static String KEY_VERSION_DOWNLOAD_ID = "mdl:update:key:download_id";
  private final static String KEY_VERSION_DOWNLOAD_URL = "mdl:update:key:download_url";
  private final static String KEY_DOWNLOAD_COMPLETE_PATH = "mdl:download:key:complete:path";
  private final static String UPDATE_DOWNLOAD_PATH = "update_download.apk";

  private static Updater instance;
  private UpdateSetting mUpdateSetting;
  private DownloadManager mDownManage;
  private Application mApp;

  private boolean mIsForceUpdate;

  private boolean mIsNeedUpdate;//是否需要更新
  private String mStrRemotePackName;//备用，防止串包
  private int mIntRemoteVersion;
  private String mStrUpdateUrl;

  private boolean mIsMobileUpdate = true;//是否允许使用流量下载

  private SharedPreferences.Editor mEditor;
  final static String PREFERENCES_NAME = "mdl_update";
  /**
   * In-memory id of the task this instance enqueued; 0 means none, and it is not read back from
   * preferences.
   */
  private long mLongDownTaskId = 0l;

  public static synchronized Updater getInstance() {
    if (null == instance) {
      instance = new Updater();
    }
    return instance;
  }

  /**
   * 更新初始化
   */
  public void init(Application application, UpdateSetting updateSetting) {
    this.mApp = application;
    mEditor = mApp.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
    this.mUpdateSetting = updateSetting;
    mDownManage = (DownloadManager) mApp
        .getSystemService(Context.DOWNLOAD_SERVICE);

    // Registers a download listener that passes the reported path straight to the installer.
    new UpdaterDownloadCallBack(mApp).setOnDownloadComplete(new
        UpdaterDownloadCallBack.OnDownloadComplete() {
          @Override public void filePath(String path) {
            DefaultPackageInstaller.installApk(mApp, path);
          }
        }).start();

    ICheckUpdate iCheckUpdate = updateSetting.getCheckUpdate();
    mIsForceUpdate = iCheckUpdate.isForciblyUpdate();
    mIntRemoteVersion = iCheckUpdate.updateVC();
    mStrRemotePackName = iCheckUpdate.updatePN();
    mStrUpdateUrl = iCheckUpdate.updateURL();
    // Missing values are logged and replaced by empty strings, so later equals and startsWith
    // calls never see null; an empty package name skips the package check and an empty URL stops
    // updateSelf from enqueueing.
    if (TextUtils.isEmpty(mStrRemotePackName)) {
      new IllegalArgumentException("you are not setting package name, your update will fail ").printStackTrace();
      mStrRemotePackName = "";
    }
    if (TextUtils.isEmpty(mStrUpdateUrl)) {
      new IllegalArgumentException("you update url is error, please check! ").printStackTrace();
      mStrUpdateUrl = "";
    }
    // The need-to-update flag is computed only here.
    checkUpdate();//检查是否需要更新
  }

  /**
   * 安装完成的安装包
   */
  public void installUpdateApk() {
    // Installs the path stored by saveDownTaskInfo, or an empty path if none was saved.
    DefaultPackageInstaller.installApk(mApp,
        mApp.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_DOWNLOAD_COMPLETE_PATH, ""));
  }

  /**
   * 开始更新
   */
  public void update(boolean isSilentUpdate) {
    // A forced update overrides the silent flag.
    if (null != mUpdateSetting) {
      if (mIsNeedUpdate) {
        if (mIsForceUpdate) {
          mUpdateSetting.forciblyUpdate();
        } else {
          if (isSilentUpdate) {
            mUpdateSetting.silentUpdate();
          } else {
            mUpdateSetting.update();
          }
        }
      } else {
        mUpdateSetting.noUpdate();
      }
    } else {
      new NullPointerException("your Updater is null").printStackTrace();
    }
  }

  /**
   * 检测更新
   */
  private boolean checkUpdate() {
    try {
      // Example: installed versionCode 5 and remote 7 gives true unless a nonempty remote package
      // name differs from the installed one; equal codes give false. If the package info can't be
      // read, the flag keeps its previous value.
      PackageInfo packageInfo = mApp.getPackageManager()
          .getPackageInfo(mApp.getPackageName(), PackageManager.GET_PERMISSIONS);
      if (TextUtils.isEmpty(mStrRemotePackName)) {
        mIsNeedUpdate = packageInfo.versionCode < mIntRemoteVersion;
      } else {
        mIsNeedUpdate = packageInfo.packageName.equals(mStrRemotePackName) && packageInfo.versionCode < mIntRemoteVersion;
      }
    } catch (Exception e) {
      new NullPointerException("\u5305\u540d\u4fe1\u606f\u4e0d\u5b58\u5728\uff1a" + mApp.getPackageName()).printStackTrace();
    }
    return mIsNeedUpdate;
  }

  /*
   * 保存下载任务
   */
  public void saveDownTaskInfo(String localFilePath) {
    // Also resets the stored task id to 0, so isNeedsDownRemote finds no task to cancel.
    mEditor.putInt(KEY_VERSION_CODE, mIntRemoteVersion)
        .putString(KEY_VERSION_DOWNLOAD_URL, mStrUpdateUrl)
        .putLong(KEY_VERSION_DOWNLOAD_ID, 0)
        .putString(KEY_DOWNLOAD_COMPLETE_PATH, localFilePath)
        .commit();
  }

  /*
   * 是否需要重新下载；如果已下载的包不是本次需要的包或不完整，就清除旧的记录和下载任务
   */
  public boolean isNeedsDownRemote() {
    // Example: matching saved version and URL and a 2048-byte file at the saved path return false;
    // a file of 1024 bytes or less, a missing file or any mismatch returns true and wipes the
    // record.
    boolean isNotNeed = false;
    SharedPreferences sp = mApp.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    //如果当前需要下载的远程版本号和下载地址与已保存的一致，且文件存在，就说明这个包已经下载成功了
    if (mIntRemoteVersion == sp.getInt(KEY_VERSION_CODE, -1)
        && mStrUpdateUrl.equals(sp.getString(KEY_VERSION_DOWNLOAD_URL, "-1"))) {
      String localfile = sp.getString(KEY_DOWNLOAD_COMPLETE_PATH, "");
      if (!TextUtils.isEmpty(localfile)) {
        // The saved path must be a file: URI string, since File(URI) rejects plain paths.
        File file = new File(URI.create(localfile));
        isNotNeed = (file.exists() && file.length() > 1024l);
      }
    }
    if (!isNotNeed) {
      //清除已保存的下载记录及下载任务
      mEditor.remove(KEY_VERSION_CODE).remove(KEY_VERSION_DOWNLOAD_URL)
          .remove(KEY_DOWNLOAD_COMPLETE_PATH).commit();
      if (sp.getLong(KEY_VERSION_DOWNLOAD_ID, 0) != 0) {
        mDownManage.remove(sp.getLong(KEY_VERSION_DOWNLOAD_ID, 0));
        mEditor.remove(KEY_VERSION_DOWNLOAD_ID).commit();
      }
    }
    return !isNotNeed;
  }


  /**
   * DownloadMangage的具体下载请求
   */
  private DownloadManager.Request makeDownRequest(String updateURL) {

    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateURL));

    // With the flag true, as it starts, mobile data and roaming are allowed; otherwise only Wi-Fi.
    if (mIsMobileUpdate) {
      request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
      request.setAllowedOverRoaming(true);//漫游情况也可更新
    } else {
      request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI); // 有些用户是不允许走流量下载的
    }

    //提示信息
    request.setTitle("\u6b63\u5728\u4e3a\u60a8\u4e0b\u8f7d\u6700\u65b0\u5305");

    //规定下载路径，放在Android/data/包名/files
    File file = new File(mApp.getExternalFilesDir(null).getAbsolutePath() + File.separator + UPDATE_DOWNLOAD_PATH);
    // Every download targets the same name, so only the newest package is kept.
    file.delete();//只保留最新的，旧的删除

    request.setDestinationInExternalFilesDir(mApp, null, UPDATE_DOWNLOAD_PATH);
    return request;
  }


  /**
   * 检测远程版本号，开始更新
   */
  public boolean updateSelf(boolean isVisible) {//DownloadManager是否显示下载提示
    // Returns false when a download was needed, even if the URL didn't start with http and nothing
    // was enqueued; returns true only after installing the existing complete file.
    if (isNeedsDownRemote()) {
      if (!TextUtils.isEmpty(mStrUpdateUrl) && mStrUpdateUrl.startsWith("http")) {
        //使用downloadmanager在后台下载
        DownloadManager.Request request = makeDownRequest(mStrUpdateUrl);
        request.setVisibleInDownloadsUi(isVisible);//DownloadManager是否显示下载提示
        //如果已有下载任务，先删除
        if (mLongDownTaskId > 0) {
          mDownManage.remove(mLongDownTaskId);
        }
        mLongDownTaskId = mDownManage.enqueue(request);
        // Persisting the id lets a later isNeedsDownRemote cancel this task.
        mEditor.putLong(KEY_VERSION_DOWNLOAD_ID, mLongDownTaskId).apply();
      }
      return false;
    } else
    {
      //直接安装apk
      Updater.getInstance().installUpdateApk();
    }
    return true;
  }


  /**
   * Queries the task this instance enqueued, id 0 before any; the caller must close the cursor.
   */
  public Cursor getCurrentDownTask() {
    DownloadManager.Query query = new DownloadManager.Query();
    query.setFilterById(mLongDownTaskId);
    return mDownManage.query(query);
  }



}
