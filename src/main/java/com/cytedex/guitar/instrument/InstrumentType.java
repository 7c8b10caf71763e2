/*
 * Ten instrument kinds, each paired with the lowercase name held in label.
 */
package com.cytedex.guitar.instrument;

public enum InstrumentType {
    Guitar("guitar"),
    Bass("bass"),
    Ukulele("ukulele"),
    Banjo("banjo"),
    Violin("violin"),
    Cello("cello"),
    Viola("viola"),
    Mandolin("mandolin"),
    Charango("charango"),
    Cavaquinho("cavaquinho");

    public String label;

    InstrumentType(String label) {
        this.label = label;
    }
}
