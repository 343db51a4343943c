/*
 * Describes a file exchanged with an accessory by its name, raw bytes and an optional MD5 text,
 * and all three can be changed after construction.
 */
package io.mpos.shared.accessories.modules;

public class AccessoryFile {

    private String mFilename;
    private byte[] mPayload;
    /**
     * The constructor does not set it, so it is null until setMD5 is called.
     */
    private String mMD5;

    public AccessoryFile(String pFilename, byte[] pPayload) {
        mFilename = pFilename;
        mPayload = pPayload;
    }

    public String getFilename() {
        return mFilename;
    }

    public void setFilename(String pFilename) {
        this.mFilename = pFilename;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    public void setPayload(byte[] pPayload) {
        this.mPayload = pPayload;
    }

    public String getMD5() {
        return mMD5;
    }

    public void setMD5(String pMD5) {
        this.mMD5 = pMD5;
    }

    @Override
    public String toString() {
        // Prints the payload length instead of its bytes, and the text null! when there is no
        // payload.
        return "AccessoryFile{" +
                "mFilename='" + mFilename + '\'' +
                ", mPayload.length=" + (mPayload != null ? mPayload.length : "null!") +
                ", mMD5='" + mMD5 + '\'' +
                '}';
    }
}
