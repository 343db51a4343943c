package io.mpos.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;

import com.squareup.sqldelight.db.SqlCursor;
import com.squareup.sqldelight.db.SqlDriver;

import io.mpos.CoreInitProvider;
import io.mpos.android.core.obfuscated.AndroidSqlDriverFactory;
import io.mpos.android.core.obfuscated.AndroidVersionGuardKt;
import io.mpos.android.core.obfuscated.FeatureToggleManagerModule;
import io.mpos.android.core.obfuscated.UnsupportedAndroidVersionException;
import io.mpos.featuretoggles.Storage;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class AndroidStorageTest {

    private static final SqlDriver.Schema SCHEMA = new SqlDriver.Schema() {
        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        public void create(SqlDriver driver) {
            driver.execute(null, "CREATE TABLE toggle (name TEXT NOT NULL, enabled INTEGER NOT NULL)", 0, null);
        }

        @Override
        public void migrate(SqlDriver driver, int oldVersion, int newVersion) {
        }
    };

    private static void insert(SqlDriver driver, String name, long enabled) {
        driver.execute(null, "INSERT INTO toggle (name, enabled) VALUES (?, ?)", 2, statement -> {
            statement.bindString(1, name);
            statement.bindLong(2, enabled);
            return Unit.INSTANCE;
        });
    }

    private static int count(SqlDriver driver) {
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
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void sqlDriverStoresRowsAndCanStartClean() throws Exception {
        AndroidSqlDriverFactory keeping = new AndroidSqlDriverFactory(RuntimeEnvironment.getApplication(), false);
        SqlDriver driver = keeping.createSqliteDriver(SCHEMA, "toggles.db");
        insert(driver, "offline", 1);
        insert(driver, "tipping", 0);
        assertEquals(2, count(driver));
        driver.close();

        driver = keeping.createSqliteDriver(SCHEMA, "toggles.db");
        assertEquals(2, count(driver));
        driver.close();

        driver = new AndroidSqlDriverFactory(RuntimeEnvironment.getApplication(), true).createSqliteDriver(SCHEMA, "toggles.db");
        assertEquals(0, count(driver));
        driver.close();
    }

    @Test
    public void featureToggleStorageSavesReadsAndClears() throws Exception {
        Robolectric.setupContentProvider(CoreInitProvider.class);
        Storage storage = new FeatureToggleManagerModule().storage();
        storage.saveToFile("toggles.json", "{\"offline\":true}");
        assertEquals("{\"offline\":true}", storage.readFromFile("toggles.json"));

        assertTrue(storage.clear());
        try {
            storage.readFromFile("toggles.json");
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof FileNotFoundException);
        }
    }

    @Test
    public void supportedAndroidPassesWithoutDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidVersionGuardKt.enforceSupportedAndroid(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void outdatedAndroidShowsDialogWhoseButtonThrows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "PAX");
        AndroidVersionGuardKt.enforceSupportedAndroid(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Acme");
        AndroidVersionGuardKt.enforceSupportedAndroid(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail();
        } catch (UnsupportedAndroidVersionException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Android Version: 28, MANUFACTURER: Acme"));
        }
    }
}
