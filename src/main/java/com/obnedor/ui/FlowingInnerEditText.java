/*
 * Holds a back-reference to its FlowingEditText, so listeners attached to this field, such as
 * FlowingEditKeyListener, can reach the owner from the View they are handed.
 */
package com.obnedor.ui;

import android.content.Context;

/**
 * The typing field at the end of a FlowingEditText; as an ImeEditText it reports backspace on an
 * empty field as a key event, which FlowingEditKeyListener turns into removing a recipient.
 */
final class FlowingInnerEditText extends ImeEditText {
    final FlowingEditText owner;

    FlowingInnerEditText(FlowingEditText owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
