package io.mpos.internal.processors.payworks;

import android.content.Context;

import io.mpos.provider.Provider;
import io.mpos.provider.ProviderOptions;

// PLACEHOLDER until the gateway client lands (branch gateway).
public abstract class b implements io.mpos.internal.processors.c {
    public b(Context context, Provider provider, ProviderOptions options) {
    }
}
