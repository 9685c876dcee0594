// Stand-in for the missing ad SDK's reward wallet element.
package com.dorvero.android.ads.wallet;

public class WalletElement {
}
