/*
 * Mocks the reader's encryption setup and challenge-response authentication, and every operation
 * answers from a runnable given to mMockDelay.runShort. initializeEncryption moves the PIN and
 * SRED states to AWAITING_KEYS and returns random key values. activateEncryption sets them back to
 * READY whatever keys it gets. The only state of its own is the challenge stored by
 * startAuthenticationChallenge, and each completion consumes it.
 */
package io.mpos.shared.mock;

import io.mpos.accessories.Accessory;
import io.mpos.errors.ErrorType;
import io.mpos.shared.accessories.AuthenticationChallenge;
import io.mpos.shared.accessories.EncryptionDetailsState;
import io.mpos.shared.accessories.modules.AbstractSecurityModule;
import io.mpos.shared.accessories.modules.AccessoryKeys;
import io.mpos.shared.accessories.modules.AccessoryKeysWrapper;
import io.mpos.shared.accessories.modules.listener.EncryptionActivateListener;
import io.mpos.shared.accessories.modules.listener.EncryptionGetStatusListener;
import io.mpos.shared.accessories.modules.listener.EncryptionInitializeListener;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.helper.Helper;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The mock reader's encryption and authentication: a challenge completes when it is the one that
 * was started.
 */
class MockSecurityModule extends AbstractSecurityModule {

    private final MockPaymentAccessory mMockAccessory;
    /**
     * Holds the last started challenge between start and complete, and null means none is pending.
     * It is volatile so that a value written in one delayed runnable is visible in another.
     */
    private volatile byte[] mChallenge;

    MockSecurityModule(MockPaymentAccessory accessory) {
        super(accessory);
        mMockAccessory = accessory;
    }

    @Override
    public void getEncryptionStatus(final EncryptionGetStatusListener listener) {
        mMockAccessory.mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                // Returns the accessory's live details object, whose PIN and SRED states the two
                // methods below change.
                listener.success(mAccessory, mMockAccessory.getEncryptionDetails());
            }
        });
    }

    @Override
    public void initializeEncryption(final EncryptionInitializeListener listener) {
        mMockAccessory.mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                AccessoryKeysWrapper keys = new AccessoryKeysWrapper(new HashMap<String, Object>());
                // Each key slot gets a fresh random UUID, so each call returns different values.
                keys.setProductSigning(Helper.createRandomUUID());
                keys.setTerminal(Helper.createRandomUUID());
                keys.setTemporaryKeyLoading(Helper.createRandomUUID());
                keys.setIksn(Helper.createRandomUUID());
                // Only the PIN and SRED states change; the third state passed to EncryptionDetails
                // in the accessory constructor stays as it was.
                mMockAccessory.getEncryptionDetails().setPinState(EncryptionDetailsState.AWAITING_KEYS);
                mMockAccessory.getEncryptionDetails().setSredState(EncryptionDetailsState.AWAITING_KEYS);
                listener.success(mAccessory, keys.getWrappedData());
            }
        });
    }

    @Override
    public void activateEncryption(AccessoryKeys accessoryKeys, final EncryptionActivateListener listener) {
        mMockAccessory.mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                // The keys argument is not read: both states become READY and the listener gets
                // true.
                mMockAccessory.getEncryptionDetails().setPinState(EncryptionDetailsState.READY);
                mMockAccessory.getEncryptionDetails().setSredState(EncryptionDetailsState.READY);
                listener.success(mAccessory, mMockAccessory.getEncryptionDetails(), true);
            }
        });
    }

    @Override
    public void startAuthenticationChallenge(final byte[] challenge, final GenericOperationSuccessFailureListener<Accessory, AuthenticationChallenge> listener) {
        mMockAccessory.mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                // Stores the caller's array reference, not a copy; a later start replaces any
                // pending challenge.
                mChallenge = challenge;
                AuthenticationChallenge answer = new AuthenticationChallenge();
                // The answer echoes the challenge bytes back, with the serial number as KSN.
                answer.setAndEncodeData(challenge);
                answer.setKsn(MockPaymentAccessory.SERIAL_NUMBER);
                listener.onOperationSuccess(mAccessory, answer);
            }
        });
    }

    @Override
    public void completeAuthenticationChallenge(final byte[] challenge, final GenericOperationSuccessFailureListener<Accessory, AuthenticationChallenge> listener) {
        mMockAccessory.mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                // Arrays.equals compares content, so an equal but distinct array succeeds. Without
                // a prior start, or after a completion, the stored value is null and this fails.
                if (mChallenge != null && Arrays.equals(mChallenge, challenge)) {
                    listener.onOperationSuccess(mAccessory, null);
                } else {
                    listener.onOperationFailure(mAccessory, new DefaultMposError(ErrorType.ACCESSORY_ERROR, "authentication challenge does not match"));
                }
                // Cleared on both outcomes, so a challenge completes at most once: a repeat call
                // with the same bytes fails.
                mChallenge = null;
            }
        });
    }
}
