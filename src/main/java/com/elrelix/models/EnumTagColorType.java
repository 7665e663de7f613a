/*
 * Gives three tag kinds the codes 1 to 3 through getValue, while ordinal() would return 0 to 2.
 */
package com.elrelix.models;

public enum EnumTagColorType {
    Company(1),
    Product(2),
    User(3);

    private int value;

    EnumTagColorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
