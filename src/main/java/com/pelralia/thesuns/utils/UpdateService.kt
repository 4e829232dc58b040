/*
 * Downloads an app update with the system DownloadManager and opens the result for installation.
 * Binding with a non-empty "url" extra queues the download as thesuns.apk in the app's external
 * downloads folder, sending a token header. The same bind registers a receiver for
 * download-complete broadcasts and keeps the queue id in downloadId. When the broadcast for that
 * id arrives, the receiver turns the file into a URI an installer can read, starts an ACTION_VIEW
 * activity with it and stops the service. Any other action removes the downloads whose
 * notification was clicked and stops the service. Binding without a url only returns the binder.
 */
package com.pelralia.thesuns.utils

import android.app.DownloadManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.pelralia.thesuns.R
import com.pelralia.thesuns.main.MyApplication
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import java.io.File
import java.net.URI

class UpdateService: Service() {

    private var downloadManager: DownloadManager? = null
    /**
     * Long.MAX_VALUE until onBind queues the download; the receiver ignores each completion whose
     * id differs from this value.
     */
    private var downloadId: Long = java.lang.Long.MAX_VALUE
    private var downloadReceiver: DownloadCompleteReceiver? = null
    private val binder = LocalBinder()

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Each bind with a url queues another download and registers another receiver; downloadId then
     * tracks only the latest one.
     */
    override fun onBind(intent: Intent?): IBinder? {
        if (intent != null) {
            val url = intent.getStringExtra("url") ?: ""
            if (url.isNotEmpty()) {
                //初始化下载工具
                downloadManager = this.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                downloadReceiver = DownloadCompleteReceiver()
                val request = DownloadManager.Request(Uri.parse(url))
                //设置是否在通知栏显示下载进度
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                //设置下载界面的文字内容
                request.setTitle(MyApplication.context.resources.getString(R.string.app_name) + MyApplication.context.resources.getString(R.string.is_updating))
                //在系统下载界面中显示下载的文件
                request.setVisibleInDownloadsUi(true)
                request.addRequestHeader("accessKey", "YOUR_ACCESS_KEY")
                // Sends the current user's token with the download request.
                request.addRequestHeader("token", UserInfo.token)
                //设置下载文件的MimeType
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk")
                request.setMimeType(mimeType)
                //设置文件保存的路径
                request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "thesuns.apk")
                //开启下载
                downloadId = downloadManager?.enqueue(request) ?: 0L
                registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            }
        }
        // Returned even without a url, so the bind succeeds but starts no download.
        return binder
    }

    /**
     * Lets a bound client reach this service instance directly.
     */
    inner class LocalBinder: Binder() { val service: UpdateService get() = this@UpdateService }

    /**
     * 当下载完成后，这个定义的广播来启动安装界面
     */
    inner class DownloadCompleteReceiver: BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                // -1 when the extra is missing; broadcasts for other downloads return early and do
                // not stop the service.
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                if (this@UpdateService.downloadId != downloadId) {
                    return
                }
                //获取下载的文件的路径
                val queryDownloadUri = downloadManager?.getUriForDownloadedFile(downloadId)
                val mimeType = downloadManager?.getMimeTypeForDownloadedFile(downloadId)
                var uri: Uri? = null
                queryDownloadUri?.let {
                    val scheme = it.scheme
                    scheme?.also { sch ->
                        when(sch) {
                            ContentResolver.SCHEME_CONTENT -> {
                                // Reads the _data column for the file path behind the content URI;
                                // if there are several rows the last row's path wins, and with no
                                // rows the content URI itself is used.
                                val cursor = this@UpdateService.contentResolver.query(it, arrayOf("_data"), null, null, null)
                                cursor?.let { cur ->
                                    uri = it
                                    while (cur.moveToNext()) {
                                        val path = cur.getString(cur.getColumnIndex("_data"))
                                        // From Android N (API 24) file URIs cannot be handed to
                                        // other apps, so a FileProvider URI is built; the
                                        // authority must match the provider declared in the
                                        // manifest.
                                        uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            FileProvider.getUriForFile(MyApplication.context, "com.pelralia.thesuns.fileProvider", File(path))
                                        } else {
                                            Uri.fromFile(File(path))
                                        }
                                    }
                                    cur.close()
                                }
                            }
                            ContentResolver.SCHEME_FILE -> {
                                uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // Turns the URI string into a File through java.net.URI, then
                                    // wraps it with the same FileProvider authority.
                                    FileProvider.getUriForFile(MyApplication.context, "com.pelralia.thesuns.fileProvider", File(URI.create(it.toString())))
                                } else {
                                    it
                                }
                            }
                        }
                    }
                }
                // If no URI was resolved, no installer opens, but the service still stops.
                if (uri != null) {
                    val installIntent = Intent(Intent.ACTION_VIEW)
                    installIntent.action = Intent.ACTION_VIEW
                    installIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // Grants the installer read access to the URI; NEW_TASK is needed because the
                    // activity starts from a service context.
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // mimeType may be null, in which case the intent carries only the data URI.
                    installIntent.setDataAndType(uri, mimeType)
                    startActivity(installIntent)
                }
                stopSelf()
            } else {
                if (intent != null) {
                    // Downloads whose notification was clicked are removed from DownloadManager,
                    // which cancels them or deletes their files.
                    val clickIds = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS)
                    if (clickIds != null && clickIds.isNotEmpty()) {
                        downloadManager?.remove(*clickIds)
                    }
                }
                stopSelf()
            }
        }
    }
}
