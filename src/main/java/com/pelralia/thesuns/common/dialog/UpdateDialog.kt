/*
 * A non-cancelable progress dialog that downloads an APK from mUrl and hands it to the system
 * installer. show() starts the Downloader, which reports back through the DownloadListener
 * callbacks. Progress updates the bar and the percentage text. A failure shows a toast and
 * dismisses. A finished file goes to installApp, which builds a URI the installer can read, starts
 * it and then exits the app.
 */
package com.pelralia.thesuns.common.dialog

import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.pelralia.thesuns.R
import com.pelralia.thesuns.main.MyApplication

import java.io.File
import java.net.URI

import app.view.util.ViewUtils

import app.device.util.ActivityStack
import app.download.Downloader
import app.download.DownloadListener

class UpdateDialog(var mContext: Context, var mUrl: String) : Dialog(mContext,R.style.MyDialog),DownloadListener {

	private var download: Downloader? = Downloader(this)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.update_dialog_layout)
		// onProgress shows its value with a percent sign, so a max of 100 maps it straight onto
		// the bar.
		findViewById<ProgressBar>(R.id.updateProgressBar).max=100
		setCancelable(false)
	}

	override fun onProgress(progress: Int) {
		ViewUtils.log(this,this,"progress..........$progress")
		findViewById<ProgressBar>(R.id.updateProgressBar).progress=progress
		findViewById<TextView>(R.id.updateProgress).text="$progress%"
	}

	override fun onStartDownload() {
		ViewUtils.log(this, this, "start..........")
	}

	override fun onFail(error: Throwable) {
		Toast.makeText(mContext,"下载失败", Toast.LENGTH_SHORT).show()
		ViewUtils.log(this, this, "error..........")
		dismiss()
	}

	override fun onFinishDownload(file: File) {
		installApp(file)
		dismiss()
	}

	override fun show() {
		super.show()
		// The APK is saved as lexy.apk in a directory under external storage.
		download?.download(mUrl, Environment.getExternalStorageDirectory().toString() + java.io.File.separator + "/lexy/img","lexy.apk")

	}

	private fun installApp(file: File) {
		var uri: Uri? = Uri.fromFile(file) ?: return
		val scheme = uri!!.scheme ?: return
		when (scheme) {
			ContentResolver.SCHEME_FILE -> if (Build.VERSION.SDK_INT >= 24) {
				uri =
						FileProvider.getUriForFile(MyApplication.context, "com.pelralia.thesuns.fileProvider", File(URI.create(uri.toString())))
			}
			ContentResolver.SCHEME_CONTENT -> {
				val cursor = mContext.contentResolver.query(uri!!, arrayOf<String>(MediaStore.Images.ImageColumns.DATA), null, null, null)
						?: return
				// If several rows come back, the path from the last row wins.
				while (cursor.moveToNext()) {
					val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
					if (Build.VERSION.SDK_INT >= 24) {
						uri = FileProvider.getUriForFile(MyApplication.context, "com.pelralia.thesuns.fileProvider", File(path))
					} else {
						uri = Uri.fromFile(File(path))
					}

				}
				cursor.close()
			}
			else -> uri = null
		}
		// Any other scheme ends here without launching the installer.
		if (uri == null) return

		val intent = Intent(Intent.ACTION_VIEW)
		intent.action = Intent.ACTION_VIEW
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
		intent.setDataAndType(uri, "application/vnd.android.package-archive")
		mContext.startActivity(intent)
		// A separate thread waits one second and then calls ActivityStack.exitApp, so the install
		// activity is started before the app exits.
		Thread(Runnable {
			Thread.sleep(1000)
			ActivityStack.exitApp(mContext)
		}).start()
	}


}
