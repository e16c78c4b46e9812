/*
 * Pairs the source of remote version information with the app's own update handler. Each IUpdater
 * call is forwarded unchanged to the wrapped handler, so an UpdateSetting can stand wherever an
 * IUpdater is expected.
 */
package com.syrinor.appstore.utils.update;

/**
 * 更新配置：ICheckUpdate 提供远程版本信息，IUpdater 是 app 在各种更新情况下的处理
 */
public class UpdateSetting implements IUpdater {

  private final ICheckUpdate mCheckUpdate;
  private final IUpdater mUpdater;

  public UpdateSetting(ICheckUpdate checkUpdate, IUpdater updater) {
    this.mCheckUpdate = checkUpdate;
    this.mUpdater = updater;
  }

  public ICheckUpdate getCheckUpdate() {
    return mCheckUpdate;
  }

  @Override public void update() {
    mUpdater.update();
  }

  @Override public void forciblyUpdate() {
    mUpdater.forciblyUpdate();
  }

  @Override public void silentUpdate() {
    mUpdater.silentUpdate();
  }

  @Override public void noUpdate() {
    mUpdater.noUpdate();
  }
}
