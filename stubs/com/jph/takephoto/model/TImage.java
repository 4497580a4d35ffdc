// Stand-in for the TakePhoto library's TImage (com.jph.takephoto, not on Maven Central).
package com.jph.takephoto.model;

public class TImage {
    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
