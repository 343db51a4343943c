/*
 * Builds the objects a provider runs with, picking each concrete class from the provider mode,
 * connection type, accessory family, transaction type or payment source it is given. In MOCK mode
 * the communication module, the accessory and both processors are mock implementations. In other
 * modes, communication modules and accessories are loaded by fully qualified class name through
 * reflection, so their libraries only have to be on the classpath at runtime, and the processors
 * are gateway classes. createAccessory takes the communication module as input, so that module is
 * built first. The methods share no state.
 */
package io.mpos.shared.provider;

import android.content.Context;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryOptions;
import io.mpos.internal.mock.DefaultMockCommunicationModule;
import io.mpos.internal.mock.DefaultMockPaymentAccessory;
import io.mpos.internal.mock.processors.MockAccessoryProcessor;
import io.mpos.internal.mock.processors.MockTransactionProcessor;
import io.mpos.internal.processors.AccessoryProcessor;
import io.mpos.internal.processors.TransactionProcessor;
import io.mpos.internal.processors.payworks.GatewayAccessoryProcessor;
import io.mpos.internal.processors.payworks.GatewayTransactionProcessor;
import io.mpos.internal.workflows.PaymentWorkflow;
import io.mpos.internal.workflows.payment.ContactlessChargeWorkflow;
import io.mpos.internal.workflows.payment.ContactlessRefundWorkflow;
import io.mpos.internal.workflows.payment.IccChargeWorkflow;
import io.mpos.internal.workflows.payment.IccRefundWorkflow;
import io.mpos.internal.workflows.payment.MagstripeChargeWorkflow;
import io.mpos.internal.workflows.payment.MagstripeRefundWorkflow;
import io.mpos.internal.workflows.transaction.DefaultTransactionWorkflow;
import io.mpos.internal.workflows.transaction.TransactionWorkflow;
import io.mpos.provider.Provider;
import io.mpos.provider.ProviderMode;
import io.mpos.provider.ProviderOptions;
import io.mpos.shared.communicationmodules.CommunicationModule;
import io.mpos.shared.errors.NotYetImplemented;
import io.mpos.shared.helper.Log;
import io.mpos.shared.transactions.DefaultTransaction;
import io.mpos.transactions.TransactionType;

/**
 * Creates the communication modules, accessories, workflows and processors used by the provider.
 */
public class ProviderHelper {
    /**
     * Tag for the log lines written when a reflective construction fails.
     */
    private static final String LOG_TAG = "ProviderHelper";

    /**
     * Private so the helper is used only through its static methods.
     */
    private ProviderHelper() {
    }

    /**
     * Provider mode is checked before connection type. UNKNOWN mode throws, MOCK returns the mock
     * module whatever the connection type is (MOCK with connection type UNKNOWN still succeeds),
     * and any other mode falls through to the connection-type switch.
     */
    public static CommunicationModule createCommunicationModule(Context context, ProviderOptions providerOptions, AccessoryOptions accessoryOptions){
        switch (providerOptions.getProviderMode()){
            case UNKNOWN:
                throw new IllegalArgumentException("Cannot create communication module for provider mode UNKNOWN");
            case MOCK:
                return new DefaultMockCommunicationModule(accessoryOptions);
        }

        // Each real module is looked up by name and built through its (Context, AccessoryOptions)
        // constructor. Any reflective failure, whether a missing class, a missing constructor or
        // an exception from the constructor, is logged with its cause and rethrown as
        // IllegalArgumentException without the cause attached.
        switch (accessoryOptions.getConnectionType()){
            case UNKNOWN:
                throw new IllegalArgumentException("Cannot create communication module for connection type UNKNOWN");
            case AUDIO_JACK:
                try{
                    return (CommunicationModule) Class.forName("io.mpos.comlinks.verifoneE105.VerifoneE105CommunicationModule")
                            .getConstructor(Context.class, AccessoryOptions.class)
                            .newInstance(context, accessoryOptions);
                }catch(Exception e){
                    Log.e(LOG_TAG, "Can't create an VerifoneE105CommunicationModule instance. Have you added the mpos.comlinks.verifone-e105 lib to your classpath?", e);
                    throw new IllegalArgumentException("Can't create an VerifoneE105CommunicationModule instance. Have you added the mpos.comlinks.verifone-e105 lib to your classpath?");
                }
            case EXTERNAL_ACCESSORY:
                try{
                    return (CommunicationModule) Class.forName("io.mpos.comlinks.bluetooth.ExternalCommunicationModule")
                            .getConstructor(Context.class, AccessoryOptions.class)
                            .newInstance(context, accessoryOptions);
                }catch(Exception e){
                    Log.e(LOG_TAG, "Can't create an ExternalCommunicationModule instance. Have you added the mpos.comlinks.bluetooth lib to your classpath?", e);
                    throw new IllegalArgumentException("Can't create an ExternalCommunicationModule instance. Have you added the mpos.comlinks.bluetooth lib to your classpath?");
                }

        }

        // Reached by connection types that no case above matches; they get NotYetImplemented
        // instead of IllegalArgumentException.
        throw new NotYetImplemented("No implementation that allows to create accessory for connection type:" + accessoryOptions.getConnectionType());
    }

