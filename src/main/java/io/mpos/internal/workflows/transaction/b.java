package io.mpos.internal.workflows.transaction;

import io.mpos.shared.provider.DefaultProvider;

public class b extends c {

    public b(DefaultProvider provider) {
        super(provider);
    }
}
