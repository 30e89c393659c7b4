/*
 * Stores and reads typed values in SharedPreferences, choosing the editor method or getter by the
 * runtime type of the value or default. Methods without a fileName use the file named by
 * prefsName. The private constructor sets that name from the package name plus a decrypted suffix
 * when getInstance first runs; calls made before that use an empty name. Each edit is finished
 * through EditorCompat, which calls apply by reflection and falls back to commit. The variants
 * that take a fileName use the caller's file instead.
 */
package com.obriBex.sdk.activitystack;

import android.content.Context;
import android.content.SharedPreferences;

import com.obriBex.sdk.StringDecryptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public final class PrefsHelper {

    /**
     * Stored as the application context, so the singleton holds no Activity.
     */
    private static Context appContext;
    private static PrefsHelper instance;
    /**
     * Public and mutable. Every method without a fileName reads it at call time, so reassigning it
     * sends them to a different file.
     */
    public static String prefsName = "";

    /**
     * @param context 上下文
     * @return PrefsHelper
     */
    public static PrefsHelper getInstance(Context context) {
        // Only the first call builds the instance and sets prefsName; later calls ignore their
        // context and return the same object.
        if (null == instance) {
            instance = new PrefsHelper(context);
            appContext = context.getApplicationContext();
        }

        return instance;
    }

    /**
     * @param context 上下文
     */
    private PrefsHelper(Context context) {
        appContext = context.getApplicationContext();
        prefsName = appContext.getPackageName() + StringDecryptor.decrypt("");
    }

    /**
     * 保存字符串、整型、布尔值、浮点值、长整型等偏好到本地文件
     *
     * @param context    上下文
     * @param preference 偏好的key
     * @param value      偏好的value
     */
    public static void putPreference(Context context, String preference, Object value) {
        // Type checks run in the order String, Integer, Boolean, Float, Long. Any other type, such
        // as a Double, is stored as its toString() text, and a null value throws
        // NullPointerException at that call.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof String) {
            editor.putString(preference, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(preference, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(preference, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(preference, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(preference, (Long) value);
        } else {
            /*不知名的类型，默认转字符串存储*/
            editor.putString(preference, value.toString());
        }

        // The puts take effect only through this call; without it the editor's changes are never
        // written.
        EditorCompat.applyEditor(editor);
    }

    /**
     * 以本地文件名fileName保存字符串、整型、布尔值、浮点值、长整型等偏好到本地文件
     *
     * @param context    上下文
     * @param fileName   本地文件名fileName
     * @param preference 偏好的key
     * @param value      偏好的value
     */
    private static void putPreferenceInFile(Context context, String fileName, String preference, Object value) {
        // Uses the same type dispatch as putPreference, but on the file the caller names.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof String) {
            editor.putString(preference, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(preference, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(preference, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(preference, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(preference, (Long) value);
        } else {
            /*不知名的类型，默认转字符串存储*/
            editor.putString(preference, value.toString());
        }

        EditorCompat.applyEditor(editor);
    }

    /**
     * 获取字符串、整型、布尔值、浮点值、长整型等偏好
     *
     * @param context      上下文
     * @param preference   偏好的key
     * @param defaultValue 偏好的默认值
     * @return result 结果
     */
    public static Object getPreference(Context context, String preference, Object defaultValue) {
        // The default's type picks the getter, and the stored type is not checked. A key saved as
        // an Integer and read with a String default makes SharedPreferences throw
        // ClassCastException. A null or unsupported default, such as a Double, returns null
        // without reading.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(preference, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(preference, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(preference, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(preference, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(preference, (Long) defaultValue);
        } else {
            return null;
        }
    }

    /**
     * 获取本地文件名fileName的字符串、整型、布尔值、浮点值、长整型等偏好
     *
     * @param context      上下文
     * @param fileName     fileName
     * @param preference   偏好的key
     * @param defaultValue 偏好的默认值
     * @return result 结果
     */
    private static Object getPreferenceFromFile(Context context, String fileName, String preference, Object defaultValue) {
        // Uses the same lookup as getPreference, but on the named file.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(preference, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(preference, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(preference, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(preference, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(preference, (Long) defaultValue);
        } else {
            return null;
        }
    }

    /**
     * 移除字符串、整型、布尔值、浮点值、长整型等偏好
     *
     * @param context    上下文
     * @param preference 偏好的key
     */
    private static void removePreference(Context context, String preference) {
        // Removing a key that does not exist leaves the file unchanged.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(preference);
        EditorCompat.applyEditor(editor);
    }

    /**
     * 移除本地文件名fileName的字符串、整型、布尔值、浮点值、长整型等偏好
     *
     * @param context    上下文
     * @param fileName   fileName
     * @param preference 偏好的key
     */
    private static void removePreferenceFromFile(Context context, String fileName, String preference) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(preference);
        EditorCompat.applyEditor(editor);
    }

    /**
     * 清除所有偏好
     *
     * @param context 上下文
     */
    private static void clearPreferences(Context context) {
        // Removes every key in the prefsName file once the edit is applied.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        /*批量操作：清空sp文件中的内容*/
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        EditorCompat.applyEditor(editor);
    }

    /**
     * 清除本地文件名fileName的所有偏好
     *
     * @param context  上下文
     * @param fileName fileName
     */
    private static void clearPreferencesFile(Context context, String fileName) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        /*批量操作：清空sp文件中的内容*/
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        EditorCompat.applyEditor(editor);
    }

    /**
     * 查询字符串、整型、布尔值、浮点值、长整型等偏好可存在
     *
     * @param context    上下文
     * @param preference 偏好的key
     * @return result
     */
    private static boolean hasPreference(Context context, String preference) {
        // Returns true when the key exists with any stored type, even if a later getter of another
        // type would fail on it.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        /*判断节点是否存在*/
        return sharedPreferences.contains(preference);
    }

    /**
     * 查询本地文件名fileName的字符串、整型、布尔值、浮点值、长整型等偏好可存在
     *
     * @param context    上下文
     * @param fileName   fileName
     * @param preference 偏好的key
     * @return result
     */
    private static boolean hasPreferenceInFile(Context context, String fileName, String preference) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        /*判断节点是否存在*/
        return sharedPreferences.contains(preference);
    }

    /**
     * 回传所有字符串、整型、布尔值、浮点值、长整型等偏好
     *
     * @param context 上下文
     * @return result
     */
    private static Map<String, ?> getAllPreferences(Context context) {
        // Returns every key with its stored boxed value, read from the prefsName file.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        /*获取sp文件中所有的内容*/
        return sharedPreferences.getAll();
    }

    /**
     * 获取本地文件名fileName的所有字符串、整型、布尔值、浮点值、长整型等偏好
     *
     * @param context  上下文
     * @param fileName fileName
     * @return result
     */
    private static Map<String, ?> getAllPreferencesFromFile(Context context, String fileName) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        /*获取sp文件中所有的内容*/
        return sharedPreferences.getAll();
    }

    /*
	 *  Inner class: EditorCompat class
	 *
	 *  Android兼容类：第一次判断是否有apply方法，如果有就执行，如果没有就执行提交（阻塞进程）
	 */
    private static final class EditorCompat {

        /**
         * Resolved once in the static block. Null means the editor has no public no-argument
         * method by the decrypted name, and every call then uses commit.
         */
        private static final Method applyMethod;

        /*
         * 查找apply方法
         *
         * @return Method
         */
        private static Method findApplyMethod() {
            // getMethod finds only a public method with that name and no parameters.
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod(StringDecryptor.decrypt(""));
            } catch (NoSuchMethodException unused) {

            }
            return null;
        }

        /*
         * 判断是否存在"apply"，存在则使用apply，不存在则使用commit
         *
         * @param editor editor
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            // Any reflection failure drops through to commit, so the edit is still written, but
            // synchronously.
            try {
                if (null != applyMethod) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
            } catch (IllegalAccessException unused) {
            } catch (InvocationTargetException unused) {
            }

            /*如果反射(reflect)失败，调用默认的提交匹配*/
            editor.commit();
        }

        private EditorCompat() {
        }

        static {
            // Runs when EditorCompat is first used, which is the first edit made through
            // PrefsHelper.
            applyMethod = findApplyMethod();

        }
    }
}
