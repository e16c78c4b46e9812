/*
 * Callbacks for the four update outcomes: normal, forced, silent and no update needed.
 */
package com.syrinor.appstore.utils.update;

public interface IUpdater {

    /**
     * 普通更新时使用；
     */
    void update();

    /**
     *
     * 强制更新时使用
     */
    void forciblyUpdate();

    /**
     * 静默更新时使用
     */
    void silentUpdate();

    /**
     * 不需要更新的时候执行
     */
    void noUpdate();



}
