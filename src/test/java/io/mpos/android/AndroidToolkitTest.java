/*
 * Builds a PlatformToolkit from a newly reset mock configuration, with its modules passed in the
 * same order the SDK's component wiring uses. It then checks each service the toolkit hands out:
 * accessory creation, localization, image compression, device information, asset loading, event
 * dispatch, text to speech and the SQLite driver factory. The cached thread pool backs the
 * toolkit's event dispatcher and is shut down after every test. Native graphics mode gives real
 * bitmap encoding and decoding, so the pixels of compressed images can be checked.
 */
package io.mpos.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.squareup.sqldelight.db.SqlCursor;
import com.squareup.sqldelight.db.SqlDriver;

import io.mpos.CoreInitProvider;
import io.mpos.Mpos;
import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryConnectionState;
import io.mpos.accessories.AccessoryConnectionType;
import io.mpos.accessories.AccessoryFamily;
import io.mpos.accessories.parameters.AccessoryParameters;
import io.mpos.android.core.obfuscated.AndroidAssetsHandlerModule;
import io.mpos.android.core.obfuscated.AndroidDeviceInformationModule;
import io.mpos.android.core.obfuscated.AndroidEventDispatcherModule;
import io.mpos.android.core.obfuscated.AndroidPlatformToolkitModule;
import io.mpos.android.core.obfuscated.AndroidSqlDriverFactory;
import io.mpos.android.core.obfuscated.AndroidTextToSpeechProxy;
import io.mpos.android.core.obfuscated.HandlerEventDispatcher;
import io.mpos.android.shared.BitmapHelper;
import io.mpos.errors.ErrorType;
import io.mpos.errors.MposError;
import io.mpos.errors.MposRuntimeException;
import io.mpos.mock.MockConfiguration;
import io.mpos.mock.MockDelay;
import io.mpos.platform.AbstractImageHelper;
import io.mpos.platform.DeviceInformation;
import io.mpos.platform.MposCleanUp;
import io.mpos.platform.PlatformToolkit;
import io.mpos.platform.SettableLocalizationToolbox;
import io.mpos.provider.ProviderMode;
import io.mpos.shared.accessories.AbstractAccessory;
import io.mpos.shared.communicationmodules.SuccessFailureListener;
import io.mpos.shared.config.DelayConfig;
import io.mpos.shared.helper.Profiler;
import io.mpos.shared.helper.SdkBuildType;
import io.mpos.shared.mock.MockPaymentAccessory;
import io.mpos.shared.provider.AbstractProvider;
import io.mpos.testsupport.MockTestSupport;
import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.TransactionStatusDetailsCodes;
import io.mpos.transactions.TransactionType;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The services of the toolkit that AndroidPlatformToolkitModule builds for the SDK component.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidToolkitTest {

    /**
     * Used both by the toolkit's dispatcher and by a dispatcher built without a handler. One test
     * shuts it down itself so it can wait for a posted task.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private Application mContext;
    private PlatformToolkit mToolkit;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // wired as SdkModule and SdkComponentBuilder wire it
        MockConfiguration mock = MockTestSupport.resetMock();
        // resetMock returns a fresh configuration each time, so accessory or delay state from an
        // earlier test does not carry over into this toolkit.
        mToolkit = new AndroidPlatformToolkitModule(mContext).platformToolkit(mock, new MockDelay(mock), new DelayConfig(mock.getDelayLong()),
                new AndroidDeviceInformationModule(mContext).deviceInformation(), new AndroidAssetsHandlerModule(mContext).assetsLoader(),
                new AndroidEventDispatcherModule().provideEventDispatcher(mExecutor), new Profiler(), new SdkBuildType(false));
    }

    @After
    public void tearDown() {
        mExecutor.shutdownNow();
    }

    @Test
    public void mockAccessoryKeepsItsParametersAndConnectsThroughAProvider() {
        // Creating a provider needs the init provider to have run, and connecting the accessory
        // needs that provider.
        Robolectric.setupContentProvider(CoreInitProvider.class);
        AbstractProvider provider = (AbstractProvider) Mpos.createProvider(mContext, Mpos.getProviderOptionsFactory()
                .createProviderOptions(ProviderMode.MOCK, "merchant", "secret", EnumSet.allOf(TransactionAction.class)));
        String[] idleText = {"Welcome", "to the shop"};
        Accessory accessory = mToolkit.createAccessory(new AccessoryParameters(AccessoryFamily.MOCK, AccessoryConnectionType.UNKNOWN, Locale.GERMANY, idleText, false));
        assertTrue(accessory instanceof MockPaymentAccessory);
        // only an English string table ships, so the German locale is kept as English
        assertEquals(Locale.ENGLISH, accessory.getLocale());
        assertArrayEquals(idleText, ((MockPaymentAccessory) accessory).getIdleScreenText());

        AtomicReference<Object> connected = new AtomicReference<>();
        ((AbstractAccessory) accessory).setProvider(provider);
        ((AbstractAccessory) accessory).connect(new SuccessFailureListener() {
            @Override
            public void onSuccess(Object result) {
                connected.set(result);
            }

            @Override
            public void onFailure(MposError error) {
                connected.set(error);
            }
        });
        // connect completes asynchronously, so the test polls until either callback has run.
        MockTestSupport.await("connected", () -> connected.get() != null);
        assertSame(accessory, connected.get());
        assertEquals(AccessoryConnectionState.CONNECTED, accessory.getConnectionState());
    }

    @Test
    public void accessoryOfAnAbsentLibraryIsRefused() {
        try {
            // A MIURA_MPI accessory over TCP needs a communication module that is not on this
            // classpath. The refusal names both the missing class and the package that provides
            // it.
            mToolkit.createAccessory(new AccessoryParameters(AccessoryFamily.MIURA_MPI, AccessoryConnectionType.TCP, null, null, false));
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("TcpCommunicationModule") && e.getMessage().contains("mpos.comlinks.tcp"));
        }
    }

    @Test
    public void localizationToolboxFormatsInItsLocale() {
        SettableLocalizationToolbox toolbox = mToolkit.getLocalizationToolbox();
        // The toolbox starts in the runtime's default locale, which is US here.
        assertEquals(Locale.US, toolbox.getLocale());
        // 1234.5 EUR in US format gets a comma for grouping, two decimals and the euro sign after
        // the amount: "1,234.50€".
        assertEquals("1,234.50€", toolbox.formatAmount(new BigDecimal("1234.5"), Currency.EUR));
        assertEquals("Refund approved", toolbox.getInformation(TransactionStatusDetailsCodes.APPROVED, TransactionType.REFUND, null, null));

        // After setLocale the same amount uses German separators, a dot for grouping and a comma
        // for decimals, which shows the toolbox formats with its current locale.
        toolbox.setLocale(Locale.GERMANY);
        assertEquals("1.234,50€", toolbox.formatAmount(new BigDecimal("1234.5"), Currency.EUR));

        long time = 1700000000000L;
        String date = toolbox.formatDate(time);
        String timeAndDate = toolbox.formatTimeAndDate(time);
        assertTrue(date, date.contains("2023"));
        // The time-and-date text is checked only for the date's first three characters and a
        // colon, so the check does not depend on the exact layout or the time zone.
        assertTrue(timeAndDate, timeAndDate.contains(date.substring(0, 3)) && timeAndDate.contains(":"));
    }

    @Test
    public void imageHelperShrinksGreysAndRejectsWhatIsNoImage() {
        AbstractImageHelper helper = mToolkit.getImageHelper();
        // A solid red 1200x300 bitmap comes back as 600x150, half of each side, so the aspect
        // ratio is kept.
        Bitmap red = Bitmap.createBitmap(1200, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        byte[] compressed = helper.internalCompressImage(BitmapHelper.byteArrayFromBitmap(red));

        Bitmap result = BitmapFactory.decodeByteArray(compressed, 0, compressed.length);
        assertEquals(600, result.getWidth());
        assertEquals(150, result.getHeight());
        // The result is grey: red, green and blue must agree within 8, a tolerance needed because
        // RGB_565 stores the channels with different bit depths.
        int pixel = result.getPixel(10, 10);
        // RGB_565 keeps 5 bits of red and blue but 6 of green
        assertEquals(Color.red(pixel), Color.green(pixel), 8);
        assertEquals(Color.red(pixel), Color.blue(pixel), 8);
        // Not white, so the red was turned grey rather than blanked out.
        assertNotEquals(Color.WHITE, pixel);

        // A 20x10 bitmap that was never painted is fully transparent. It keeps its width of 20 and
        // comes back white where it was transparent.
        byte[] small = helper.internalCompressImage(BitmapHelper.byteArrayFromBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)));
        Bitmap flattened = BitmapFactory.decodeByteArray(small, 0, small.length);
        assertEquals(20, flattened.getWidth());
        assertEquals(Color.WHITE, flattened.getPixel(5, 5));

        assertNull(BitmapHelper.byteArrayFromBitmap(null));
        try {
            // Three bytes that decode to no image make the helper throw MposRuntimeException with
            // TRANSACTION_ACTION_ERROR instead of returning null.
            helper.internalCompressImage(new byte[]{1, 2, 3});
            fail();
        } catch (MposRuntimeException e) {
            assertEquals(ErrorType.TRANSACTION_ACTION_ERROR, e.getError().getErrorType());
        }
    }

    @Test
    public void deviceInformationKeepsItsIdentifier() {
        DeviceInformation information = mToolkit.getDeviceInformation();
        assertTrue(information.getDeviceIdentifier() != null && !information.getDeviceIdentifier().isEmpty());
        // A second module built from the same context reports the same identifier, so the
        // identifier does not change from one build of the module to the next.
        assertEquals(information.getDeviceIdentifier(), new AndroidDeviceInformationModule(mContext).deviceInformation().getDeviceIdentifier());
        assertEquals(DeviceInformation.OperatingSystem.ANDROID, information.getOperatingSystem());
        assertEquals(Locale.US, information.getLocale());
        assertEquals("2.3-SNAPSHOT", information.getSdkInformation().getVersion());
        assertEquals(15, information.getSdkInformation().getVersionNumber());
        assertEquals("release", information.getSdkInformation().getBuild());
    }

    @Test
    public void assetsLoaderFailsForMissingAsset() throws IOException {
        // A null name gives null, while a name with no asset behind it throws IOException.
        assertNull(mToolkit.getAssetsLoader().getResourceAsInputStream(null));
        try {
            mToolkit.getAssetsLoader().getResourceAsInputStream("no-such-asset.json");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void eventsRunOnMainThreadAndWithoutHandlerOnExecutor() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // The event is posted to the main looper, not run at once, and it runs on the looper's
        // thread once the looper is idled.
        mToolkit.getEventDispatcher().fire(() -> ranOn.set(Thread.currentThread()));
        assertNull(ranOn.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());

        ranOn.set(null);
        // With a null handler the dispatcher runs events on the executor. shutdown followed by
        // awaitTermination waits up to five seconds for the task, so ranOn is set before it is
        // read.
        new HandlerEventDispatcher(null, mExecutor).fire(() -> ranOn.set(Thread.currentThread()));
        mExecutor.shutdown();
        assertTrue(mExecutor.awaitTermination(5, TimeUnit.SECONDS));
        assertNotNull(ranOn.get());
        assertNotSame(Looper.getMainLooper().getThread(), ranOn.get());
    }

    @Test
    public void textToSpeechIsHandedOutOnlyWithAnEngineAndStoppedWhenAppIsKilled() {
        // The toolkit built in setUp created this TextToSpeech instance. Until its init listener
        // reports SUCCESS the toolkit hands out no proxy, and an ERROR leaves it null.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.ERROR);
        assertNull(mToolkit.getTextToSpeechProxy());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AndroidTextToSpeechProxy proxy = (AndroidTextToSpeechProxy) mToolkit.getTextToSpeechProxy();

        proxy.speak("Remove card");
        assertEquals("Remove card", tts.getLastSpokenText());
        assertFalse(tts.isStopped());
        // Running the app-killed callbacks stops the engine, so the proxy's setup registered a
        // stop callback with MposCleanUp.
        MposCleanUp.callCallbacks();
        assertTrue(tts.isStopped());
    }

    /**
     * A single-version schema that creates one table. migrate has nothing to do because no older
     * version exists.
     */
    private static final SqlDriver.Schema SCHEMA = new SqlDriver.Schema() {
        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        public void create(SqlDriver driver) {
            // The arguments are no statement identifier, the SQL, zero bound parameters and no
            // binder.
            driver.execute(null, "CREATE TABLE toggle (name TEXT NOT NULL, enabled INTEGER NOT NULL)", 0, null);
        }

        @Override
        public void migrate(SqlDriver driver, int oldVersion, int newVersion) {
        }
    };

    /**
     * Parameters are bound by 1-based index, in the order of the placeholders.
     */
    private static void insert(SqlDriver driver, String name, long enabled) {
        driver.execute(null, "INSERT INTO toggle (name, enabled) VALUES (?, ?)", 2, statement -> {
            statement.bindString(1, name);
            statement.bindLong(2, enabled);
            return Unit.INSTANCE;
        });
    }

    private static int count(SqlDriver driver) throws IOException {
        // Ordering by name puts "offline" before "tipping", so the first-row check is
        // deterministic. Try-with-resources closes the cursor even when an assertion fails.
        try (SqlCursor cursor = driver.executeQuery(null, "SELECT name, enabled FROM toggle ORDER BY name", 0, null)) {
            int rows = 0;
            while (cursor.next()) {
                rows++;
                if (rows == 1) {
                    assertEquals("offline", cursor.getString(0));
                    assertEquals(Long.valueOf(1), cursor.getLong(1));
                }
            }
            return rows;
        }
    }

    @Test
    public void sqlDriverStoresRowsAndCanStartClean() throws Exception {
        // Rows written, closed and then reopened under the same name are still there, so the
        // default factory keeps the database across drivers.
        SqlDriver driver = mToolkit.getSqlDriverFactory().createSqliteDriver(SCHEMA, "toggles.db");
        insert(driver, "offline", 1);
        insert(driver, "tipping", 0);
        assertEquals(2, count(driver));
        driver.close();

        driver = mToolkit.getSqlDriverFactory().createSqliteDriver(SCHEMA, "toggles.db");
        assertEquals(2, count(driver));
        driver.close();

        // A factory built with true opens the same database name with no rows, which is how a
        // clean start is requested.
        driver = new AndroidSqlDriverFactory(mContext, true).createSqliteDriver(SCHEMA, "toggles.db");
        assertEquals(0, count(driver));
        driver.close();
    }
}
