/*
 * Three quality settings: Normal, High, VeryHigh.
 */
package com.pelmetix.savethebaby;

public enum Quality {
    Normal,
    High,
    VeryHigh
}
