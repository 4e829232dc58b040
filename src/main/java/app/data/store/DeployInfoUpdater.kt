/*
 * A Runnable that writes one DeployInfoDb row back through the store's deployInfoDao.
 */
package app.data.store

import com.pelralia.thesuns.mvp.model.bean.DeployInfoDb

class DeployInfoUpdater(private val helper: MainDataStore, private val deployInfo: DeployInfoDb) : Runnable {

    override fun run() {
        // When deployInfoDao is null, the safe call skips the update and run finishes without
        // doing anything.
        helper.deployInfoDao?.update(deployInfo)
    }

}
