/*
 * Base contract for moving AccessoryFile objects to an accessory, reading them back and deleting
 * them, with each outcome reported to a listener. Deletion reports through the same listener type
 * as download.
 */
package io.mpos.shared.accessories.modules;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.shared.accessories.modules.listener.FileDownloadListener;
import io.mpos.shared.accessories.modules.listener.FileUploadListener;

public abstract class AbstractFileModule extends AbstractModule {
    public AbstractFileModule(PaymentAccessory pAccessory) {
        super(pAccessory);
    }

    abstract public void uploadFile(AccessoryFile pFile, FileUploadListener pListener);

    abstract public void downloadFile(AccessoryFile pFile, FileDownloadListener pListener);

    abstract public void deleteFile(AccessoryFile pFile, FileDownloadListener pListener);

}
