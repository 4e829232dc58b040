/*
 * Declares no members of its own; it only inherits what ServiceContainer provides.
 */
package app.data.store.menu

import app.mvp.ServiceContainer

class ProfileRepository() : ServiceContainer()
