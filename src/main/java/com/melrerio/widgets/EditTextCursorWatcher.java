package com.melrerio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * <code>EditText</code> that keeps the cursor and selection from moving past
 * an unclickable index.
 */
public class EditTextCursorWatcher extends EditText {

    /**
     * -1 turns clamping off.
     */
    private int unclickablePartIndex = -1;

    /**
     * Constructor that is called when inflating a <code>EditTextCursorWatcher</code> from XML.
     *
     * @param context Application Context
     * @param attrs AttributeSet specified in the XML file.
     *
     */
    public EditTextCursorWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor that is called when the component is being instanced programmatically.
     *
     * @param context Application Context
     *
     */
    public EditTextCursorWatcher(Context context) {
        super(context);
    }

    public EditTextCursorWatcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUnclickableIndex(int unclickableIndex) {
        unclickablePartIndex = unclickableIndex;
    }

    public int getUnclickableIndex() {
        return unclickablePartIndex;
    }

    /**
     * For example, with index 5, a selection of (7,9) becomes a caret at 5, and (2,8) becomes
     * (2,5). The setSelection call runs this method again, but the new range is within bounds, so
     * it stops there.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (unclickablePartIndex == -1) {
            super.onSelectionChanged(selStart, selEnd);
            return;
        }
        if (selStart > unclickablePartIndex && selEnd > unclickablePartIndex) {
            setSelection(unclickablePartIndex);
        } else if (selEnd > unclickablePartIndex) {
            setSelection(selStart, unclickablePartIndex);
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }
}
