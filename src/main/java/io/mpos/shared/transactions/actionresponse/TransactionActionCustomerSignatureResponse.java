/*
 * Holds a customer signature response: whether it was verified, whether the signature is made on
 * the receipt, and the signature image as PNG bytes.
 */
package io.mpos.shared.transactions.actionresponse;

import android.graphics.Bitmap;

import io.mpos.transactions.actionresponse.TransactionActionResponse;

import java.io.ByteArrayOutputStream;

public class TransactionActionCustomerSignatureResponse extends TransactionActionResponse  {

	/**
	 * PNG bytes of the bitmap; stays null when onReceipt is true or no bitmap is given.
	 */
	private byte[] mSignature;
	private boolean mVerified;
	private boolean mOnReceipt;
	
	public TransactionActionCustomerSignatureResponse(Bitmap signature, boolean verified, boolean onReceipt) {

		// A verified on-screen signature needs an image; an unverified one, or one on the receipt,
		// may come without it.
		if (signature == null && verified && !onReceipt) {
			throw new IllegalArgumentException("you must provide a signature!");
		}
		// With onReceipt true a given bitmap is ignored and nothing is compressed.
		if (!onReceipt && signature != null) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			signature.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			mSignature = outputStream.toByteArray();
		}
		mVerified = verified;
		mOnReceipt = onReceipt;
	}

	public byte[] getSignature() {
		return mSignature;
	}

	public boolean isVerified() {
		return mVerified;
	}

	public void setVerified(boolean verified) {
		mVerified = verified;
	}

	public boolean isOnReceipt() {
		return mOnReceipt;
	}

	public void setOnReceipt(boolean onReceipt) {
		mOnReceipt = onReceipt;
	}
}
