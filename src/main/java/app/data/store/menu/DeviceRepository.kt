/*
 * A plain subclass of NextMenuRepository that adds nothing.
 */
package app.data.store.menu

class DeviceRepository : NextMenuRepository()
