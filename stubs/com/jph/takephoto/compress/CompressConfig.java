// Stand-in for the TakePhoto library's CompressConfig (com.jph.takephoto, not on Maven Central):
// the stand-in camera's picture needs no compression, so the settings are not kept.
package com.jph.takephoto.compress;

public class CompressConfig {

    public static class Builder {
        public Builder setMaxSize(int maxSize) {
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            return this;
        }

        public Builder enableReserveRaw(boolean enableReserveRaw) {
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig();
        }
    }
}
