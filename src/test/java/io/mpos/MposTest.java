/*
 * Robolectric tests of the Mpos entry points: provider creation, the shared-provider cache,
 * refusal of UNKNOWN mode, the version string and log-level filtering. Before each test the
 * content provider is set up and the shared provider cleared, so every test starts with none
 * shared.
 */
package io.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import io.mpos.provider.Provider;
import io.mpos.provider.ProviderMode;
import io.mpos.provider.ProviderOptions;
import io.mpos.shared.helper.Log;
import io.mpos.transactions.TransactionAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
public class MposTest {

    private Context mContext;

    @Before
    public void startApp() {
        // Robolectric creates the content provider and calls its onCreate, as Android does at app
        // start, before any Mpos call is made.
        Robolectric.setupContentProvider(CoreInitProvider.class);
        mContext = RuntimeEnvironment.getApplication();
        Mpos.clearSharedProvider();
    }

    private static ProviderOptions options(ProviderMode mode) {
        // Every TransactionAction is allowed. The fixed secret string matters to the log test,
        // which checks that it never shows.
        return Mpos.getProviderOptionsFactory().createProviderOptions(mode, "merchant", "secret", EnumSet.allOf(TransactionAction.class));
    }

    @Test
    public void providersAreCreatedAndShared() {
        Provider provider = Mpos.createProvider(mContext, options(ProviderMode.MOCK));
        assertEquals(ProviderMode.MOCK, provider.getProviderMode());
        // createProvider builds a new provider on each call, unlike the shared one checked next.
        assertNotSame(provider, Mpos.createProvider(mContext, options(ProviderMode.MOCK)));

        // startApp cleared the shared provider, so nothing is shared until
        // getOrCreateSharedProvider runs.
        assertNull(Mpos.getSharedProvider());
        Provider shared = Mpos.getOrCreateSharedProvider(mContext, options(ProviderMode.MOCK));
        // A second call returns the instance cached by the first instead of building another.
        assertSame(shared, Mpos.getOrCreateSharedProvider(mContext, options(ProviderMode.MOCK)));
        assertSame(shared, Mpos.getSharedProvider());
        Mpos.clearSharedProvider();
        assertNull(Mpos.getSharedProvider());

        try {
            // UNKNOWN must fail with IllegalArgumentException; any other outcome reaches fail.
            Mpos.createProvider(mContext, options(ProviderMode.UNKNOWN));
            fail("UNKNOWN mode is refused");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(BuildConfig.VERSION_NAME, Mpos.getVersion());
    }

    @Test
    public void theLogLevelDecidesWhatIsLogged() {
        // Removes records from earlier tests so the checks below see only these calls.
        ShadowLog.clear();
        // At ERROR level, the warning below is dropped and the error is kept.
        MposExtended.setLogLevel(Log.ERROR);
        Log.w("MposTest", "hidden");
        Log.e("MposTest", "shown");
        MposExtended.setLogLevel(Log.TRACE);
        // Logs the options at TRACE. The assertion on secret then requires that their logged form
        // omit the secret key.
        Log.t("MposTest", "traced " + options(ProviderMode.MOCK));
        // Leaves INFO set, rather than TRACE, for whatever runs afterwards. ShadowLog keeps the
        // entries already recorded.
        MposExtended.setLogLevel(Log.INFO);
        String logs = ShadowLog.getLogsForTag("MposTest").toString();
        assertFalse(logs.contains("hidden"));
        assertTrue(logs.contains("shown"));
        assertTrue(logs.contains("traced"));
        assertFalse(logs.contains("secret"));
    }
}
