/*
 * Downloads an APK from the URL passed in the start intent, shows progress in a custom
 * notification, and opens the system installer when the download completes. onStartCommand builds
 * the notification and starts DownloadTask. Its background step runs downloadApk, which calls
 * ensureSpace to choose a storage location and, through prepareSaveFile, set apkFile before any
 * bytes are written. The notification, its content view and the manager are fields shared by the
 * main thread and the background loop, which rewrites the progress text every 5%. onPostExecute
 * maps the result codes 1, -1 and -2 to the final notification text and stops the service for each
 * of them.
 */
package ran4.blxg1.vyvoyupbspwevl.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import app.update.client.R;
import app.util.StorageUtil;
import app.util.ResourceUtil;

public class QfqUpdateService extends Service {
    /**
     * Read from the app_name resource; it is both the stem of the saved APK's file name and part
     * of every notification text.
     */
    private String appName = null;
    private String appUrl = null;
    /**
     * Both stay null until ensureSpace succeeds, and downloadApk writes to apkFile only after that
     * call.
     */
    private File saveDir = null;
    private File apkFile = null;
    private NotificationManager notificationManager = null;
    /**
     * One Notification object is reused for every update and always posted with id 0, so each
     * notify call replaces the same entry.
     */
    private Notification notification = null;
    private Intent intent = null;
    private PendingIntent pendingIntent = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            appName = getResources().getString(R.string.app_name);
            appUrl = intent.getStringExtra("appurl");
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int iconId = ResourceUtil.getImageResId(getApplicationContext(), "ic_launcher");//app图标
            Bitmap largeIcon = ResourceUtil.getBitmap(getApplication(), "ic_launcher");
            // This layout's name and speed text views are what every later progress or result
            // update rewrites.
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.qfq_download_notification);
            remoteViews.setImageViewBitmap(R.id.imageIv, largeIcon);

            NotificationCompat.Builder builder = createNotificationBuilder(this, notificationManager);
            builder = builder .setSmallIcon(iconId);

            builder = builder
                    .setLargeIcon(largeIcon)
                    .setContent(remoteViews)
                    .setOnlyAlertOnce(true);

            notification = builder.build();

            // These direct field assignments are made after build(), so they take the place of
            // whatever the builder set.
            notification.icon = iconId;
            notification.tickerText = "正在下载 " + appName;
            notification.when = System.currentTimeMillis();
            // 设置PendingIntent
            this.intent = new Intent();
            this.intent.setClassName(this, "vip.qufenqian.crayfish.MainActivity");
            // Until a download succeeds, tapping the notification opens a fixed activity class;
            // onPostExecute later swaps in the installer intent.
            pendingIntent = PendingIntent.getActivity(this, 0, this.intent, PendingIntent.FLAG_IMMUTABLE);
            notification.contentIntent = pendingIntent;

            // Because contentView is this same RemoteViews, later setTextViewText calls followed
            // by notify change what is shown.
            notification.contentView = remoteViews;
            notification.contentView.setTextViewText(R.id.download_notice_namme_tv, appName + " 正在下载");
            notification.contentView.setTextViewText(R.id.download_notice_speed_tv, "0MB" + " " + "(0%)");
            notificationManager.notify(0, notification);

            // execute runs the download off the main thread, so onStartCommand returns at once.
            new DownloadTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure stops the service without starting a download.
            stopSelf();
        }

        // If the process is killed, the system restarts the service with the last intent, and the
        // download starts again from the beginning.
        return START_REDELIVER_INTENT;
    }

    //	创建保存文件
    private void prepareSaveFile(boolean isSDCard) {
        if (isSDCard) {
            // The external choice is a "daren" folder inside the app-specific Downloads directory;
            // the internal choice is the app's files directory.
            saveDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "daren");  // 保存目录
        } else {
            saveDir = getFilesDir();    // 保存目录
        }
        // The name depends only on appName, so every download reuses the same path.
        apkFile = new File(saveDir.getPath(), appName + ".apk");
        if (!saveDir.exists()) {// 文件是否存在
            // The parent must exist first, because createNewFile fails with an IOException when
            // the directory is missing.
            saveDir.mkdirs();   // 不存在创建文件夹
        }
        if (!apkFile.exists()) {// 文件是否存在
            try {
                apkFile.createNewFile();    // 不存在则在创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A leftover file from an earlier attempt is deleted and recreated empty.
            apkFile.delete();
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner class that reads the outer service's appUrl, apkFile and notification fields directly.
     */
    class DownloadTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            return downloadApk(appUrl);//进行下载

        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {//下载成功
                try {
                    // Makes the file readable by all users, so the installer can read it even when
                    // it sits in internal storage.
                    apkFile.setReadable(true, false);
                } catch (SecurityException e1) {
                    e1.printStackTrace();
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".component.fileprovider", apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(apkFile);
                }
                // Needed because the activity is started from a Service context, not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");

                pendingIntent = PendingIntent.getActivity(QfqUpdateService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                notification.contentIntent = pendingIntent;
                notification.contentView.setTextViewText(R.id.download_notice_speed_tv, "下载完成");

                notification.tickerText = appName + "下载完成";
                notification.when = System.currentTimeMillis();
                //在通知栏上点击此通知后自动清除此通知
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(0, notification);

                // The installer opens right away; the notification also keeps it reachable by a
                // tap.
                startActivity(intent);

                stopSelf();// 停掉服务自身
            } else if (result == -1) {//内存不足
                notification.tickerText = appName + "下载失败";
                notification.when = System.currentTimeMillis();
                notification.contentView.setTextViewText(R.id.download_notice_speed_tv, "内存不足");
                //在通知栏上点击此通知后自动清除此通知
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(0, notification);
                stopSelf();
            } else if (result == -2) {//下载失败
                notification.tickerText = appName + "下载失败";
                notification.when = System.currentTimeMillis();
                notification.contentView.setTextViewText(R.id.download_notice_speed_tv, "下载失败");
                //在通知栏上点击此通知后自动清除此通知
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(0, notification);
                stopSelf();
            }

        }
    }

    private NotificationCompat.Builder createNotificationBuilder(Context context, NotificationManager notificationManager) {
        String packageName = context.getPackageName();
        String channelId = packageName;
        String channelTitle = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance with lights, vibration and sound turned off; VISIBILITY_SECRET keeps
            // it off the lock screen.
            NotificationChannel channel = new NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            // Without a manager, no channel or group is created.
            if (notificationManager != null) {
                NotificationChannelGroup group = new NotificationChannelGroup(packageName, channelTitle);
                notificationManager.createNotificationChannelGroup(group);
                channel.setGroup(group.getId());
                notificationManager.createNotificationChannel(channel);
            }
        }
        // The channel id and group id are both the package name; on versions before O the builder
        // ignores the channel id.
        return new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true) // 点击后是否取消通知
                .setOngoing(true) // 设置为一个正在进行的通知

                .setVibrate(new long[]{0})
                .setSound(null);
    }


    private int downloadApk(String urlPath) {
        // Starts as -2 and is raised to 1 only after a complete write, so every other path reports
        // failure.
        int resultCode = -2;
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {//网络请求成功后
                // getContentLength gives -1 when the server sends no length; ensureSpace then asks
                // for just under 1MB.
                long totalSize = connection.getContentLength();//获取文件的总大小
                //判断空间是否足够
                if (!ensureSpace(totalSize)) {// 不足
                    // The finally block still disconnects the connection on this early return.
                    return -1;
                } else {// 充足
                    is = connection.getInputStream();
                    if (is != null) {
                        // Append is false, so the file is truncated before writing.
                        fos = new FileOutputStream(apkFile, false);// 此处会重建文件，
                        byte[] buffer = new byte[4096];
                        int length = 0;
                        long readLength = 0;
                        int nextProgress = 0;
                        while ((length = is.read(buffer)) != -1) {

                            fos.write(buffer, 0, length);
                            readLength += length;

                            // 每前进 5% 更新一次通知
                            if (nextProgress == 0 || (totalSize > 0 && (int) (readLength * 100 / totalSize) >= nextProgress)) {

                                nextProgress += 5;
                                notification.contentView.setTextViewText(R.id.download_notice_speed_tv, formatProgress(readLength, totalSize));
                                notificationManager.notify(0, notification);
                            }
                        }
                        fos.flush();

                        // An unknown size counts as success once the stream ends; a known size
                        // must match the byte count exactly.
                        if (totalSize <= 0 || totalSize == readLength) {
                            resultCode = 1;//下载成功
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultCode;
    }


    //文件大小进度格式化
    public static String formatSize(long length) {
        // Example: 1536 is in the KB range; 1536/1024 = 1.5, and 15 rounds and divides to "1.5KB".
        // A length of 512 gives "512.0B".
        if (length >= 0 && length < 1024) {
            return Math.round(length * 10L) / 10.0 + "B";
        }
        float size = length;
        if (size >= 1024 && size < 1048576) {
            return Math.round(size / 1024 * 10) / 10.0 + "KB";
        }
        if (size >= 1048576 && size < 1073741824) {
            return Math.round(size / 1048576 * 10) / 10.0 + "MB";
        }
        // Negative lengths (such as -1 for an unknown total) and sizes of 1GB or more give an
        // empty string.
        return "";
    }

    /**
     * 格式化下载比率
     *
     * @param x     已下载大小
     * @param total 文件总大小
     * @return 下载比率
     */
    public static String formatPercent(long x, long total) {
        String result = "0.0";
        // A zero total gives "(0.0%)" instead of dividing by zero; a negative total gives a
        // negative percentage.
        if (total != 0) {

            result = new DecimalFormat("0.0").format((double) x / total * 100);
        }
        return "(" + result + "%)";
    }

    /**
     * 格式化组合下载大小和下载比率
     *
     * @param x     已下载大小
     * @param total 文件总大小
     * @return 下载大小和下载比率
     */
    public static String formatProgress(long x, long total) {
        // Example: 2,621,440 of 10,485,760 gives "2.5MB/10.0MB (25.0%)".
        return formatSize(x) + "/" + formatSize(total) + " " + formatPercent(x, total);
    }

    /**
     * 空间是否足够，足够时删除并重建保存文件
     *
     * @param fileSize 要保存的文件大小
     * @return true 有空间放下，false无法放下
     */
    private boolean ensureSpace(long fileSize) {
        // With fileSize 20,000,000, more than 21,048,576 bytes must be free.
        long curSize = fileSize + 1048576L;    // 需要的空间：文件大小加 1MB 余量
        boolean isSDCard = StorageUtil.hasSdCard();  // 手机是否有sd卡
        if (isSDCard) {
            long sdcardSpace = StorageUtil.getSdCardFreeSpace(getApplicationContext());
            // The check is strict, so free space exactly equal to the need fails. When the
            // external space is too small, internal storage is tried next.
            if (sdcardSpace > curSize) {
                prepareSaveFile(true);
                return true;
            }
            sdcardSpace = StorageUtil.getInternalFreeSpace();
            if (sdcardSpace > curSize) {
                prepareSaveFile(false);
                return true;
            }
        } else {
            long systemSpace = StorageUtil.getInternalFreeSpace();
            if (systemSpace > curSize) {
                prepareSaveFile(false);
                return true;
            }
        }
        // Reached only when no location has enough room; apkFile is then left unchanged.
        return false;
    }
}
