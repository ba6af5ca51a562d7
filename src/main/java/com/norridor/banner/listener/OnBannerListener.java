package com.norridor.banner.listener;

/**
 * Receives a tap on a banner page: the page's item and its position in the adapter's list.
 */
public interface OnBannerListener {
    void OnBannerClick(Object data, int position);
}