    /**
     * In MOCK mode the accessory family is not read at all, and the mock accessory still receives
     * the configured locale.
     */
    public static Accessory createAccessory(CommunicationModule communicationModule, ProviderOptions providerOptions, AccessoryOptions accessoryOptions){
        if (providerOptions.getProviderMode() == ProviderMode.MOCK) {
            Accessory mockAccessory = new DefaultMockPaymentAccessory(communicationModule);
            mockAccessory.setLocale(accessoryOptions.getLocale());
            return mockAccessory;
        }

        // Real accessories are built through a constructor taking only the CommunicationModule.
        // setLocale runs inside the same try, so an exception from it is also reported as a failed
        // construction.
        switch (accessoryOptions.getFamily()) {
            case UNKNOWN:
                throw new IllegalArgumentException("Cannot create accessory for type UNKNOWN");
            case VERIFONE_E105:
                try {
                    Accessory accessory = (Accessory) Class.forName("io.mpos.accessories.verifone.VerifoneE105PaymentAccessory")
                            .getConstructor(CommunicationModule.class)
                            .newInstance(communicationModule);
                    accessory.setLocale(accessoryOptions.getLocale());
                    return accessory;
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Can't create a VerifoneE105PaymentAccessory instance. Did you add the mpos.accessories.verifone-e105 library to your classpath?", e);
                    throw new IllegalArgumentException("Can't create a VerifoneE105PaymentAccessory instance. Did you add the mpos.accessories.verifone-e105 library to your classpath?");
                }
            case MIURA_MPI:
                try{
                    Accessory accessory = (Accessory) Class.forName("io.mpos.accessories.miura.MiuraPaymentAccessory")
                            .getConstructor(CommunicationModule.class)
                            .newInstance(communicationModule);
                    accessory.setLocale(accessoryOptions.getLocale());
                    return accessory;
                }catch(Exception e){
                    Log.e(LOG_TAG, "Can't create a MiuraPaymentAccessory instance.", e);
                    throw new IllegalArgumentException("Can't create a MiuraPaymentAccessory instance. Did you add io.mpos.accessories.miura package to your classpath?");
                }
            // Families other than UNKNOWN and the two named ones end here.
            default:
                throw new IllegalArgumentException("Arguments did not lead to valid accessory");
        }
    }

    /**
     * Chooses by transaction type first: REFUND gets refund workflows and every other type gets
     * charge workflows. Within each group, both magnetic-stripe sources share one workflow, and
     * both NFC sources share the contactless one.
     */
    public static PaymentWorkflow paymentWorkflowForTransaction(DefaultProvider provider, DefaultTransaction transaction) {
        if (transaction.getType() == TransactionType.REFUND) {
            switch (transaction.getPaymentDetails().getSource()) {
                case MAGNETIC_STRIPE:
                case MAGNETIC_STRIPE_FALLBACK:
                    return new MagstripeRefundWorkflow(provider, transaction);
                case NFC_USING_EMV:
                case NFC_USING_MSD:
                    return new ContactlessRefundWorkflow(provider, transaction);
                case ICC:
                    return new IccRefundWorkflow(provider, transaction);
            }
        } else {
            switch (transaction.getPaymentDetails().getSource()) {
                case MAGNETIC_STRIPE:
                case MAGNETIC_STRIPE_FALLBACK:
                    return new MagstripeChargeWorkflow(provider, transaction);
                case NFC_USING_EMV:
                case NFC_USING_MSD:
                    return new ContactlessChargeWorkflow(provider, transaction);
                case ICC:
                    return new IccChargeWorkflow(provider, transaction);
            }
        }

        // Payment sources not listed in either switch yield null rather than an exception. A null
        // source makes the enum switch itself throw NullPointerException.
        return null;
    }

    /**
     * Unlike the processors, this workflow does not depend on the provider mode.
     */
    public static TransactionWorkflow createTransactionWorkflow(final DefaultProvider provider) {
        return new DefaultTransactionWorkflow(provider);
    }

    /**
     * Only MOCK selects the mock processor. Every other mode, UNKNOWN included, gets the gateway
     * processor, whereas createCommunicationModule rejects UNKNOWN.
     */
    public static TransactionProcessor createTransactionProcessor(Context context, final Provider provider, final ProviderOptions options) {
        switch (options.getProviderMode()) {
            case MOCK:
                return new MockTransactionProcessor(provider);
            default:
                return new GatewayTransactionProcessor(context, provider, options);
        }
    }

    /**
     * Same mode split as createTransactionProcessor: MOCK gets the mock processor, and any other
     * mode, UNKNOWN included, gets the gateway one.
     */
    public static AccessoryProcessor createAccessoryProcessor(Context context, final Provider provider, final ProviderOptions options){
        switch (options.getProviderMode()) {
            case MOCK:
                return new MockAccessoryProcessor(provider);
            default:
                return new GatewayAccessoryProcessor(context, provider, options);
        }
    }
}
