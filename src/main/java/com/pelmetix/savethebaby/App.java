/*
 * Application class for the game; it inherits all its behaviour from ExApplication.
 */
package com.pelmetix.savethebaby;

import tiny.lib.misc.ExApplication;

public class App extends ExApplication {
}
