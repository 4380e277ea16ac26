/*
 * Strategy for carrying out the load that a FetchRequest describes.
 */
package com.qualator.wdimage.imagelib.fetch;

public interface Fetcher {
    void fetch(FetchRequest request);
}
