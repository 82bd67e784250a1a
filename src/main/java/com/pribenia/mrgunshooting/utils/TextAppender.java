/*
 * Chainable text builder over a StringBuilder. append adds each value's string form in order and
 * can drop nulls; equals and hashCode both work on the collected text.
 */
package com.pribenia.mrgunshooting.utils;

import android.text.TextUtils;

public class TextAppender {

    private final StringBuilder builder;
    private boolean skipNulls;

    public TextAppender() {
        this(128);
    }

    /**
     * The capacity only sizes the first buffer, which grows as text is added.
     */
    public TextAppender(int bufferCapacity) {
        this.builder = new StringBuilder(bufferCapacity);
    }

    public TextAppender setSkipNulls(boolean skipNulls) {
        this.skipNulls = skipNulls;
        return this;
    }

    public TextAppender append(Object... values) {

        // A null array, as from append((Object[]) null), appends nothing instead of throwing.
        final int count = (values != null) ? values.length : 0;

        for (int i = 0; i < count; i++) {
            Object value = values[i];
            // Unless skipNulls is on, a null element is written as the text null.
            if (value != null || !skipNulls) {
                builder.append(value);
            }
        }

        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the collected characters, so two appenders with the same text are equal even if
        // their capacities differ.
        return o instanceof TextAppender && TextUtils.equals(((TextAppender)o).builder, builder);
    }

    @Override
    public int hashCode() {
        // Hashes the buffered text, as equals compares it.
        return builder.toString().hashCode();
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
