package com.sydato.common;

/** Receives each new value of a collected string state flow. */
public interface StateFlowCollector {
    void onNewValue(String value);
}
