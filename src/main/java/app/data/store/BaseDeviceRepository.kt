/*
 * An open base repository that extends ServiceContainer and declares no members of its own.
 */
package app.data.store

import app.mvp.ServiceContainer

open class BaseDeviceRepository : ServiceContainer() {

}
