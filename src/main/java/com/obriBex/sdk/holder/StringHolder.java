/*
 * Holds one String; the constructor and accessors are private, so only this class can create or
 * read it.
 */
package com.obriBex.sdk.holder;

/**
 * 存放一个 String 的持有者
 */
public final class StringHolder {

    private String value;

    private StringHolder(String value) {
        this.value = value;
    }

    private String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }
}
