/*
 * Holds one required file: its data, MD5 and SHA-256 digest strings, a signature and a version.
 * Nothing here computes or checks the digests or the signature; they pass through as the strings
 * they were set to.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendWhiteListReaderRequiredEntitiesFileDTO {

    private String mData;
    private String mMd5;
    private String mSha256;
    private String mSignature;
    private String mVersion;

    public String getData() { return mData; }
    public void setData(String data) { mData = data; }
    public String getMd5() { return mMd5; }
    public void setMd5(String md5) { mMd5 = md5; }
    public String getSha256() { return mSha256; }
    public void setSha256(String sha256) { mSha256 = sha256; }
    public String getSignature() { return mSignature; }
    public void setSignature(String signature) { mSignature = signature; }
    public String getVersion() { return mVersion; }
    public void setVersion(String version) { mVersion = version; }
}
