/*
 * X.509 trust manager for server chains. Each certificate's validity period is tested, then the
 * chain is passed to the platform default trust manager, which is built lazily on the first server
 * check.
 */
package app.module.choose

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class ValidatingTrustManager : X509TrustManager {
    // 系统默认的证书信任管理器，用于校验服务端证书链
    private val systemTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // Passing a null KeyStore makes the factory use the platform's installed trusted
        // certificates.
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    // 不校验客户端证书
    @Throws(CertificateException::class)
    override fun checkClientTrusted(x509Certificates: Array<X509Certificate>?, s: String?) {
    }

    // 检查服务端证书的有效期，并由系统校验证书链
    @Throws(CertificateException::class)
    override fun checkServerTrusted(x509Certificates: Array<X509Certificate>?, s: String?) {
        // Null or empty chains raise IllegalArgumentException rather than CertificateException.
        if (x509Certificates == null) {
            throw IllegalArgumentException("Check Server x509Certificates is null")
        }
        if (x509Certificates.isEmpty()) {
            throw IllegalArgumentException("Check Server x509Certificates is empty")
        }
        // An expired or not-yet-valid certificate throws a CertificateException subclass here,
        // before the system check runs.
        for (cert in x509Certificates) {
            // 检查证书是否在有效期内
            cert.checkValidity()
        }
        systemTrustManager.checkServerTrusted(x509Certificates, s)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return arrayOf()
    }

}
