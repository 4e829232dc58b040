package app.module.choose

import app.api.ApiService
import app.download.TokenInterceptor
import com.google.gson.Gson
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import okhttp3.OkHttpClient
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The REST client: one OkHttpClient (token header, 15 s timeouts, ValidatingTrustManager) and the
 * Retrofit ApiService on the backend's base URL, bound for Kodein under the tags that
 * ServiceContainer and CustomAppGlideModule resolve.
 */
object HttpModule {

    /** The JVM property that holds the backend's base URL. */
    const val BASE_URL_PROPERTY = "thesuns.baseUrl"

    /**
     * The backend's base URL (ending in "/"), the one setting of it, kept in the JVM property
     * BASE_URL_PROPERTY. The app names no address: the start and the tests set it
     * (stubs.server.BackendStub.start() points it at the stand-in on this machine), or -D does.
     * Read when a container first resolves a service, so set it before that.
     */
    @JvmStatic
    var baseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY) ?: ""
        set(value) {
            System.setProperty(BASE_URL_PROPERTY, value)
        }

    private const val TIMEOUT_SECONDS = 15L

    private val gson = Gson()

    /** Shared by every container, as Downloader builds its own: token header, retry, timeouts. */
    val okHttpClient: OkHttpClient by lazy {
        val trustManager = ValidatingTrustManager()
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
        OkHttpClient.Builder()
            .addInterceptor(TokenInterceptor())
            .retryOnConnectionFailure(true)
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .sslSocketFactory(sslContext.socketFactory, trustManager)
            .build()
    }

    private val services = ConcurrentHashMap<String, ApiService>()

    /** The ApiService for the current base URL, built once per URL. */
    fun apiService(): ApiService {
        val url = baseUrl
        require(url.isNotEmpty()) { "HttpModule.baseUrl is not set (JVM property $BASE_URL_PROPERTY)" }
        return services.getOrPut(url) {
            Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory2(gson))
                .build()
                .create(ApiService::class.java)
        }
    }

    val httpClientModule = Kodein.Module(name = "http_client_module") {
        bind<OkHttpClient>(tag = "ok_http_client") with singleton { okHttpClient }
        bind<ApiService>(tag = "normal_service") with singleton { apiService() }
        bind<ApiService>(tag = "my_service") with singleton { apiService() }
        bind<ApiService>(tag = "weather_service") with singleton { apiService() }
        bind<ApiService>(tag = "sms_service") with singleton { apiService() }
    }
}

/** The same module, under the top-level name CustomAppGlideModule imports. */
val httpClientModule: Kodein.Module get() = HttpModule.httpClientModule
