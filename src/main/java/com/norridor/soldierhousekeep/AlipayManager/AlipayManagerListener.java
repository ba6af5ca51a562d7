/*
 * Receives AlipayManagerCenter's payment outcome on the main thread; a failure carries a message
 * for the user.
 */
package com.norridor.soldierhousekeep.AlipayManager;

public interface AlipayManagerListener {
    void alipayGoodsSuccess();

    void alipayGoodsFailed(String msg);
}
