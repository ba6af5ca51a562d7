/*
 * Adds a no-more-data callback to the base view contract for paged lists.
 */
package com.norridor.soldierhousekeep.BaseViewManager;

/**
 * 基类：带列表的接口
 */

public interface IBaseListView<T> extends IBaseView<T> {

    //显示/隐藏加载中
    @Override
    void onShowLoading();

    @Override
    void onHideLoading();

    //网络异常
    @Override
    void onShowNetError();

    //显示刷新没有更多数据
    void onShowNoMore();

}
