/*
 * Chooses c_2 when a known SDK level below 34 is present, and ModernRandom otherwise, including
 * when no level could be read.
 */
package platform.sdk;

import kotlin.random.c_2;
import kotlin.random.e;

import com.obnedor.line2.platform.BaseRandomProvider;

import com.obnedor.line2.random.ModernRandom;

public final class RandomProvider extends BaseRandomProvider {
    
    @Override
    public final e createRandom() {
        Integer integer = SdkIntHolder.sdkInt;
        return (integer != null && integer < 34) ? new c_2() : new ModernRandom();
    }
}
