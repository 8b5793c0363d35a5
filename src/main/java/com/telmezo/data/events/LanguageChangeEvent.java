/*
 * Carries one language string, published on the LOCALE_CONTENTS_LANGUAGE_CHANGE queue declared in
 * EventQueues.
 */
package com.telmezo.data.events;

public class LanguageChangeEvent {

  public String _language;

  public LanguageChangeEvent(String language) {
    _language = language;
  }

  public static LanguageChangeEvent create(String language) {
    return new LanguageChangeEvent(language);
  }

}
