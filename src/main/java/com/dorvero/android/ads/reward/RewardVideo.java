/*
 * Holds one rewarded video's state: the wallet element given at construction, an optional delegate
 * and an optional custom data map, each set and read directly without checks.
 */
package com.dorvero.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.wallet.WalletElement;

import java.util.Map;

public class RewardVideo {
    private RewardVideoDelegate delegate;
    private WalletElement walletElement;
    /**
     * Null until setCustomData is called; the caller's map is stored by reference, so later
     * changes to it show through getCustomData.
     */
    private Map<String, String> customData;

    public RewardVideo(Context context, WalletElement walletElement) {
        this.walletElement = walletElement;
        Log.i("vmax", "RewardVideo ");
    }

    public Map<String, String> getCustomData() {
        return customData;
    }

    public RewardVideoDelegate getDelegate() {
        return delegate;
    }

    public WalletElement getWalletElement() {
        return walletElement;
    }

    public void setCustomData(final Map<String, String> customData)
    {
        this.customData = customData;
    }

    public void setDelegate(RewardVideoDelegate delegate) {
        this.delegate = delegate;
        Log.i("vmax", "RewardVideo setDelegate");
    }
}
