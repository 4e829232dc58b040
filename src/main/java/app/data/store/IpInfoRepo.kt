/*
 * A member-less ServiceContainer subclass; IpRequestMapper uses its inherited myService.
 */
package app.data.store

import app.mvp.ServiceContainer

class IpInfoRepo : ServiceContainer()
