/*
 * A ServiceContainer subclass whose body declares nothing.
 */
package app.data.store

import app.mvp.ServiceContainer

class VersionInfoRepo : ServiceContainer() {

}
