/*
 * Robolectric tests of the PeriodicalUpdateRunner in MOCK mode, with one mock accessory. Setup
 * clears the captured log, resets the mock, creates a provider and builds the runner; each test
 * then sets the mock's update behaviour, starts the runner and waits for an ordered sequence of
 * messages logged under the runner's tag. The runner is stopped after every test.
 */
package io.mpos.shared.updatecheck;

import static io.mpos.testsupport.MockTestSupport.await;

import io.mpos.CoreInitProvider;
import io.mpos.Mpos;
import io.mpos.accessories.AccessoryConnectionType;
import io.mpos.accessories.AccessoryFamily;
import io.mpos.accessories.parameters.AccessoryParameters;
import io.mpos.mock.MockConfiguration.AccessoryUpdateBehavior;
import io.mpos.provider.ProviderMode;
import io.mpos.testsupport.MockTestSupport;
import io.mpos.transactions.TransactionAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.EnumSet;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PeriodicalUpdateRunnerTest {

    private PeriodicalUpdateRunner mRunner;

    @Before
    public void createRunner() {
        // Clearing the log first keeps messages from an earlier test from satisfying awaitLog.
        ShadowLog.clear();
        MockTestSupport.resetMock();
        Robolectric.setupContentProvider(CoreInitProvider.class);
        // The provider is created but not kept; it is created before the runner is built.
        Mpos.createProvider(RuntimeEnvironment.getApplication(), Mpos.getProviderOptionsFactory()
                .createProviderOptions(ProviderMode.MOCK, "merchant", "secret", EnumSet.allOf(TransactionAction.class)));
        mRunner = Mpos.createUpdateCheckRunner(Collections.singletonList(new AccessoryParameters(AccessoryFamily.MOCK, AccessoryConnectionType.UNKNOWN, null, null, false)),
                ProviderMode.MOCK, "merchant", "secret", 50, 10);
    }

    @After
    public void stopRunner() {
        // Stopping here keeps a started runner from continuing into the next test.
        mRunner.stop();
    }

    /**
     * Joins every message logged under the tag into one text and checks that the given fragments
     * occur in order, each search starting after the end of the previous match; for ("update
     * failed for ", "SERVER_ERROR", "update failed for ") the text must therefore contain the
     * failure prefix twice.
     */
    private static void awaitLog(final String... messages) {
        await(java.util.Arrays.toString(messages), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StringBuilder log = new StringBuilder();
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PeriodicalUpdateRunner")) {
                    log.append(item.msg).append('\n');
                }
                int from = 0;
                for (String message : messages) {
                    from = log.indexOf(message, from);
                    // A fragment that does not occur after the previous match makes this poll
                    // false, and await tries again.
                    if (from < 0) {
                        return false;
                    }
                    from += message.length();
                }
                return true;
            }
        });
    }

    @Test
    public void aRequiredUpdateIsInstalledAndTheNextTryFindsNothing() {
        // resetMock is called again to get the configuration object and set the update behaviour
        // before the runner starts.
        MockTestSupport.resetMock().setUpdateBehavior(AccessoryUpdateBehavior.UPDATE_AVAILABLE_AND_REQUIRED);
        mRunner.start();
        // The update must be logged first, and a later run must then report nothing to update.
        awaitLog("updated ", "nothing to update on ");
    }

    @Test
    public void aFailedUpdateIsLoggedAndTriedAgain() {
        MockTestSupport.resetMock().setUpdateBehavior(AccessoryUpdateBehavior.ERROR_DURING_UPDATE);
        mRunner.start();
        // A second "update failed for " after the error shows that the runner tries again after a
        // failed update.
        awaitLog("update failed for ", "SERVER_ERROR", "update failed for ");
    }
}
