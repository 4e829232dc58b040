/*
 * A store with no members of its own; everything comes from ServiceContainer.
 */
package app.data.store

import app.mvp.ServiceContainer

class SecondaryDataStore : ServiceContainer()
