/*
 * Immutable event recording whether the app start is a new install and the install timestamp,
 * built directly or through the started factory.
 */
package com.telmezo.data.events;

public class ApplicationStartedEvent {

  private final boolean _newInstall;
  private final long _installTimestamp;

  public ApplicationStartedEvent(boolean newInstall, long installTimestamp) {
    _newInstall = newInstall;
    _installTimestamp = installTimestamp;
  }

  public static ApplicationStartedEvent started(boolean newInstall, long installTimestamp) {
    return new ApplicationStartedEvent(newInstall, installTimestamp);
  }
}
