/*
 * Declares an empty class with no fields or methods.
 */
package com.garvinor.app;

public class MainRightNavigationActivity {
}
