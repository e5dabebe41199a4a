/*
 * Idle handler that delegates to JxjLoadReporter.onMainIdle for the reporter captured at creation.
 * Because that method returns false, the queue drops the handler after one call.
 */
package com.jd.jxj.patch;

import android.os.MessageQueue;

final class ReporterIdleHandler implements MessageQueue.IdleHandler {

  private final JxjLoadReporter reporter;

  private ReporterIdleHandler(JxjLoadReporter reporter) {
    this.reporter = reporter;
  }

  public static MessageQueue.IdleHandler create(JxjLoadReporter reporter) {
    return new ReporterIdleHandler(reporter);
  }

  @Override
  public boolean queueIdle() {
    return JxjLoadReporter.onMainIdle(reporter);
  }
}
