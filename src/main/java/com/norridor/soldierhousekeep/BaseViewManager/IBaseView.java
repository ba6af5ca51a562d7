/*
 * Callbacks a screen implements to show loading and network-error states.
 */
package com.norridor.soldierhousekeep.BaseViewManager;

public interface IBaseView<T> {

    //显示/隐藏加载中
    void onShowLoading();

    void onHideLoading();

    //网络异常
    void onShowNetError();

}
