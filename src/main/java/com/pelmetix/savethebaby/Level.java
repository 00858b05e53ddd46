/*
 * Three ordered level constants: Low, Medium, High.
 */
package com.pelmetix.savethebaby;

public enum Level {
    Low,
    Medium,
    High
}
