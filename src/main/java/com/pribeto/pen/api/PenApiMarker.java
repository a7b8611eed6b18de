/*
 * Empty class with no fields or methods of its own.
 */
package com.pribeto.pen.api;

public class PenApiMarker {
}
