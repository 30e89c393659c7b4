/*
 * Captures the registration dialog's window on the thread that runs it, crops it to
 * screenshotArea's size, saves it as a PNG under RegisterDialog.SCREENSHOT_DIR, adds it to the
 * gallery and shows a toast. Whatever the capture's outcome, it then posts to the UI thread the
 * closing of the registration dialog and LoginDialog2, unless the activity is finishing. It reads
 * and writes fields of the RegisterDialog it was built with, including screenshotBitmap.
 */
package com.obriBex.sdk.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图任务：截取注册窗口并保存到相册
 */
final class ScreenshotTask implements Runnable {
    final RegisterDialog dialog;

    ScreenshotTask(RegisterDialog registerDialog) {
        this.dialog = registerDialog;
    }

    @Override
    public final void run() {
        // onClick starts this on a new Thread, so everything up to the posted runnable runs off
        // the UI thread.
        String screenshotSuccessMsg=this.dialog.activity.getString(R.string.register_jietuSeccess);
        View view = this.dialog.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);//开启绘图缓存
        view.buildDrawingCache();//构建缓存
        Bitmap screenshot=view.getDrawingCache();//获取缓存
        // A null cache skips straight to closing the dialogs, with no toast.
        if (screenshot!=null){
            // Both rects are anchored at 0,0, so the copy takes the window's top-left width by
            // height pixels.
            try{
                //生成bitmap
                this.dialog.screenshotBitmap=Bitmap.createBitmap(this.dialog.screenshotArea.getWidth(),this.dialog.screenshotArea.getHeight(),Bitmap.Config.ARGB_8888);
                //基于bitmap创建画布
                Canvas canvas=new Canvas(this.dialog.screenshotBitmap);
                //初始化画笔
                Paint paint=new Paint();
                //将截图绘制到画布上
                canvas.drawBitmap(screenshot, new Rect(0, 0, this.dialog.screenshotArea.getWidth(), this.dialog.screenshotArea.getHeight()), new Rect(0, 0, this.dialog.screenshotArea.getWidth(), this.dialog.screenshotArea.getHeight()), paint);
                //创建截图文件夹
                File dir = new File(RegisterDialog.SCREENSHOT_DIR);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String picName= RegisterDialog.SCREENSHOT_NAME;
                File file = new File(dir, picName);
                try {
                    // Any earlier file with the same fixed name is removed first.
                    if(file.exists()) file.delete();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // try-with-resources closes the stream even if compress throws.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    //利用compress()方法将Bitmap中的数据压缩成指定格式的图片，并写入文件输出流中
                    this.dialog.screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
                //将图片插入到手机的图库中
                MediaStore.Images.Media.insertImage(this.dialog.activity.getContentResolver(), file.getAbsolutePath(), picName, null);
                //通知图库更新
                Intent intent = new Intent(StringDecryptor.decrypt(""), Uri.fromFile(file));
                // The broadcast carries the saved file's URI.
                this.dialog.activity.sendBroadcast(intent);
                //展示截图成功提示信息
                ToastUtil.show(this.dialog.activity,screenshotSuccessMsg);

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 截图之后再关闭注册和登录窗口
        if (!this.dialog.activity.isFinishing()) {
            // Closing waits until saving has finished and is posted to the UI thread.
            this.dialog.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    // LoginDialog2 is fetched with a null listener only so that it can be
                    // dismissed.
                    LoginDialog2.getInstance(dialog.activity, null).dismiss();
                }
            });
        }
    }

}
