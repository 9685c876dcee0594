/*
 * Abstract base for reward video listeners that chooses the title and message for the pre, post,
 * interrupt and no-fill popups. Each handler writes its texts into public static fields, so every
 * instance shares them and the last call wins. When VmaxAdView.isUnityPresent is set and a context
 * exists, texts come from the app's string resources. Otherwise they come from the arguments, with
 * fixed defaults.
 */
package com.dorvero.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdView;

public abstract class RewardVideoDelegate implements RewardVideoListener {
    private Context context;
    /**
     * The angle-bracket tokens stay in the text as they are; no code here replaces them.
     */
    public static String preMessage = "Watch the video and earn <rewardAmt> <currencyName>";
    public static String preTitle = "Watch Video";
    public static String postMessage = "You've earned <rewardAmt> <currencyName>";
    public static String postTitle = "Video Complete";
    public static String interruptMessage = "You might lose your reward? Are you sure you want to skip";
    public static String interruptTitle = "Alert";
    public static String noFillMessage = "No Video available at the moment!";
    public static String noFillTitle = "Alert";

    /**
     * The context may be null; the resource branch of every handler then stays off, even under
     * Unity.
     */
    public RewardVideoDelegate(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleAdInterruptedPopup(String message, String title) {
        Log.i("vmax", "RewardVideoDelegate handleAdInterruptedPopup");
        boolean isTitleAndMsgSet = false;
        boolean isTitlePresent = false;
        boolean isMsgPresent = false;
        // Both conditions are needed: with no context the plain-text branch below runs even when
        // Unity is present.
        if (VmaxAdView.isUnityPresent && context != null) {
            // Under Unity the texts come from the app's string resources
            if ((message != null) && (!message.equals(""))) {
                // The argument only acts as a switch: a non-empty message loads the
                // interruptPopupMessage resource, looked up by name in the host app's package, and
                // discards the argument's text. A null or empty argument keeps the earlier static
                // value, and the flags stay false, so this branch always returns false.
                interruptMessage = context.getResources().getString(context.getResources().getIdentifier("interruptPopupMessage",
                        "string", context.getPackageName()));
            }

            if ((title != null) && (!title.equals(""))) {
                interruptTitle = context.getResources().getString(context.getResources().getIdentifier("interruptPopupTitle",
                        "string", context.getPackageName()));
            }
        } else {
            // Unlike the Unity branch, an empty or null argument resets the field to its default
            // rather than keeping a value from an earlier call.
            if (message != null && !message.equals("")) {
                interruptMessage = message;
                isMsgPresent = true;
            } else
                interruptMessage = "You might lose your reward? Are you sure you want to skip";

            if (title != null && !title.equals("")) {
                interruptTitle = title;
                isTitlePresent = true;
            } else
                interruptTitle = "Alert";
        }
        Log.i("vmax", "RewardVideoDelegate handleAdInterruptedPopup message: " + message);
        Log.i("vmax", "RewardVideoDelegate handleAdInterruptedPopup title: " + title);
        // Example outside Unity: handleAdInterruptedPopup("Skip?", null) sets interruptMessage to
        // Skip? and resets interruptTitle to Alert, returning false; only two non-empty texts give
        // true.
        if (isMsgPresent && isTitlePresent)
            isTitleAndMsgSet = true;
        return isTitleAndMsgSet;
    }

    @Override
    public boolean handleImpressionCapPopup() {
        Log.i("vmax", "RewardVideoDelegate handleImpressionCapPopup");
        // Always false, and no popup text is changed for the impression cap case.
        return false;
    }

    @Override
    public boolean handleNoFillPopup(String message, String title) {
        Log.i("vmax", "RewardVideoDelegate handleNoFillPopup");
        boolean isTitleAndMsgSet = false;
        boolean isTitlePresent = false;
        boolean isMsgPresent = false;

        // Same scheme as the interrupt handler, using the noFillPopupMessage and noFillPopupTitle
        // resources under Unity and the no-fill defaults otherwise.
        if (VmaxAdView.isUnityPresent && context != null) {
            if ((message != null) && (!message.equals(""))) {
                noFillMessage = context.getResources().getString(context.getResources().getIdentifier("noFillPopupMessage",
                        "string", context.getPackageName()));
            }

            if ((title != null) && (!title.equals(""))) {
                noFillTitle = context.getResources().getString(context.getResources().getIdentifier("noFillPopupTitle",
                        "string", context.getPackageName()));
            }
        } else {
            if (message != null && !message.equals("")) {
                noFillMessage = message;
                isMsgPresent = true;
            } else
                noFillMessage = "No Video available at the moment!";
            if (title != null && !title.equals("")) {
                noFillTitle = title;
                isTitlePresent = true;
            } else
                noFillTitle = "Alert";
        }
        Log.i("vmax", "RewardVideoDelegate handleNoFillPopup message: " + message);
        Log.i("vmax", "RewardVideoDelegate handleNoFillPopup title: " + title);
        if (isMsgPresent && isTitlePresent)
            isTitleAndMsgSet = true;
        return isTitleAndMsgSet;
    }

    @Override
    public boolean handleShowPostPopup(String message, String title) {
        boolean isTitleAndMsgSet = false;
        boolean isTitlePresent = false;
        boolean isMsgPresent = false;
        // Same scheme again, with the postPopupMessage and postPopupTitle resources and the post
        // defaults.
        if (VmaxAdView.isUnityPresent && context != null) {
            if ((message != null) && (!message.equals(""))) {
                postMessage = context.getResources().getString(context.getResources().getIdentifier("postPopupMessage",
                        "string", context.getPackageName()));
            }

            if ((title != null) && (!title.equals(""))) {
                postTitle = context.getResources().getString(context.getResources().getIdentifier("postPopupTitle",
                        "string", context.getPackageName()));
            }
        } else {
            if (message != null && !message.equals("")) {
                postMessage = message;
                isMsgPresent = true;
            } else
                postMessage = "You've earned <rewardAmt> <currencyName>";
            if (title != null && !title.equals("")) {
                postTitle = title;
                isTitlePresent = true;
            } else
                postTitle = "Video Complete";
        }
        Log.i("vmax", "RewardVideoDelegate handleShowPostPopup");
        Log.i("vmax", "RewardVideoDelegate handleShowPostPopup message: " + message);
        Log.i("vmax", "RewardVideoDelegate handleShowPostPopup title: " + title);
        if (isMsgPresent && isTitlePresent)
            isTitleAndMsgSet = true;
        return isTitleAndMsgSet;
    }

    @Override
    public boolean handleShowPrePopup(String message, String title) {
        boolean isTitleAndMsgSet = false;
        boolean isTitlePresent = false;
        boolean isMsgPresent = false;
        // Example under Unity with a context: handleShowPrePopup("x", "") replaces preMessage with
        // the prePopupMessage resource, keeps preTitle unchanged, and returns false.
        if (VmaxAdView.isUnityPresent && context != null) {
            if ((message != null) && (!message.equals(""))) {
                preMessage = context.getResources().getString(context.getResources().getIdentifier("prePopupMessage",
                        "string", context.getPackageName()));
            }

            if ((title != null) && (!title.equals(""))) {
                preTitle = context.getResources().getString(context.getResources().getIdentifier("prePopupTitle",
                        "string", context.getPackageName()));
            }
        } else {
            if (message != null && !message.equals("")) {
                preMessage = message;
                isMsgPresent = true;
            } else
                preMessage = "Watch the video and earn <rewardAmt> <currencyName>";
            if (title != null && !title.equals("")) {
                preTitle = title;
                isTitlePresent = true;
            } else
                preTitle = "Watch Video";
        }
        Log.i("vmax", "RewardVideoDelegate handleShowPrePopup");
        Log.i("vmax", "RewardVideoDelegate handleShowPrePopup message: " + message);
        Log.i("vmax", "RewardVideoDelegate handleShowPrePopup title: " + title);
        // True means both caller texts were applied; default or resource texts never count.
        if (isMsgPresent && isTitlePresent)
            isTitleAndMsgSet = true;
        return isTitleAndMsgSet;
    }
}
