/*
 * A two-value enum naming a subscribe or an unsubscribe action.
 */
package com.garvinor.services.notifications.hms;

public enum HMSSubscription {
    SUBSCRIBE, UNSUBSCRIBE
}
