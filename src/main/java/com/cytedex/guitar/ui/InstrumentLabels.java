package com.cytedex.guitar.ui;

import com.cytedex.guitar.instrument.InstrumentType;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared mutable map from instrument type to the code of its bundled instrument; it starts empty.
 */
public class InstrumentLabels {
    public static Map<InstrumentType, String> labels = new HashMap<InstrumentType, String>();
}
