// Stand-in for the missing ad SDK's reward video listener.
package com.dorvero.android.ads.reward;

public interface RewardVideoListener {
    boolean handleAdInterruptedPopup(String message, String title);

    boolean handleImpressionCapPopup();

    boolean handleNoFillPopup(String message, String title);

    boolean handleShowPostPopup(String message, String title);

    boolean handleShowPrePopup(String message, String title);
}
