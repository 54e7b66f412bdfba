/*
 * Builds two lookup tables, one for ValueType and one for AttributeName, that map each enum
 * constant's ordinal to a fixed case number starting at 1. Each table is filled once, in its own
 * static initializer, when the class is first initialized. The ValueType table is built first, but
 * neither block reads the other. A switch keyed on valueTypeOrdinals[v.ordinal()] or
 * attributeNameOrdinals[a.ordinal()] can use constant case numbers that do not shift when an
 * enum's constants are reordered, and any slot not assigned here keeps the default 0, which
 * matches no number listed.
 */
package sdk.pendo.io.attributes;

/**
 *   Helper for enum switch
 */
class AttributeSwitchMap {

    /**
     * Indexed by ValueType ordinal; holds 1 to 8 for the eight constants assigned below and 0 in
     * any other slot. The final modifier fixes only the array reference, and nothing shown writes
     * to the array after this static block finishes.
     */
    static final int[] valueTypeOrdinals;
    static {
        // Sizing the array from values().length makes every ordinal of the loaded ValueType a
        // valid index, so a lookup never goes out of bounds; a constant with no assignment line
        // below simply reads 0.
        valueTypeOrdinals = new int[ValueType.values().length];
        // If the loaded ValueType has no constant by the name used here, resolving it throws
        // NoSuchFieldError. Catching it per assignment leaves only that slot at 0 and lets the
        // remaining lines run. Without the catch the error would abort class initialization, and
        // every later use of this class would then fail with NoClassDefFoundError.
        try {
            // Example: if DIMEN were declared at ordinal 3, slot 3 receives 1; should DIMEN
            // instead sit at ordinal 0, slot 0 receives 1, so a case labelled 1 still means DIMEN
            // either way.
            valueTypeOrdinals[ValueType.DIMEN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            valueTypeOrdinals[ValueType.ARRAY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}

        // The numbers follow the order of these assignment lines, not the enum's declaration
        // order, so inserting an entry in the middle and renumbering those after it would require
        // the same change in every switch that uses these numbers.
        try {
            valueTypeOrdinals[ValueType.INTEGER.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            valueTypeOrdinals[ValueType.STRING.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            valueTypeOrdinals[ValueType.COLOR.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            valueTypeOrdinals[ValueType.REF.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            // BASE64 and DRAWABLE take 7 and 8, the last ValueType numbers; another ValueType
            // entry must get an unused number such as 9, or two constants would land on the same
            // case.
            valueTypeOrdinals[ValueType.BASE64.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            valueTypeOrdinals[ValueType.DRAWABLE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
    }

    /**
     * Indexed by AttributeName ordinal; holds 1 to 117 for the constants assigned below, each
     * number used exactly once, and 0 in every other slot. It is filled by the second static
     * block, which runs after the ValueType block because static initializers run in textual
     * order.
     */
    static final int[] attributeNameOrdinals;
    static {
        // Same sizing rule as the ValueType table: the length equals the loaded AttributeName
        // constant count, so any a.ordinal() indexes within bounds.
        attributeNameOrdinals = new int[AttributeName.values().length];
        try {
            // Each line's number is one more than the line before it, running from 1 here to 117
            // at the end with no gaps. Example: ID gets 1 and POLLID 2, while a constant whose
            // line threw NoSuchFieldError reads 0 and reaches only a switch's default branch, if
            // there is one.
            attributeNameOrdinals[AttributeName.ID.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.POLLID.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.TAG.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.VALUE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.HR_COLOR.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.BACKGROUND.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.TEXT.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.TEXTCOLOR.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.TEXTSIZE.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.ALTTEXT.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.ACCESSIBILITYTEXT.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.SHOULDIGNOREACCESSIBILITY.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.THEMESTYLE.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.SELECTEDTEXTSIZE.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.FONTSTYLE.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {}
        try {
            // PADDING through PADDING_BOTTOM occupy 16 to 20 in a row, so a case labelled 18
            // selects PADDING_TOP; INCLUDE_FONT_PADDING continues the sequence at 21.
            attributeNameOrdinals[AttributeName.PADDING.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.PADDING_LEFT.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.PADDING_TOP.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.PADDING_RIGHT.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.PADDING_BOTTOM.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.INCLUDE_FONT_PADDING.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_MINWIDTH.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.ELLIPSIZE.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.MAXLINES.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.ORIENTATION.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {}
        try {
            // SUM_WEIGHT and WEIGHTSUM receive distinct numbers, 26 and 27, so each needs its own
            // case label; a switch can still share one body between them by stacking both labels.
            attributeNameOrdinals[AttributeName.SUM_WEIGHT.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.WEIGHTSUM.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.GRAVITY.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.FONTFAMILY.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.SRC.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.SCALETYPE.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.ADJUSTVIEWBOUNDS.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.DRAWABLELEFT.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.DRAWABLETOP.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.DRAWABLERIGHT.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.DRAWABLEBOTTOM.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {}
        // ENABLED, SELECTED and CLICKABLE take 37, 38 and 39; their slots are written
        // independently, so a failure resolving one leaves the other two assigned.
        try {
            attributeNameOrdinals[AttributeName.ENABLED.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.SELECTED.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.CLICKABLE.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.SCALEX.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.SCALEY.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.FUNCTION.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.VISIBILITY.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.ONSUBMIT.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.XCOLOR.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.XWIDTH.ordinal()] = 46;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.FRAMECOLOR.ordinal()] = 47;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.FRAMEWIDTH.ordinal()] = 48;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.SELECTEDFRAMECOLOR.ordinal()] = 49;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.SELECTEDFRAMEWIDTH.ordinal()] = 50;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.TEXTDIRECTION.ordinal()] = 51;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.CHECKED.ordinal()] = 52;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.CHECKEDBACKGROUND.ordinal()] = 53;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.CHECKEDTEXTCOLOR.ordinal()] = 54;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.BACKGROUNDIMAGEURL.ordinal()] = 55;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.BACKGROUNDIMAGEFILLTYPE.ordinal()] = 56;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.HINT.ordinal()] = 57;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.VALIDATOR.ordinal()] = 58;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.TEXTCOLORHINT.ordinal()] = 59;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.SINGLELINE.ordinal()] = 60;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.INPUTTYPE.ordinal()] = 61;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.CORNERRADIUS.ordinal()] = 62;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.SELECTEDCORNERRADIUS.ordinal()] = 63;
        } catch (NoSuchFieldError ignored) {}
        try {
            // The text colors and the background colors for normal, pressed and disabled states
            // run from 64 to 69, three apiece in that order; for example, BACKGROUNDCOLORPRESSED
            // reads 68.
            attributeNameOrdinals[AttributeName.TEXTCOLORNORMAL.ordinal()] = 64;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.TEXTCOLORPRESSED.ordinal()] = 65;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.TEXTCOLORDISABLED.ordinal()] = 66;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.BACKGROUNDCOLORNORMAL.ordinal()] = 67;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.BACKGROUNDCOLORPRESSED.ordinal()] = 68;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.BACKGROUNDCOLORDISABLED.ordinal()] = 69;
        } catch (NoSuchFieldError ignored) {}
        try {
            // ICONSIZE through UNSELECTEDICONCOLOR fill 70 to 75, with the selected variant of
            // each icon setting numbered just before its unselected counterpart where both appear.
            attributeNameOrdinals[AttributeName.ICONSIZE.ordinal()] = 70;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.SELECTEDICONSIZE.ordinal()] = 71;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.SELECTEDICON.ordinal()] = 72;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.UNSELECTEDICON.ordinal()] = 73;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.SELECTEDICONCOLOR.ordinal()] = 74;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.UNSELECTEDICONCOLOR.ordinal()] = 75;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.PADDING_BETWEEN.ordinal()] = 76;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.PADDINGLINES.ordinal()] = 77;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.ASPECTRATIO.ordinal()] = 78;
        } catch (NoSuchFieldError ignored) {}
        try {
            // VIDEO_URL, VIDEO_ID and AUTOPLAY take 79, 80 and 81; like every entry, their numbers
            // depend only on their place in this list and not on the AttributeName ordinals they
            // are stored under.
            attributeNameOrdinals[AttributeName.VIDEO_URL.ordinal()] = 79;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.VIDEO_ID.ordinal()] = 80;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.AUTOPLAY.ordinal()] = 81;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.IMGWIDTH.ordinal()] = 82;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.ARIALABEL.ordinal()] = 83;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_HEIGHT.ordinal()] = 84;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_WIDTH.ordinal()] = 85;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.MAXWIDTH.ordinal()] = 86;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.MINHEIGHT.ordinal()] = 87;
        } catch (NoSuchFieldError ignored) {}
        try {
            // LAYOUT_MARGIN through LAYOUT_MARGINBOTTOM fill 88 to 92; for example,
            // attributeNameOrdinals[AttributeName.LAYOUT_MARGINLEFT.ordinal()] reads 89.
            attributeNameOrdinals[AttributeName.LAYOUT_MARGIN.ordinal()] = 88;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_MARGINLEFT.ordinal()] = 89;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_MARGINTOP.ordinal()] = 90;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_MARGINRIGHT.ordinal()] = 91;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_MARGINBOTTOM.ordinal()] = 92;
        } catch (NoSuchFieldError ignored) {}
        try {
            // The entries from LAYOUT_ABOVE through LAYOUT_CENTERINPARENT form the unbroken run 93
            // to 115, so a range of case labels across them stays contiguous.
            attributeNameOrdinals[AttributeName.LAYOUT_ABOVE.ordinal()] = 93;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_BELOW.ordinal()] = 94;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_TOLEFTOF.ordinal()] = 95;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_TORIGHTOF.ordinal()] = 96;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_TOSTARTOF.ordinal()] = 97;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_TOENDOF.ordinal()] = 98;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_ALIGNBASELINE.ordinal()] = 99;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_ALIGNLEFT.ordinal()] = 100;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_ALIGNTOP.ordinal()] = 101;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_ALIGNRIGHT.ordinal()] = 102;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_ALIGNBOTTOM.ordinal()] = 103;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_ALIGNSTART.ordinal()] = 104;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_ALIGNEND.ordinal()] = 105;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_ALIGNWITHPARENTIFMISSING.ordinal()] = 106;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_ALIGNPARENTTOP.ordinal()] = 107;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_ALIGNPARENTBOTTOM.ordinal()] = 108;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_ALIGNPARENTLEFT.ordinal()] = 109;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_ALIGNPARENTRIGHT.ordinal()] = 110;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_ALIGNPARENTSTART.ordinal()] = 111;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_ALIGNPARENTEND.ordinal()] = 112;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_CENTERHORIZONTAL.ordinal()] = 113;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_CENTERVERTICAL.ordinal()] = 114;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_CENTERINPARENT.ordinal()] = 115;
        } catch (NoSuchFieldError ignored) {}
        try {
            attributeNameOrdinals[AttributeName.LAYOUT_GRAVITY.ordinal()] = 116;
        } catch (NoSuchFieldError ignored) {}
        try {
            // LAYOUT_WEIGHT ends the table at 117, the highest number used; an AttributeName entry
            // appended after it would take 118 so that no two constants share a case number.
            attributeNameOrdinals[AttributeName.LAYOUT_WEIGHT.ordinal()] = 117;
        } catch (NoSuchFieldError ignored) {}
    }
}
