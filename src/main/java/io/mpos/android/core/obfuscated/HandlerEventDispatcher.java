/*
 * Runs dispatched events on a supplied Android Handler's thread, or on an executor when no handler
 * is given.
 */
package io.mpos.android.core.obfuscated;

import android.os.Handler;

import io.mpos.platform.EventDispatcher;

import java.util.concurrent.ExecutorService;

public final class HandlerEventDispatcher implements EventDispatcher {

  public final Handler handler;
  public final ExecutorService executor;

  public HandlerEventDispatcher(Handler handler, ExecutorService executor) {
    this.handler = handler;
    this.executor = executor;
  }

  public void fire(Runnable r) {
    // A non-null handler always wins; the executor is used only when the handler is null, and must
    // then be non-null.
    if (handler != null) {
      handler.post(r);
    } else {
      executor.execute(r);
    }
  }
}
