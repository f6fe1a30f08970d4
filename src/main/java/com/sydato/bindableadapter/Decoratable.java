package com.sydato.bindableadapter;

/**
 * An adapter that tells item decorations (dividers, keylines) which of its rows to decorate.
 */
public interface Decoratable {

    /**
     * Whether the row at the adapter position gets the decoration.
     */
    boolean shouldDecorate(int position);
}
