/*
 * Platform access to named resources, each opened as a stream that may throw IOException.
 */
package io.mpos.platform;

import java.io.IOException;
import java.io.InputStream;

public interface AssetsLoader {

    InputStream getResourceAsInputStream(String resourceName) throws IOException;
}
