package com.jalnelix.wdupdate.lib.update;

/**
 * Result of an update check: the update type (500 when no offer was found) and the offer.
 */
public interface UpdateListener {
    void onCheckResult(int code, UpdateResponse response);
}
