// Stand-in for Huawei WearEngine (com.huawei.wearengine.p2p.Message), which no registry serves.
package com.huawei.wearengine.p2p;

import java.io.File;

/** A point-to-point message: bytes, or a file. */
public class Message {
    private final byte[] data;
    private final File file;

    private Message(byte[] data, File file) {
        this.data = data;
        this.file = file;
    }

    public byte[] getData() {
        return data;
    }

    public File getFile() {
        return file;
    }

    public static class Builder {
        private byte[] data;
        private File file;

        public Builder setPayload(byte[] data) {
            this.data = data;
            this.file = null;
            return this;
        }

        public Builder setPayload(File file) {
            this.file = file;
            this.data = null;
            return this;
        }

        public Message build() {
            return new Message(data, file);
        }
    }
}
