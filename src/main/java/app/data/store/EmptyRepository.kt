/*
 * A final repository that extends ServiceContainer and declares no members of its own.
 */
package app.data.store

import app.mvp.ServiceContainer

class EmptyRepository : ServiceContainer() {

}
