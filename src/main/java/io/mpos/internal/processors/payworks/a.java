package io.mpos.internal.processors.payworks;

import android.content.Context;

import io.mpos.provider.Provider;
import io.mpos.provider.ProviderOptions;

// PLACEHOLDER until the gateway client lands (branch gateway).
public abstract class a implements io.mpos.internal.processors.a {
    public a(Context context, Provider provider, ProviderOptions options) {
    }
}
