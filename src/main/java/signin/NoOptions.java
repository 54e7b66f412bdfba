/*
 * Options type that carries no values: every NoOptions equals every other NoOptions, and all of
 * them share one hash code.
 */
package signin;

import com.google.android.gms.common.api.Api.ApiOptions;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Arrays;

public final class NoOptions
        implements ApiOptions
{

    static
    {
        new Bundle();
    }

    NoOptions()
    {
        throw null;
    }

    @NonNull
    public final Bundle toBundle()
    {
        return new Bundle((Bundle) null);
    }

    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        return obj instanceof NoOptions;
    }

    public final int hashCode()
    {
        Object values[] = new Object[1];
        values[0] = null;
        // Arrays.hashCode over one null element starts at 1 and adds 0, giving 31*1+0 = 31.
        return Arrays.hashCode(values);
    }
}
