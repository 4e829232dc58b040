/*
 * A Kodein TypeReference token whose generic argument is CourseRepo.
 */
package app.presenter

import app.data.store.CourseRepo
import org.kodein.di.TypeReference

class RegisterModelRef : TypeReference<CourseRepo>()
