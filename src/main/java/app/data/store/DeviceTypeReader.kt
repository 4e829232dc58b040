/*
 * Reads the bundled asset deviceType.json and emits its whole text as one value.
 */
package app.data.store

import android.content.Context
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.BufferedReader
import java.io.InputStreamReader

class DeviceTypeReader<T>(private val context: Context) : ObservableOnSubscribe<T> {

    @Throws(Exception::class)
    override fun subscribe(emmiter: ObservableEmitter<T>) {
        // The use block closes the asset stream even if reading throws, and the text is decoded
        // with the default charset.
        context.resources.assets.open("deviceType.json").use { stream ->
            emmiter.onNext(BufferedReader(InputStreamReader(stream)).readText() as T)
        }
    }
}
