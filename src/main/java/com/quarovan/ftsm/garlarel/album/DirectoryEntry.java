/*
 * Pairs a folder path with the ImageBucket of images found in that folder.
 */
package com.quarovan.ftsm.garlarel.album;

final class DirectoryEntry {
    public ImageBucket bucket;
    public String path;
}
