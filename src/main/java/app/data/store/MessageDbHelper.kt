/*
 * Opens the ORMLite DAO for MessageDB through the DatabaseHelper singleton and builds one query
 * builder and one update builder from it. The OnSubscribe classes in this package read these
 * public fields instead of creating their own. Because each builder is shared by every
 * subscription holding this helper, conditions or column values set on it remain on that object
 * for later callers.
 */
package app.data.store

import android.content.Context
import app.device.util.DatabaseHelper
import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder

class MessageDbHelper(mContext: Context) {

    private val context: Context

    /**
     * Stays null when DatabaseHelper.getInstance or getDao yields null, and every builder below is
     * then null as well.
     */
    var messageDao: Dao<MessageDB, Int>? = null

    /**
     * Shared query builder that MessageQueryOnSubscribe configures with ordering and a user filter
     * before querying.
     */
    var messageQueryBuilder: QueryBuilder<MessageDB, Int>? = null

    /**
     * Shared update builder that MarkReadOnSubscribe loads with isRead before running update.
     */
    var messageCountBuilder: UpdateBuilder<MessageDB, Int>? = null

    init {
        context = mContext
        messageDao = DatabaseHelper.getInstance(mContext)?.getDao(MessageDB::class.javaObjectType)
        messageQueryBuilder = messageDao?.queryBuilder()
        messageCountBuilder = messageDao?.updateBuilder()
        messageDao?.deleteBuilder()
    }
}
