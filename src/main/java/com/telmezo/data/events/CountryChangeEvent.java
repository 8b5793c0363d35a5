/*
 * Carries one country string; EventQueues uses this type for both the contents-country and
 * device-country queues.
 */
package com.telmezo.data.events;

public class CountryChangeEvent {

  public String _country;

  public CountryChangeEvent(String country) {
    _country = country;
  }

  public static CountryChangeEvent create(String country) {
    return new CountryChangeEvent(country);
  }

}
