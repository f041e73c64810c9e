// Stand-in for com.mojang.brigadier.StringReader (Mojang), which cannot be had here.
package com.mojang.brigadier;

/**
 * A cursor over a typed command line.
 */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(string.charAt(cursor))) {
            cursor++;
        }
    }

    /**
     * Reads up to the next whitespace.
     */
    public String readToken() {
        int start = cursor;
        while (canRead() && !Character.isWhitespace(string.charAt(cursor))) {
            cursor++;
        }
        return string.substring(start, cursor);
    }
}
