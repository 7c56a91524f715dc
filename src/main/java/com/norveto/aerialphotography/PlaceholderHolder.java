/*
 * Final class that declares no fields, methods or constructors.
 */
package com.norveto.aerialphotography;

public final class PlaceholderHolder {
}
