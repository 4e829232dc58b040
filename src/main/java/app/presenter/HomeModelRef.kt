/*
 * A Kodein TypeReference token whose type argument is MoreHomeRepo.
 */
package app.presenter

import app.data.store.MoreHomeRepo
import org.kodein.di.TypeReference

class HomeModelRef : TypeReference<MoreHomeRepo>()
