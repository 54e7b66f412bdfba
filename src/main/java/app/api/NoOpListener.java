package app.api;

/**
 * An ApiCallbacks implementation whose callbacks all do nothing.
 */
public class NoOpListener implements ApiCallbacks {
    /**
     * Every callback is final and empty, so subclasses cannot override any of them; an instance is
     * only useful as a placeholder listener.
     */
    @Override
    public final void onEvent1() {
    }

    @Override
    public final void onEvent2() {
    }

    @Override
    public final void onEvent3() {
    }

    @Override
    public final void onEvent4() {
    }

    @Override
    public final void onEvent5() {
    }

    @Override
    public final void onEvent6() {
    }

    @Override
    public final void onEvent7() {
    }

    @Override
    public final void onEvent8() {
    }

    @Override
    public final void onEvent9() {
    }

    @Override
    public final void onEvent10() {
    }

    @Override
    public final void onEvent11() {
    }

    @Override
    public final void onEvent12() {
    }

    @Override
    public final void onEvent13() {
    }

    @Override
    public final void onEvent14() {
    }

    @Override
    public final void onEvent15() {
    }

    @Override
    public final void onEvent16() {
    }

    @Override
    public final void onEvent17() {
    }

    @Override
    public final void onEvent18() {
    }

    @Override
    public final void onEvent19() {
    }

    @Override
    public final void onEvent20() {
    }

    @Override
    public final void onEvent21() {
    }

    @Override
    public final void onEvent22() {
    }

    @Override
    public final void onEvent23() {
    }

    @Override
    public final void onEvent24() {
    }

    @Override
    public final void onEvent25() {
    }

    @Override
    public final void onEvent26() {
    }

    @Override
    public final void onEvent27() {
    }

    @Override
    public final void onEvent28() {
    }

    @Override
    public final void onEvent29() {
    }

    @Override
    public final void onEvent30() {
    }

    @Override
    public final void onEvent31() {
    }

    @Override
    public final void onEvent32() {
    }

    @Override
    public final void onEvent33() {
    }

    @Override
    public final void onEvent34() {
    }

    @Override
    public final void onEvent35() {
    }

    @Override
    public final void onEvent36() {
    }

    @Override
    public final void onEvent37() {
    }

    @Override
    public final void onEvent38() {
    }

    @Override
    public final void onEvent39() {
    }

    @Override
    public final void onEvent40() {
    }

    @Override
    public final void onEvent41() {
    }

    @Override
    public final void onEvent42() {
    }

    @Override
    public final void onEvent43() {
    }

    @Override
    public final void onEvent44() {
    }

    @Override
    public final void onEvent45() {
    }

    @Override
    public final void onEvent46() {
    }

    @Override
    public final void onEvent47() {
    }

    @Override
    public final void onEvent48() {
    }

    @Override
    public final void onEvent49() {
    }

    @Override
    public final void onEvent50() {
    }

    @Override
    public final void onEvent51() {
    }

    @Override
    public final void onEvent52() {
    }

    @Override
    public final void onEvent53() {
    }

    @Override
    public final void onEvent54() {
    }

    @Override
    public final void onEvent55() {
    }

    @Override
    public final void onEvent56() {
    }

    @Override
    public final void onEvent57() {
    }

    @Override
    public final void onEvent58() {
    }

    @Override
    public final void onEvent59() {
    }

    @Override
    public final void onEvent60() {
    }
}
