package com.norridor.soldierhousekeep.BaseViewManager;

/**
 * 基类：权限接口
 */

public interface IBasePermission {

    //同意
    void granted();

    //拒绝
    void denied();

}
