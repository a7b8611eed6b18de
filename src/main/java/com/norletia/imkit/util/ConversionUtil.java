/*
 * Declares an empty utility class with no fields or methods.
 */
package com.norletia.imkit.util;

public class ConversionUtil {
}
