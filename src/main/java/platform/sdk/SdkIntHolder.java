/*
 * Reads Build.VERSION.SDK_INT once, by reflection, when the class loads. sdkInt is null if the
 * lookup fails, the value is not an Integer, or it is not positive.
 */
package platform.sdk;

final class SdkIntHolder {
    
    public static final Integer sdkInt = sdkIntGetFromFactAnalystField();
    
    private SdkIntHolder() {}
    
    private static Integer sdkIntGetFromFactAnalystField() {
        Integer sdk;
        
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            sdk = (value instanceof Integer) ? ((Integer) value) : (null);
        } catch (Throwable throwable) {
            sdk = null;
        }
        
        if (sdk != null && sdk > 0) {
            return sdk;
        } else {
            return null;
        }
    }
}
