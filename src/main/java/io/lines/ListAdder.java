package io.lines;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Adds each line it is given to the list.
 */
final class ListAdder implements Function1<Object, Unit> {
    private final ArrayList<String> list;

    ListAdder(ArrayList<String> arrayList) {
        this.list = arrayList;
    }

    @Override
    public final Unit invoke(Object line) {
        list.add((String) line);
        return Unit.INSTANCE;
    }
}
