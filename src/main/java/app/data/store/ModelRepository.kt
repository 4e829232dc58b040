/*
 * A final repository that takes a Context and extends ServiceContainer, with no members of its
 * own.
 */
package app.data.store

import android.content.Context
import app.mvp.ServiceContainer

class ModelRepository(mContext: Context) : ServiceContainer() {

}
