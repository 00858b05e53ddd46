/*
 * An empty final class with no fields or methods.
 */
package com.pelmetix.savethebaby;

public final class Defaults {
}
