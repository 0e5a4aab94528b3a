package sync2

import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Reads and writes every body that [JsonStringConverterFactory] leaves through the app's Moshi
 * converter.
 */
class MoshiJsonStringConverterFactory(private val moshiConverterFactory: MoshiConverterFactory) : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? = moshiConverterFactory.responseBodyConverter(type, annotations, retrofit)

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        moshiConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
