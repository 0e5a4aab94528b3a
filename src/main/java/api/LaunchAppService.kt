package api

import net.cydalio.app.networking.jsonModels.AppConfig
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The app configuration read at launch, before anyone signs in, so it carries no Authorization
 * header.
 */
interface LaunchAppService {
    @GET("/app_config")
    fun getAppConfig(@Query("target_super") targetSuper: Boolean = true): Call<AppConfig>
}
