package io.mpos.shared.helper;

import io.mpos.internal.localization.LocalizationManager;
import io.mpos.transactions.TransactionStatusDetailsCodes;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.TransactionVerificationResults;
import io.mpos.transactions.TransactionWorkflowType;

import java.util.Locale;

/**
 * Builds the status text that an integrator shows for a transaction.
 */
public class IntegratorInformationHelper {

    private static final String KEY_PREFIX = "TransactionStatusDetailsCodes.";

    /**
     * The text for the status code from the string table; a text for the transaction type
     * ("REFUND.TransactionStatusDetailsCodes.APPROVED") wins over the general one. A null code gives
     * an empty text.
     */
    public String getInformation(TransactionStatusDetailsCodes codes, Locale locale, TransactionType type, TransactionWorkflowType workflow, TransactionVerificationResults verificationResults) {
        if (codes == null) {
            return "";
        }
        LocalizationManager manager = LocalizationManager.getInstance();
        // Without a type, the type-specific lookup is skipped.
        String text = type != null ? manager.getString(locale, type.name() + "." + KEY_PREFIX + codes.name()) : null;
        if (text == null) {
            text = manager.getString(locale, KEY_PREFIX + codes.name());
        }
        // If neither key has a text, the enum name is returned (for example "APPROVED"), so a
        // known code never gives null.
        return text != null ? text : codes.name();
    }
}
