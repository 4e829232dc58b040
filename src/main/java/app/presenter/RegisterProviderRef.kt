/*
 * A Kodein TypeReference token with CourseRepo as its type argument.
 */
package app.presenter

import app.data.store.CourseRepo
import org.kodein.di.TypeReference

class RegisterProviderRef : TypeReference<CourseRepo>()
