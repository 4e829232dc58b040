/*
 * A store with no members of its own beyond ServiceContainer.
 */
package app.data.store.menu

import app.mvp.ServiceContainer

class MenuDataStore : ServiceContainer()
