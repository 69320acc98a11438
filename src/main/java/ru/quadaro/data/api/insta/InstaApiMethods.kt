/*
 * Declares Instagram API endpoints for Retrofit, each returning an RxJava Observable of an untyped
 * body. Calls without an access_token parameter get the stored token added by InstaHttpClient's
 * interceptor, while getMediaLikes and getMedia pass one explicitly.
 */
package ru.quadaro.data.api.insta

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

interface InstaApiMethods {

    @GET("users/self")
    fun getSelfInfo(): Observable<Any>

    @GET("users/self/media/recent")
    fun getMyMedia(
            @Query("max_id") max_id: String?,
            @Query("elapsed") elapsed: String?): Observable<Any>

    @GET("media/{mediaId}/likes")
    fun getMediaLikes(@Path("mediaId") mediaId: String,
                      @Query("access_token") access_token: String): Observable<Any>

    @GET("media/{mediaId}")
    fun getMedia(@Path("mediaId") mediaId: String,
                 @Query("access_token") access_token: String): Observable<Any>

}
