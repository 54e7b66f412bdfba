/*
 * Supplies a new DoubleFormatter through create() as the per-thread initial value.
 */
package numfmt;

import java.util.function.Supplier;

public final class DoubleFormatterFactory implements Supplier<DoubleFormatter> {
    @Override // java.util.function.Supplier
    public final DoubleFormatter get() {
        return DoubleFormatter.create();
    }
}
