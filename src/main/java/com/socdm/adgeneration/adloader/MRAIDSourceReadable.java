/*
 * Declares one method that returns MRAID source as a String.
 */
package com.socdm.adgeneration.adloader;

public interface MRAIDSourceReadable {
    String readMRAIDSource();
}
