/*
 * Lets an OkHttp client authenticate by copying each request and setting a credentials header
 * before passing it down the chain.
 */
package elastic

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

/** Adds HTTP basic auth to every request. */
class AuthInterceptor(val user: String, val password: String) : Interceptor {
    /**
     * header() replaces any Authorization value already on the request rather than adding a second
     * one.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Authorization", Credentials.basic(user, password)).build())
}
