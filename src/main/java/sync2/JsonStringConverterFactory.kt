package sync2

import app.sync2.JsonString
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Sends a [JsonString] request body as the JSON text it already holds, without serialising it
 * again; every other type is left to the next factory.
 */
class JsonStringConverterFactory : Converter.Factory() {
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        if (type == JsonString::class.java) {
            Converter<JsonString, RequestBody> { it.value.toRequestBody(JSON) }
        } else {
            null
        }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
