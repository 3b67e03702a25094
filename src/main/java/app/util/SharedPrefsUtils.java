/*
 * Reads and writes single SharedPreferences values in a named private file, choosing the typed
 * getter or setter from the runtime class of the value passed in. Writes go through EditorCompat,
 * which calls apply through reflection when the Editor has that method and otherwise commits.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPrefsUtils {  


    /** 
     * @param defValue 默认值，同时决定读取的数据类型
     * @return 返回Object类型，强制类型转换之后使用
     */
    public static Object get(Context context, String key, Object defValue,String fileName) {

        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        
        // A default of any other type, or null, yields null without reading the file; a stored
        // value whose type differs from the default fails in the typed getter.
        if (defValue instanceof String) {
            return prefs.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        }
        return null;
    }
    
    /**
     * 传递的参数要和本地数据类型一致
     */
    public static void put(Context context, String key, Object object,String fileName) {

        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (object instanceof String) {
            String sp = (String) object;  //确保文件的读写是同一数据类型
            editor.putString(key, sp);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types are saved as their toString text, so reading them back needs a String
            // default.
            editor.putString(key, object.toString());
        }

        EditorCompat.apply(editor);

    }



    public static class EditorCompat {
        /**
         * Looked up once when the class loads; null when the Editor has no apply method.
         */
        public static final Method applyMethod;

        static {
            Method tempClassMethod;
            try {
                tempClassMethod = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) { // fallback
                tempClassMethod = null;
            }
            applyMethod = tempClassMethod;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply writes to disk in the background; any reflection failure falls through
                    // to a synchronous commit.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
            // Reached only when apply is unavailable or its invocation threw.
            editor.commit();
        }
    }


}
