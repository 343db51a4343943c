/*
 * Builds DefaultAccessoryOptions for Bluetooth, audio jack and mock accessories, each with the
 * locale given at construction. The overloads that take a type first map it to a family and then
 * call the family overload. As a result, options made from a type carry only a family, and their
 * type stays null.
 */
package io.mpos.shared.accessories;

import io.mpos.accessories.AccessoryConnectionType;
import io.mpos.accessories.AccessoryFamily;
import io.mpos.accessories.AccessoryOptions;
import io.mpos.accessories.AccessoryOptionsFactory;
import io.mpos.accessories.AccessoryType;

import java.util.Locale;

public class DefaultAccessoryOptionsFactory implements AccessoryOptionsFactory {

    /**
     * Positions in the three-slot filter array built for Bluetooth: protocol name, device address,
     * then the fixed UUID string.
     */
    public static final int FILTERS_IDX_PROTOCOL = 0;
    public static final int FILTERS_IDX_ADDRESS = 1;
    public static final int FIILTERS_IDX_UUID = 2;

    public static final String PROTOCOL_BLUETOOTH_DEFAULT = "bluetooth";
    private static final String BLUETOOTH_UUID = "00000000-deca-fade-deca-deafdecacaff";

    Locale mDefaultLocale;

    public DefaultAccessoryOptionsFactory(Locale defaultLocale) {
        mDefaultLocale = defaultLocale;
    }

    @Override
    public AccessoryOptions createBluetoothOptions(AccessoryType type, String modelName, String macAddress) {
        // Unmapped types yield UNKNOWN rather than null, so the options are still built.
        AccessoryFamily family = determineAccessoryFamily(type);
        return createBluetoothOptions(family, modelName, macAddress);
    }

    @Override
    public AccessoryOptions createBluetoothOptions(AccessoryFamily family, String modelName, String macAddress) {
        // A null family throws IllegalArgumentException from the DefaultAccessoryOptions
        // constructor.
        AccessoryOptions options = new DefaultAccessoryOptions(family, AccessoryConnectionType.EXTERNAL_ACCESSORY, mDefaultLocale);

        // The macAddress lands at index 1, after the bluetooth protocol name at index 0; a null
        // macAddress is stored as it is.
        String[] filters = new String[3];
        filters[FILTERS_IDX_PROTOCOL] = PROTOCOL_BLUETOOTH_DEFAULT;
        filters[FILTERS_IDX_ADDRESS] = macAddress;
        filters[FIILTERS_IDX_UUID] = BLUETOOTH_UUID;

        options.setFilters(filters);

        return options;
    }

    @Override
    public AccessoryOptions createAudioJackOptions(AccessoryType type) {
        AccessoryFamily family = determineAccessoryFamily(type);
        return createAudioJackOptions(family);
    }

    @Override
    public AccessoryOptions createAudioJackOptions(AccessoryFamily family) {
        return new DefaultAccessoryOptions(family, AccessoryConnectionType.AUDIO_JACK, mDefaultLocale);
    }

    @Override
    public AccessoryOptions createMockOptions() {
        // Mock options use UNKNOWN as the connection type, which still passes the constructor's
        // null check.
        return new DefaultAccessoryOptions(AccessoryFamily.MOCK, AccessoryConnectionType.UNKNOWN, mDefaultLocale);
    }

    /**
     * Maps each of the three Miura types to MIURA_MPI, and maps VERIFONE_E105 and MOCK to the
     * families of the same name. Any other type, including null, maps to UNKNOWN, since equals is
     * called on the constants.
     */
    protected AccessoryFamily determineAccessoryFamily(AccessoryType type) {
        AccessoryFamily family = AccessoryFamily.UNKNOWN;
        if (AccessoryType.MIURA_SHUTTLE.equals(type) || AccessoryType.MIURA_M007.equals(type) || AccessoryType.MIURA_M010.equals(type)) {
            family = AccessoryFamily.MIURA_MPI;
        } else if (AccessoryType.VERIFONE_E105.equals(type)) {
            family = AccessoryFamily.VERIFONE_E105;
        } else if (AccessoryType.MOCK.equals(type)){
            family = AccessoryFamily.MOCK;
        }
        return family;
    }



}
