package io.mpos.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import io.mpos.android.core.obfuscated.AndroidAssetsHandlerModule;
import io.mpos.android.core.obfuscated.AndroidImageHelper;
import io.mpos.android.core.obfuscated.AndroidLocalizationToolbox;
import io.mpos.android.shared.AndroidDeviceInformation;
import io.mpos.android.shared.BitmapHelper;
import io.mpos.errors.ErrorType;
import io.mpos.errors.MposRuntimeException;
import io.mpos.platform.AssetsLoader;
import io.mpos.platform.DeviceInformation;
import io.mpos.shared.helper.IntegratorInformationHelper;
import io.mpos.shared.helper.Profiler;
import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionStatusDetailsCodes;
import io.mpos.transactions.TransactionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidToolkitTest {

    private Application mContext;
    private AssetsLoader mAssetsLoader;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // as the SDK component does: the module hands AssetsHandler the context
        mAssetsLoader = new AndroidAssetsHandlerModule(mContext).assetsLoader();
    }

    @Test
    public void localizationToolboxFormatsInItsLocale() {
        AndroidLocalizationToolbox toolbox = new AndroidLocalizationToolbox(mContext, new IntegratorInformationHelper());
        assertEquals(Locale.US, toolbox.getLocale());
        assertEquals("1,234.50€", toolbox.formatAmount(new BigDecimal("1234.5"), Currency.EUR));
        assertEquals("Refund approved", toolbox.getInformation(TransactionStatusDetailsCodes.APPROVED, TransactionType.REFUND, null, null));

        toolbox.setLocale(Locale.GERMANY);
        assertEquals("1.234,50€", toolbox.formatAmount(new BigDecimal("1234.5"), Currency.EUR));

        long time = 1700000000000L;
        String date = toolbox.formatDate(time);
        String timeAndDate = toolbox.formatTimeAndDate(time);
        assertTrue(date, date.contains("2023"));
        assertTrue(timeAndDate, timeAndDate.contains(date.substring(0, 3)) && timeAndDate.contains(":"));
    }

    @Test
    public void imageHelperShrinksAndGreys() {
        Bitmap red = Bitmap.createBitmap(1200, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        byte[] compressed = new AndroidImageHelper(new Profiler()).internalCompressImage(BitmapHelper.byteArrayFromBitmap(red));

        Bitmap result = BitmapFactory.decodeByteArray(compressed, 0, compressed.length);
        assertEquals(600, result.getWidth());
        assertEquals(150, result.getHeight());
        int pixel = result.getPixel(10, 10);
        // RGB_565 keeps 5 bits of red and blue but 6 of green
        assertEquals(Color.red(pixel), Color.green(pixel), 8);
        assertEquals(Color.red(pixel), Color.blue(pixel), 8);
        assertNotEquals(Color.WHITE, pixel);

        Bitmap transparent = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        byte[] small = new AndroidImageHelper(new Profiler()).internalCompressImage(BitmapHelper.byteArrayFromBitmap(transparent));
        Bitmap flattened = BitmapFactory.decodeByteArray(small, 0, small.length);
        assertEquals(20, flattened.getWidth());
        assertEquals(Color.WHITE, flattened.getPixel(5, 5));
    }

    @Test
    public void imageHelperRejectsWhatIsNoImage() {
        assertNull(BitmapHelper.byteArrayFromBitmap(null));
        try {
            new AndroidImageHelper(new Profiler()).internalCompressImage(new byte[]{1, 2, 3});
            fail();
        } catch (MposRuntimeException e) {
            assertEquals(ErrorType.TRANSACTION_ACTION_ERROR, e.getError().getErrorType());
        }
    }

    @Test
    public void deviceInformationKeepsItsIdentifier() {
        DeviceInformation first = new AndroidDeviceInformation(mContext);
        DeviceInformation second = new AndroidDeviceInformation(mContext);
        assertTrue(first.getDeviceIdentifier() != null && !first.getDeviceIdentifier().isEmpty());
        assertEquals(first.getDeviceIdentifier(), second.getDeviceIdentifier());
        assertEquals(DeviceInformation.OperatingSystem.ANDROID, first.getOperatingSystem());
        assertEquals(Locale.US, first.getLocale());
        assertEquals("2.3-SNAPSHOT", first.getSdkInformation().getVersion());
        assertEquals(15, first.getSdkInformation().getVersionNumber());
        assertEquals("release", first.getSdkInformation().getBuild());
    }

    @Test
    public void assetsLoaderFailsForMissingAsset() throws IOException {
        assertNull(mAssetsLoader.getResourceAsInputStream(null));
        try {
            mAssetsLoader.getResourceAsInputStream("no-such-asset.json");
            fail();
        } catch (IOException expected) {
        }
    }
}
