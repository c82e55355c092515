/*
 * An empty class with no fields or methods, so it has no behavior.
 */
package com.garvinor.services.notifications;

public class MFPGCMIntentService {
}
