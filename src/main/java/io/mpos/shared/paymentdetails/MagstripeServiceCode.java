/*
 * Decodes a three-digit magnetic stripe service code into three requirements, one per digit:
 * interchange from the first, authorization from the second and service from the third. The
 * constructor checks the length, parses each character as a digit and looks it up in the matching
 * enum. Digits the enum lacks fall back to UNKNOWN with a warning. The boolean helpers then answer
 * chip, PIN and goods-and-services questions from the decoded values, while equality rests on the
 * raw string alone.
 */
package io.mpos.shared.paymentdetails;

import io.mpos.shared.helper.Log;

public class MagstripeServiceCode {
    private static final String TAG = "MagstripeServiceCode";

    /**
     * Raw code as passed in; the only field equals and hashCode read, since the three decoded
     * fields follow from it.
     */
    private String mServiceCode;

    InterchangeRequirement mInterchangeRequirement;

    AuthorizationRequirement mAuthorizationRequirement;

    ServiceRequirement mServiceRequirement;

    public MagstripeServiceCode(String serviceCode) {
        // A null argument fails here with NullPointerException before the length check; any length
        // other than 3, such as "20" or "2010", throws IllegalArgumentException.
        if (serviceCode.length() != 3) {
            throw new IllegalArgumentException("The parameter serviceCode must have length 3");
        }
        mServiceCode = serviceCode;

        // Each character is turned into a one-character string and parsed, so a non-digit such as
        // 'A' throws NumberFormatException. For "201": 2 gives INTERNATIONAL_EXCHANGE_OK_USE_ICC,
        // 0 gives NORMAL and 1 gives NO_RESTRICTIONS.
        parseInterchangeRequirement(Integer.parseInt(""+mServiceCode.charAt(0)));
        parseAuthorizationRequirement(Integer.parseInt(""+mServiceCode.charAt(1)));
        parseServiceRequirement(Integer.parseInt(""+mServiceCode.charAt(2)));
    }

    /**
     * @return true, whether the service code indicates that a chip is present
     */
    public boolean serviceCodeIndicatesChipPresent() {
        // True only for first digits 2 and 6; "201" yields true and "101" yields false.
        return InterchangeRequirement.INTERNATIONAL_EXCHANGE_OK_USE_ICC.equals(mInterchangeRequirement) || InterchangeRequirement.NATIONAL_INTERCHANGE_ONLY_EXCEPT_UNDER_BILATERAL_AGREEMENT_USE_ICC.equals(mInterchangeRequirement);
    }

    /**
     * @return true, whether the service code indicates that a PIN is required
     */
    public boolean serviceCodeIndicatesPINRequired() {
        // Third digits 0, 3 and 5 map to the three PIN_REQUIRED values.
        return ServiceRequirement.ATM_ONLY_PIN_REQUIRED.equals(mServiceRequirement) ||
                ServiceRequirement.GOODS_AND_SERVICES_ONLY_PIN_REQUIRED.equals(mServiceRequirement) ||
                ServiceRequirement.NO_RESTRICTIONS_PIN_REQUIRED.equals(mServiceRequirement);
    }

    /**
     * @return true, whether the service code indicates that a PIN is required if feasible
     */
    public boolean serviceCodeIndicatesPINWhenFeasible() {
        // Third digits 6 and 7; this never overlaps serviceCodeIndicatesPINRequired for the same
        // code.
        return ServiceRequirement.GOODS_AND_SERVICES_ONLY_PIN_WHERE_FEASIBLE.equals(mServiceRequirement) ||
                ServiceRequirement.NO_RESTRICTIONS_PIN_WHERE_FEASIBLE.equals(mServiceRequirement);
    }

    /**
     * True for third digits 0, 1, 2, 5, 6 and 7; false for 3 (ATM only), 4 (cash only) and
     * UNKNOWN.
     */
    public boolean serviceCodeIndicatesGoodsAndServicesAllowed() {
        return ServiceRequirement.GOODS_AND_SERVICES_ONLY.equals(mServiceRequirement) ||
                ServiceRequirement.GOODS_AND_SERVICES_ONLY_PIN_REQUIRED.equals(mServiceRequirement) ||
                ServiceRequirement.GOODS_AND_SERVICES_ONLY_PIN_WHERE_FEASIBLE.equals(mServiceRequirement) ||
                ServiceRequirement.NO_RESTRICTIONS.equals(mServiceRequirement) ||
                ServiceRequirement.NO_RESTRICTIONS_PIN_REQUIRED.equals(mServiceRequirement) ||
                ServiceRequirement.NO_RESTRICTIONS_PIN_WHERE_FEASIBLE.equals(mServiceRequirement);
    }

