/*
 * Implements three callback interfaces, with an integer kind chosen at construction selecting each
 * call's target. As a Predicate, kind 0 tests through GuidesManager, kind 1 through ItemFilter and
 * any other kind through ConditionFilter. As a Consumer, kind 0 feeds a Dispatcher and other kinds
 * a ResultHandler. run ignores kind entirely.
 */
package sdk.pendo.io.actions;

import external.sdk.pendo.io.mozilla.javascript.Context;
import external.sdk.pendo.io.mozilla.javascript.ContextAction;
import external.sdk.pendo.io.mozilla.javascript.tools.shell.Global;

import kotlin.jvm.functions.Function1;

import sdk.pendo.io.conditions.ConditionFilter;
import sdk.pendo.io.dispatch.DispatchItem;
import sdk.pendo.io.dispatch.Dispatcher;
import sdk.pendo.io.filters.ItemFilter;
import sdk.pendo.io.functions.Consumer;
import sdk.pendo.io.functions.Predicate;
import sdk.pendo.io.results.Result;
import sdk.pendo.io.sync.ResultHandler;

public final class MultiActionDispatcher implements Predicate, ContextAction, Consumer {
    public final int kind;
    public final Object valueFunction;

    public MultiActionDispatcher(Object valueFunction, int i) {
        this.kind = i;
        this.valueFunction = valueFunction;
    }

    @Override
    public final boolean test(Object obj) {
        switch (kind) {
            case 0:
                // Every test branch casts valueFunction to Function1, so a kind-0 instance built
                // around a Dispatcher for accept would throw ClassCastException here.
                return GuidesManager.matchesPredicate((Function1) valueFunction, obj);
            case 1:
                return ItemFilter.matches((Function1) valueFunction, obj);
            default:
                return ConditionFilter.matches((Function1) valueFunction, obj);
        }
    }

    @Override
    public final Object run(Context context) {
        return Global.a((Global) valueFunction, context);
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                Dispatcher.onItem((Dispatcher) valueFunction, (DispatchItem) obj);
                return;
            default:
                ResultHandler.onResult((ResultHandler) valueFunction, (Result) obj);
                return;
        }
    }
}
