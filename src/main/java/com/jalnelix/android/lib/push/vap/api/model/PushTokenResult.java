package com.jalnelix.android.lib.push.vap.api.model;

import java.io.Serializable;

/**
 * Answer to a push token upload; it carries nothing the client reads.
 */
public class PushTokenResult implements Serializable {
}
