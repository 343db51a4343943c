/*
 * Formats amounts, dates and transaction information text for display on Android. The locale
 * starts as the first locale of the context's configuration and can be replaced through setLocale.
 * formatAmount and getInformation use that stored locale, while the two date methods go through
 * DateUtils with the context and so follow the context's configuration instead.
 */
package io.mpos.android.core.obfuscated;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateUtils;

import io.mpos.platform.SettableLocalizationToolbox;
import io.mpos.shared.helper.IntegratorInformationHelper;
import io.mpos.shared.transactions.CurrencyWrapper;
import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionStatusDetailsCodes;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.TransactionVerificationResults;
import io.mpos.transactions.TransactionWorkflowType;

import java.math.BigDecimal;
import java.util.Locale;

public final class AndroidLocalizationToolbox implements SettableLocalizationToolbox {

  /**
   * Not final; a setLocale call changes the locale that every later formatAmount and
   * getInformation call uses.
   */
  public Locale locale;
  public final Context context;
  public final IntegratorInformationHelper informationHelper;

  public AndroidLocalizationToolbox(Context writingContext, IntegratorInformationHelper informationHelper) {
    context = writingContext;

    Configuration configuration = context.getResources().getConfiguration();
    locale = configuration.getLocales().get(0);
    this.informationHelper = informationHelper;
  }

  @Override
  public String formatAmount(BigDecimal amount, Currency currency) {
    // A new CurrencyWrapper is built per call, so a locale change takes effect on the next call.
    CurrencyWrapper currencyWrapper = new CurrencyWrapper(currency, locale);
    return currencyWrapper.formatAmountAndCurrency(amount);
  }

  @Override
  public String formatDate(long time) {
    // time is in milliseconds since the epoch; the flags show the date with its year but no time
    // of day.
    return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
  }

  @Override
  public String formatTimeAndDate(long time) {
    return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
  }

  @Override
  public String getInformation(TransactionStatusDetailsCodes statusDetails, TransactionType type, TransactionWorkflowType workflow, TransactionVerificationResults verificationResults) {
    return informationHelper.getInformation(statusDetails, locale, type, workflow, verificationResults);
  }

  @Override
  public Locale getLocale() {
    return locale;
  }

  @Override
  public void setLocale(Locale locale) {
    this.locale = locale;
  }
}
