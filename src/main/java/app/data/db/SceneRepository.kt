/*
 * Repository with no members of its own beyond ServiceContainer.
 */
package app.data.db

import app.mvp.ServiceContainer

class SceneRepository : ServiceContainer() {

}
