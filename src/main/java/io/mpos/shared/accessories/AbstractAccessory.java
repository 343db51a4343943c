/*
 * Base for accessory drivers that queues bytes arriving from a CommunicationModule and hands them
 * to a subclass. Incoming chunks go through onIncomingData into a locked buffer, then
 * handleQueuedData is called, and the subclass drains everything queued so far with
 * getCurrentQueuedData. Outgoing bytes go through sendData to the same module. Connection type and
 * state are read live from the module, while category, type, family, details, locale and battery
 * values are fields that subclasses or callers fill in. State changes are posted to the bus as
 * events, and identity rests on a random id made per instance.
 */
package io.mpos.shared.accessories;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryBatteryState;
import io.mpos.accessories.AccessoryCategory;
import io.mpos.accessories.AccessoryConnectionState;
import io.mpos.accessories.AccessoryConnectionType;
import io.mpos.accessories.AccessoryDetails;
import io.mpos.accessories.AccessoryFamily;
import io.mpos.accessories.AccessoryType;
import io.mpos.internal.localization.LocalizationManager;
import io.mpos.shared.communicationmodules.CommunicationDelegate;
import io.mpos.shared.communicationmodules.CommunicationModule;
import io.mpos.shared.communicationmodules.SuccessFailureListener;
import io.mpos.shared.events.AccessoryConnectionStateChangedEvent;
import io.mpos.shared.events.BusProvider;
import io.mpos.shared.helper.Helper;
import io.mpos.shared.helper.Log;
import io.mpos.shared.provider.AbstractProvider;
import io.mpos.specs.helper.ByteHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public abstract class AbstractAccessory implements Accessory, CommunicationDelegate, Comparable<Accessory> {

    public static final String TAG = "AbstractAccessory";

    /**
     * Number of leading bytes shown in the info-level traffic log; shorter payloads log only their
     * length.
     */
    static final int BYTES_TO_LOG = 7;

    /**
     * Set through setProvider; it must be set before any state other than CONNECTED reaches
     * connectionStateChanged, which calls it without a null check.
     */
    private AbstractProvider mProvider;

    protected AccessoryCategory mCategory = AccessoryCategory.UNKNOWN;
    protected AccessoryType mAccessoryType = AccessoryType.UNKNOWN;
    protected AccessoryFamily mAccessoryFamily = AccessoryFamily.UNKNOWN;
    protected AccessoryDetails mAccessoryDetails;
    protected Locale mLocale = LocalizationManager.DEFAULT_LOCALE;
    protected CommunicationModule mCommunicationModule;
    /**
     * Stays -1 until setBatteryLevel is called.
     */
    protected int mBatteryLevel = -1;
    protected AccessoryBatteryState mAccessoryBatteryState = AccessoryBatteryState.UNKNOWN;

    /**
     * Holds received bytes until the subclass drains them; every access is synchronized on this
     * object, so a write and a drain never interleave.
     */
    private final ByteArrayOutputStream mReceiveBuffer;
    /**
     * Random per instance and used alone by equals, hashCode and compareTo, so two separately
     * built accessories are unequal unless the helper returned the same id.
     */
    private final String mInternalUniqueId = Helper.createRandomUUID();

    public AbstractAccessory(CommunicationModule communicationModule) {
        mCommunicationModule = communicationModule;
        mReceiveBuffer = new ByteArrayOutputStream();
    }

    @Override
    public AccessoryCategory getCategory() {
        return mCategory;
    }

    @Override
    public AccessoryType getType() {
        return mAccessoryType;
    }

    @Override
    public AccessoryFamily getFamily() {
        return mAccessoryFamily;
    }

    @Override
    public void onIncomingData(byte[] dataReceived) {
        // Null or empty chunks are logged and dropped without calling handleQueuedData.
        if (dataReceived == null || dataReceived.length == 0) {
            Log.i(TAG, "got 0 data");
            return;
        }

        // For a 10-byte chunk the info log shows the first 7 bytes in hex followed by an ellipsis;
        // for a 3-byte chunk it shows only [3]. The debug line below always holds the full
        // payload.
        if (dataReceived.length >= BYTES_TO_LOG) {
            Log.i(TAG, "<<<<<" + ByteHelper.toHexShortString(Arrays.copyOf(dataReceived, BYTES_TO_LOG)) + "...");
        } else {
            Log.i(TAG, "<<<<< [" + dataReceived.length + "]");
        }

        Log.d(TAG, "<<<<<" + ByteHelper.toHexShortString(dataReceived));

        try {
            synchronized (mReceiveBuffer) {
                mReceiveBuffer.write(dataReceived);
            }
        } catch (IOException e) {
            Log.e(TAG, "exception queueing incoming data");
        }

        // Called after every non-empty chunk, even when queueing threw, so the subclass may find
        // bytes from several chunks at once or nothing new.
        handleQueuedData();
    }

    /**
     * Returns all queued bytes and empties the buffer in one locked step, giving an empty array
     * when nothing is queued. A caller that gets an incomplete message must keep the remainder
     * itself, since those bytes will not be returned again.
     */
    protected byte[] getCurrentQueuedData() {
        byte[] data;
        synchronized (mReceiveBuffer) {
            data = mReceiveBuffer.toByteArray();
            mReceiveBuffer.reset();
        }
        return data;
    }

    /**
     * Invoked by to-device protocol abstraction.
     * <p/>
     * Implementation should take action and fetch data from queue.
     */
    protected abstract void handleQueuedData();

    @Override
    public void connectionStateChanged(AccessoryConnectionState state) {
        // Any state other than CONNECTED lets the provider react to the disconnect before
        // listeners receive the event.
        if (state != AccessoryConnectionState.CONNECTED) {
            mProvider.internalReactToAccessoryDisconnect(this);
        }
        Log.t(TAG, "Fire event: " + state);
        BusProvider.getInstance().post(new AccessoryConnectionStateChangedEvent(this, state));
    }

    @Override
    public AccessoryConnectionType getConnectionType() {
        return mCommunicationModule.getConnectionType();
    }

    @Override
    public AccessoryConnectionState getConnectionState() {
        return mCommunicationModule.getConnectionState();
    }

    @Override
    public AccessoryBatteryState getBatteryState() {
        return mAccessoryBatteryState;
    }

    public void setAccessoryBatteryState(AccessoryBatteryState batteryState) {
        mAccessoryBatteryState = batteryState;
    }

    @Override
    public Locale getLocale() {
        return mLocale;
    }

    @Override
    public void setLocale(Locale locale) {
        // The requested locale is replaced by the one LocalizationManager supports, so getLocale
        // may return something other than what was passed.
        mLocale = LocalizationManager.getInstance().supportedLocale(locale);
    }

    @Override
    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        mBatteryLevel = batteryLevel;
    }

    @Override
    public AccessoryDetails getAccessoryDetails() {
        return mAccessoryDetails;
    }

    @Override
    public String toString() {
        return "AbstractAccessory{" +
                "mCategory=" + mCategory +
                ", mAccessoryType=" + mAccessoryType +
                ", mAccessoryFamily=" + mAccessoryFamily +
                ", mAccessoryDetails=" + mAccessoryDetails +
                ", mLocale=" + mLocale +
                ", mBatteryLevel=" + mBatteryLevel +
                ", mAccessoryBatteryState=" + mAccessoryBatteryState +
                ", mInternalUniqueId=\'" + mInternalUniqueId + '\'' +
                '}';
    }

    public abstract void connect(SuccessFailureListener listener);

    public abstract void disconnect(SuccessFailureListener listener);

    public AbstractProvider getProvider() {
        return mProvider;
    }

    public void setProvider(AbstractProvider provider) {
        mProvider = provider;
    }

    /**
     * dataToSend must not be null; the same 7-byte rule as in onIncomingData decides what the info
     * log shows.
     */
    public void sendData(byte[] dataToSend) {
        if (dataToSend.length >= BYTES_TO_LOG) {
            Log.i(TAG, ">>>>>" + ByteHelper.toHexShortString(Arrays.copyOf(dataToSend, BYTES_TO_LOG)) + "...");
        } else {
            Log.i(TAG, ">>>>> [" + dataToSend.length + "]");
        }

        Log.d(TAG, ">>>>>" + ByteHelper.toHexShortString(dataToSend));
        mCommunicationModule.sendData(dataToSend);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AbstractAccessory)) return false;

        AbstractAccessory that = (AbstractAccessory) o;

        // Only the unique id decides equality; category, type, details and connection state are
        // ignored.
        if (mInternalUniqueId != null ? !mInternalUniqueId.equals(that.mInternalUniqueId) : that.mInternalUniqueId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mInternalUniqueId != null ? mInternalUniqueId.hashCode() : 0;
    }

    @Override
    public int compareTo(Accessory other) {
        // other must be an AbstractAccessory or the cast throws ClassCastException. The order
        // follows the string order of the random ids, which keeps it consistent with equals.
        return mInternalUniqueId.compareTo(((AbstractAccessory) other).mInternalUniqueId);
    }
}
