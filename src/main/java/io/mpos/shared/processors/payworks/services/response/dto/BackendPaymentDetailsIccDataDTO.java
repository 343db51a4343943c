/*
 * Holds the four ICC values ARQC, ARPC, AAC and TC as unparsed strings, each null until set.
 * Nothing here checks their format or which of them are present.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendPaymentDetailsIccDataDTO {

    private String mArqc;
    private String mArpc;
    private String mAac;
    private String mTc;

    public String getArqc() { return mArqc; }
    public void setArqc(String arqc) { mArqc = arqc; }
    public String getArpc() { return mArpc; }
    public void setArpc(String arpc) { mArpc = arpc; }
    public String getAac() { return mAac; }
    public void setAac(String aac) { mAac = aac; }
    public String getTc() { return mTc; }
    public void setTc(String tc) { mTc = tc; }
}
