package com.pelralia.thesuns.mvp.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.data.store.MessageDbHelper
import app.data.store.MessageDeleteOnSubscribe
import app.data.store.MessageQueryOnSubscribe
import app.data.store.MessageUpdateOnSubscribe
import app.device.util.CommonUtils
import app.device.util.Preference
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.presenter.MessageCountConsumer
import app.presenter.MessageCountObserver
import app.presenter.MessageErrorConsumer
import app.presenter.MessageListConsumer
import app.presenter.MessageToggleConsumer
import app.util.SchedulerUtils
import app.view.MessageView
import com.j256.ormlite.stmt.SelectArg
import com.pelralia.thesuns.mvp.model.bean.MessageDB
import io.reactivex.Observable
import io.reactivex.disposables.Disposables
import kotlin.jvm.internal.Ref

/**
 * The message center: the user's push messages kept in the local table, their read state and the
 * unread count that the menu screens show.
 */
class MessagePresenter(private val context: Context) : BasePresenter<MessageView>() {

    private val dbHelper = MessageDbHelper(context)

    /** The unread count, shared with the menu screens' badge and the push receiver. */
    var unReadNum: Int by Preference(CommonUtils.getUserNameDisplay() + "_num", 0)

    fun loadMessages() {
        addDisposable(Observable.create(MessageQueryOnSubscribe<List<MessageDB>>(dbHelper))
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ view?.showMessages(it) },
                { view?.showError("", if (it is ApiException) it.code else -1) }))
    }

    /** Marks the opened message read (one unread fewer if it was unread), then the view opens it. */
    fun aboutMessageState(message: MessageDB) {
        val wasUnread = Ref.BooleanRef().apply { element = message.isRead == 0 }
        addDisposable(Observable.create(MessageUpdateOnSubscribe<Int>(dbHelper, message))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(MessageCountConsumer(this, wasUnread, message), MessageErrorConsumer(this, message)))
    }

    fun deleteMessage(message: MessageDB) {
        deleteMessage(listOf(message))
    }

    fun deleteMessage(messages: List<MessageDB>) {
        addDisposable(Observable.create(MessageDeleteOnSubscribe<Any>(dbHelper, messages))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(MessageCountObserver(this, messages), MessageListConsumer<Throwable>(this, messages)))
    }

    /** Marks all of this user's messages read. */
    fun updateAllMsgRead() {
        addDisposable(Observable.fromCallable {
                val update = dbHelper.messageDao!!.updateBuilder()
                update.updateColumnValue("isRead", 1)
                update.where().eq("userName", SelectArg(CommonUtils.getUserNameDisplay()))
                update.update() >= 0
            }
            .compose(SchedulerUtils.ioToMain())
            .subscribe(MessageToggleConsumer(this), { view?.setMessageFlag(false) }))
    }

    /** One unread message fewer. */
    fun markMessageRead() {
        if (unReadNum > 0) unReadNum--
    }

    /**
     * Reloads the list when the push receiver announces a new message ("update_message"), until
     * detachView clears the disposables, which unregisters the receiver.
     */
    fun registerReceiver() {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                if (view != null) loadMessages()
            }
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter("update_message"))
        addDisposable(Disposables.fromAction { LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver) })
    }
}
