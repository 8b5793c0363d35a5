package com.telmezo.data.json;

/**
 * Marks a model's JSON encoder; the models encode nothing yet.
 */
public interface JsonEncoder<T> {
}
