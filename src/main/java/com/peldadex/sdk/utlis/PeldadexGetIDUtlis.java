/*
 * Resolves resource ids at runtime from a name and a resource type within the context's package,
 * so code can reach resources without compiled R constants. Each single-id method delegates to
 * Resources.getIdentifier, which returns 0 when nothing matches. getStyleableArray instead
 * reflects over the package's R class, because a styleable array is an int[] field of R rather
 * than a single id.
 */
package com.peldadex.sdk.utlis;

import android.content.Context;

public class PeldadexGetIDUtlis {
    public static int getLayoutId(Context context,String layoutName){
        // A missing name yields 0, so callers must check for 0 before passing the result to
        // setContentView or any other API that expects a valid id.
        return context.getResources().getIdentifier(layoutName,"layout",context.getPackageName());
    }

    public static int getStringId(Context context, String name){
        return context.getResources().getIdentifier(name,"string",context.getPackageName());
    }

    public static int getDrawableId(Context context, String name){
        return context.getResources().getIdentifier(name,"drawable",context.getPackageName());
    }
    public static int getMipmapId(Context context, String name){
        return context.getResources().getIdentifier(name,"mipmap",context.getPackageName());
    }
    public static int getStyleId(Context context, String name){
        return context.getResources().getIdentifier(name,"style",context.getPackageName());
    }
    public static int getId(Context context, String name){
        return context.getResources().getIdentifier(name,"id",context.getPackageName());
    }
    public static int getColorId(Context context, String name){
        return context.getResources().getIdentifier(name,"color",context.getPackageName());
    }

    public static int getArrayId(Context context, String name){
        return context.getResources().getIdentifier(name,"array",context.getPackageName());
    }
    public static int getRawId(Context context, String name){
        return context.getResources().getIdentifier(name,"raw",context.getPackageName());
    }

    /**
     * This looks up a single int under the "styleable" type. The attribute array itself comes from
     * getStyleableArray.
     */
    public static int getStyleable(Context context, String name){
        return context.getResources().getIdentifier(name,"styleable",context.getPackageName());
    }

    public static int[] getStyleableArray(Context context, String name){
        // Returns null when R, its styleable class or the named field cannot be found.
        return getResourceIDsByName(name,"styleable",context.getPackageName());
    }

    // Looks up an int[] field of the given nested R class (e.g. R$styleable) by reflection
    private static int[] getResourceIDsByName(String name,String type,String packageName) {
        int[] ints = null;
        try {
            // getClasses returns the public nested classes of R, such as R$layout. The text after
            // '$' is compared with type, so a class named pkg.R$styleable matches "styleable".
            Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
            Class<?> desireClass = null;
            for (Class<?> cls : classes){
                String[] parts = cls.getName().split("\\$");
                if(parts.length >= 2 && parts[1].equals(type)){
                    desireClass = cls;
                    break;
                }
            }

            Class<?> clazz = desireClass;
            try {
                // Field.get on a static field ignores its argument. A missing field or a field
                // that is not an int[] is swallowed here and leaves ints null.
                if(clazz != null)
                    ints = (int[]) clazz.getField(name).get(name);
            } catch (final Exception e) {
                // eat exception
            }
        } catch (Exception e) {
            // eat exception
        }
        return ints;
    }

}
