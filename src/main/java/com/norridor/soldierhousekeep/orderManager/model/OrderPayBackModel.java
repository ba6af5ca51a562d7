package com.norridor.soldierhousekeep.orderManager.model;

import android.app.Activity;

/**
 * The order being paid, kept on CommonCode while the payment runs. Only typeContext, the kind of
 * screen that started the payment (3 = the order payment screen), is read back, by
 * BuyResultActivity; the order id, amount and screen are not kept.
 */
public class OrderPayBackModel {

    private final int typeContext;

    public OrderPayBackModel(String orderId, String money, int typeContext, Activity activity) {
        this.typeContext = typeContext;
    }

    public int getTypeContext() {
        return typeContext;
    }
}
