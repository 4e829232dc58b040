/*
 * A process-wide mutable map from string keys to values of any type, created empty.
 */
package app.data.store

import java.util.HashMap
import kotlin.properties.Delegates

object DeviceCache {

  var devices: HashMap<String, Any> by Delegates.notNull()

  init {
    this.devices = HashMap()
  }

}