    public InterchangeRequirement getInterchangeRequirement() {
        return mInterchangeRequirement;
    }

    public AuthorizationRequirement getAuthorizationRequirement() {
        return mAuthorizationRequirement;
    }

    public ServiceRequirement getServiceRequirement() {
        return mServiceRequirement;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MagstripeServiceCode)) return false;

        MagstripeServiceCode that = (MagstripeServiceCode) o;

        // Two codes with equal strings are equal even if built separately, because decoding is
        // deterministic.
        if (mServiceCode != null ? !mServiceCode.equals(that.mServiceCode) : that.mServiceCode != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mServiceCode != null ? mServiceCode.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "MagstripeServiceCode{" +
                "mServiceCode='" + mServiceCode + '\'' +
                ", mInterchangeRequirement=" + mInterchangeRequirement +
                ", mAuthorizationRequirement=" + mAuthorizationRequirement +
                ", mServiceRequirement=" + mServiceRequirement +
                '}';
    }

    /**
     * Linear scan over the enum values; a digit with no entry, such as first digit 3, logs a
     * warning and becomes UNKNOWN rather than staying null.
     */
    private void parseInterchangeRequirement(int interchangeRequirement) {
        for (InterchangeRequirement ir : InterchangeRequirement.values()) {
            if (ir.mCode == interchangeRequirement) {
                mInterchangeRequirement = ir;
                return;
            }
        }
        Log.w(TAG, "Unknown InterchangeRequirement: " + interchangeRequirement);
        mInterchangeRequirement = InterchangeRequirement.UNKNOWN;
    }

    /**
     * Second digits 1, 3 and 5 to 9 have no entry and end as UNKNOWN.
     */
    private void parseAuthorizationRequirement(int authorizationRequirement) {
        for (AuthorizationRequirement ar : AuthorizationRequirement.values()) {
            if (ar.mCode == authorizationRequirement) {
                mAuthorizationRequirement = ar;
                return;
            }
        }
        Log.w(TAG, "Unknown AuthorizationRequirement: " + authorizationRequirement);
        mAuthorizationRequirement = AuthorizationRequirement.UNKNOWN;
    }

    /**
     * Only 8 and 9 lack an entry here, so they alone end as UNKNOWN.
     */
    private void parseServiceRequirement(int serviceRequirement) {
        for (ServiceRequirement sr : ServiceRequirement.values()) {
            if (sr.mCode == serviceRequirement) {
                mServiceRequirement = sr;
                return;
            }
        }
        Log.w(TAG, "Unknown ServiceRequirement: " + serviceRequirement);
        mServiceRequirement = ServiceRequirement.UNKNOWN;
    }

    public enum InterchangeRequirement {
        INTERNATIONAL_EXCHANGE_OK(1),
        INTERNATIONAL_EXCHANGE_OK_USE_ICC(2),
        NATIONAL_INTERCHANGE_ONLY_EXCEPT_UNDER_BILATERAL_AGREEMENT(5),
        NATIONAL_INTERCHANGE_ONLY_EXCEPT_UNDER_BILATERAL_AGREEMENT_USE_ICC(6),
        NO_INTERCHANGE_EXCEPT_UNDER_BILATERAL_AGREEMENT(7),
        TEST(9),
        /**
         * Code -1 cannot equal a parsed single digit, so UNKNOWN is reached only through the parse
         * fallback.
         */
        UNKNOWN(-1);

        final int mCode;

        InterchangeRequirement(int code) {
            this.mCode = code;
        }
    }

    public enum AuthorizationRequirement {
        NORMAL(0),
        ONLINE(2),
        ONLINE_EXCEPT_UNDER_BILATERAL_AGREEMENT(4),
        UNKNOWN(-1);

        final int mCode;

        AuthorizationRequirement(int code) {
            this.mCode = code;
        }
    }

    public enum ServiceRequirement {
        NO_RESTRICTIONS_PIN_REQUIRED(0),
        NO_RESTRICTIONS (1),
        GOODS_AND_SERVICES_ONLY(2),
        ATM_ONLY_PIN_REQUIRED(3),
        CASH_ONLY(4),
        GOODS_AND_SERVICES_ONLY_PIN_REQUIRED(5),
        NO_RESTRICTIONS_PIN_WHERE_FEASIBLE(6),
        GOODS_AND_SERVICES_ONLY_PIN_WHERE_FEASIBLE(7),
        UNKNOWN(-1);

        final int mCode;

        ServiceRequirement(int code) {
            this.mCode = code;
        }
    }
}
