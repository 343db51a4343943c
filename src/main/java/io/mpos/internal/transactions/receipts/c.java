package io.mpos.internal.transactions.receipts;

import java.util.Locale;

/**
 * The receipt factory a payment process hands out.
 */
public class c extends DefaultReceiptFactory {

    public c(Locale locale) {
        super(locale);
    }
}
