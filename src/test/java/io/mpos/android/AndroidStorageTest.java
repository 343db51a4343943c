/*
 * Covers the feature-toggle storage round trip and the Android version guard. Storage is built
 * only after the SDK's init content provider has run. The guard does nothing on the emulated
 * default SDK level. Once SDK_INT is lowered to P it still lets one manufacturer through, but for
 * any other it shows a dialog that cannot be cancelled and whose positive button throws
 * UnsupportedAndroidVersionException.
 */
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

import io.mpos.CoreInitProvider;
import io.mpos.android.core.obfuscated.AndroidVersionGuardKt;
import io.mpos.android.core.obfuscated.FeatureToggleManagerModule;
import io.mpos.android.core.obfuscated.UnsupportedAndroidVersionException;
import io.mpos.featuretoggles.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class AndroidStorageTest {

    @Test
    public void featureToggleStorageSavesReadsAndClears() throws Exception {
        // The init provider has to run before the module builds its storage, because the storage
        // comes from what the provider sets up when it starts.
        Robolectric.setupContentProvider(CoreInitProvider.class);
        Storage storage = new FeatureToggleManagerModule().storage();
        storage.saveToFile("toggles.json", "{\"offline\":true}");
        assertEquals("{\"offline\":true}", storage.readFromFile("toggles.json"));

        // clear reports true and removes the saved file, so reading it again throws
        // FileNotFoundException rather than returning null or an empty string.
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
        // SDK_INT is lowered to P (28) through reflection. Every guard call in this test sees that
        // value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "PAX");
        AndroidVersionGuardKt.enforceSupportedAndroid(activity);
        // With this manufacturer the guard returns without building any dialog, even on 28.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Acme");
        AndroidVersionGuardKt.enforceSupportedAndroid(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so pressing its button is the only way past it.
        assertFalse(shadowOf(dialog).isCancelable());
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The exception may be thrown by the click itself or by work the click posts, so the
            // looper is idled before fail is reached. Either way the exception must propagate out.
            shadowOf(Looper.getMainLooper()).idle();
            fail();
        } catch (UnsupportedAndroidVersionException e) {
            // The message starts with the SDK level and the manufacturer. The level is 28 because
            // it was set to P above.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Android Version: 28, MANUFACTURER: Acme"));
        }
    }
}
