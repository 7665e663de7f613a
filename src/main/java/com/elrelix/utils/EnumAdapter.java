package com.elrelix.utils;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over all constants of an enum, in declaration order, so position i is the
 * constant with ordinal i.
 */
public class EnumAdapter<T extends Enum<T>> extends ArrayAdapter<T> {

    public EnumAdapter(Context context, Class<T> enumClass) {
        super(context, android.R.layout.simple_spinner_item, enumClass.getEnumConstants());
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
