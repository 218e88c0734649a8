/** Stand-in for PictureSelector 2.x's LocalMedia: one picked picture. The stand-in never compresses. */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String cutPath;
    private final boolean cut;

    public LocalMedia(String path, String cutPath, boolean cut) {
        this.path = path;
        this.cutPath = cutPath;
        this.cut = cut;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public boolean isCut() {
        return cut;
    }

    public String getCompressPath() {
        return null;
    }

    public boolean isCompressed() {
        return false;
    }
}
