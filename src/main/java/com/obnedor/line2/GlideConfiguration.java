package com.obnedor.line2;

/**
 * Glide module hook; only b() touches the builder.
 */
public class GlideConfiguration implements u0.a_2 {
    @Override
    public final void a() {
    }

    @Override
    public final void b(Z.i_2 glideBuilder) {
        glideBuilder.b();
    }
}
