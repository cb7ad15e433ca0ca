/*
 * Copies an APK packed in the app's assets to a fixed file in the private cache directory. It then
 * starts the system installer on that file through a content URI that the nested ApkProvider
 * serves read-only. The STAGED_APK path is the only link between the writer and the provider, so
 * both refer to the same file, and the copy must finish before the installer opens the URI. An
 * IOException while opening or copying ends in a dialog that offers to open the download page in a
 * browser.
 */
package com.jalnorix.boxsdk.utils;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /** 安装包在应用私有缓存目录中的暂存位置，ApkProvider 从同一处读取 */
    private static final String STAGED_APK = "gamebox_bbs/download/mbox.apk";

    /**
     * 安装资源文件中的apk包
     * mbox是box共享的安装包
     *
     * @param context
     */
    public static void installAssetsApk(Context context) {
        installAssetsApk(context, "mbox");
    }

    public static void installAssetsApk(Context context, String apkName) {
        AssetManager am = context.getAssets();
        InputStream is;
        try {
            is = am.open(apkName);
            if (is == null) {
                System.out.println("没有找到安装文件");
                errorInstall(context);
            } else {
                // 暂存在应用私有目录，其他应用无法替换
                File d = new File(context.getCacheDir(), STAGED_APK).getParentFile();
                if (!d.exists()) {
                    d.mkdirs();
                }

                // Whatever apkName is, the copy goes to the same mbox.apk, so each install
                // overwrites the previous copy; createNewFile returns false when the file already
                // exists, and FileOutputStream truncates it.
                String filePath = new File(context.getCacheDir(), STAGED_APK).getPath();
                File f = new File(filePath);
                f.createNewFile();
                // 获取文件并写文件
                writeStreamToFile(is, f);
                // 安装文件
                installApk(context, filePath);
            }
        } catch (IOException e) {
            // A missing asset also ends here, because AssetManager.open reports it by throwing
            // FileNotFoundException, which is an IOException.
            errorInstall(context);
        }
    }

    /**
     * 安装失败，到官网下载
     *
     * @param context
     */
    private static void errorInstall(Context context) {
        // The context must be able to show a dialog, such as an Activity; the button listener uses
        // the same context to open the page in a browser.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("安装失败！请直接到示例游戏盒官网下载\n地址：http://box.gamebox.example");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("前往", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://box.gamebox.example"));
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private static void writeStreamToFile(InputStream is, File file) throws IOException {

        FileOutputStream os = null;

        // Failures while opening or copying are printed and rethrown so installAssetsApk shows the
        // error dialog. The outer finally closes the input stream in every case, even when the
        // output file cannot be opened, and only logs a failure to close it.
        try {
            try {
                os = new FileOutputStream(file);
            } catch (FileNotFoundException e) {

                e.printStackTrace();
                throw e;
            }

            byte[] buffer = new byte[1024];

            int len;

            try {
                try {
                    // read may return fewer bytes than the buffer holds, so only len bytes are
                    // written; a 2500-byte asset can arrive as 1024, 1024 and 452 bytes before -1.
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.flush();
                } finally {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 安装APK文件：经ApkProvider交给安装器只读
     */
    private static void installApk(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.parse("content://" + context.getPackageName() + ".mbox/" + new File(filePath).getName()),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 把暂存的安装包只读地提供给安装器（清单中的授权为 包名.mbox）
     */
    public static class ApkProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Both uri and mode are ignored, so the same cached file is opened read-only on every
            // call.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), STAGED_APK),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/vnd.android.package-archive";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

}
