/*
 * Supplies the remote update facts: whether the update is forced, its version code, expected
 * package name and download URL.
 */
package com.syrinor.appstore.utils.update;

public interface ICheckUpdate {

  /**
   * 是否强制更新
   */
  boolean isForciblyUpdate();

  /**
   * 远程版本号，高于当前版本号时需要更新
   */
  int updateVC();


  /**
   * 当配了就会让更新的包名和当前包名进行比对，免得app打包搞串了，安全机制
   */
  String updatePN();

  /**
   * 获取更新地址
   */
  String updateURL();


}
