package com.obriBex.sdk.activitystack;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.obriBex.sdk.StringDecryptor;

import java.io.InputStream;
import java.util.Properties;

public final class AndroidConfigReader {
    /**
     * 取得assets中配置文件的属性值
     *
     * @param context Context
     * @param key     Key字串表示
     * @return 字串形式的属性值
     */
    private static String getAssetProperty(Context context, String key) {
        String value = null;
        try {
            Properties properties = new Properties();
            // 取得assets目录下的配置文件
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(StringDecryptor.decrypt(""));
            // 加载属性
            properties.load(inputStream);
            // 取得key对应的值
            value = properties.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * @param context Activity Context
     * @param key     资源名称
     * @param strType 资源类型
     * @return int 对应的资源
     */
    private static int getResourceId(Activity context, String key, String strType) {
        // 到相应的包下取得对应的Resource文件
        return context.getResources().getIdentifier(key, strType, context.getPackageName());
    }

    /**
     * 取得Manifest文件内指定的MetaData信息
     *
     * @param context Context
     * @param key     Key String
     * @return Value String
     */
    private static String getMetaData(Activity context, String key) {
        String value = "";
        try {
            // Turn to Package Manager
            PackageManager packageManager;
            packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Process and get
            if (null != appInfo.metaData) {
                if (null != appInfo.metaData.get(key)) {
                    value = appInfo.metaData.get(key).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
