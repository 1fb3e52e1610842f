/*
 * Tests of the request signing done by PublicInterceptor, and of the fake backend's check of it.
 * signed() puts the interceptor, with its clock fixed at 1_700_000_000, ahead of a recording
 * interceptor. That second interceptor captures the rewritten request and answers 200 with "{}"
 * without any network, so each test sees exactly what would be sent. sign() builds the expected
 * signature as the uppercase MD5 of the canonical text. The last test instead uses the real fake
 * backend and counts its signature failures.
 */
package com.evmedor.wnykqmk.bcf

import com.google.gson.Gson
import com.selvoto.base.ad.PrivacyConsentStore
import com.selvoto.base.ad.createApiService
import com.selvoto.base.ext.md5
import com.selvoto.base.ext.signObject
import com.selvoto.base.net.PublicInterceptor
import com.selvoto.base.net.backendBaseUrl
import com.selvoto.base.util.UserMKHelper
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SigningTest {

    /** Sends [request] through the app's interceptor (clock fixed) and returns what would go on the wire. */
    private fun signed(request: Request): Request {
        var sent: Request? = null
        val client = OkHttpClient.Builder()
            .addInterceptor(object : PublicInterceptor() {
                // A fixed clock makes the timestamp and the signature the same on every run.
                override fun currentTimestamp(): Long = 1_700_000_000L
            })
            .addInterceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("{}".toResponseBody()).build()
            }
            .build()
        // execute() runs the chain synchronously, and close() releases the canned body.
        client.newCall(request).execute().close()
        return sent!!
    }

    private fun sign(text: String) = md5(text).uppercase()

    @Test
    fun getRequestsAreSignedOverSortedParamsAndTimestampWithTheDeviceHeaders() {
        PrivacyConsentStore.recordAgreement()
        // The stale sign parameter is replaced. The parameters are sorted and the timestamp is
        // appended, giving "a=1&b=2&timestamp=1700000000".
        val plain = signed(Request.Builder().url("http://127.0.0.1/api/x?b=2&a=1&sign=old").build())
        assertEquals("1700000000", plain.url.queryParameter("timestamp"))
        assertEquals(sign("a=1&b=2&timestamp=1700000000"), plain.url.queryParameter("sign"))
        // With no token stored yet, no Authorization header is sent.
        assertNull(plain.header("Authorization"))
        assertEquals("1", plain.header("platform"))
        assertEquals(app().packageName, plain.header("package"))

        UserMKHelper.encode("APP_USER_TOKEN", "tok")
        // Once a sign key is stored, it is appended straight after the sorted text:
        // "a=1&timestamp=1700000000key".
        UserMKHelper.encode("APP_SIGN_KEY", "key")
        val withToken = signed(Request.Builder().url("http://127.0.0.1/api/x?a=1").build())
        assertEquals("Bearer tok", withToken.header("Authorization"))
        assertEquals(sign("a=1&timestamp=1700000000key"), withToken.url.queryParameter("sign"))
    }

    @Test
    fun jsonBodiesAreSignedBeforeTimestampAndSignAreAddedOtherBodiesAreNot() {
        // The blank "empty" value shows that blank fields are left out of the signature.
        val json = "{\"b\":\"2\",\"a\":\"1\",\"empty\":\" \"}".toRequestBody("application/json; charset=utf-8".toMediaType())
        val sent = signed(Request.Builder().url("http://127.0.0.1/api/x").post(json).build())
        val body = Gson().fromJson(Buffer().also { sent.body!!.writeTo(it) }.readUtf8(), Map::class.java)
        assertEquals(sign("a=1&b=2"), body["sign"])
        // Gson reads JSON numbers as Double, so the timestamp 1700000000 compares as 1.7E9.
        assertEquals(1.7E9, body["timestamp"])
        assertEquals("", sent.header("device"))

        // A 17-digit id is too large to keep exactly as a double. The check below shows that the
        // body keeps the original number text and appends timestamp and sign after it.
        val numbers = "{\"id\":12345678901234567,\"n\":1}".toRequestBody("application/json".toMediaType())
        val sentNumbers = Buffer().also { signed(Request.Builder().url("http://127.0.0.1/api/x").post(numbers).build()).body!!.writeTo(it) }.readUtf8()
        assertTrue("numbers go out as written: $sentNumbers", sentNumbers.startsWith("{\"id\":12345678901234567,\"n\":1,"))
        assertEquals(sign("id=12345678901234567&n=1"), Gson().fromJson(sentNumbers, Map::class.java)["sign"])

        // Form bodies go out unchanged, with nothing added.
        val form = signed(Request.Builder().url("http://127.0.0.1/api/x").post(FormBody.Builder().add("a", "1").build()).build())
        assertEquals("a=1", Buffer().also { form.body!!.writeTo(it) }.readUtf8())
        assertEquals("", emptyMap<String?, Any?>().signObject())
    }

    @Test
    fun theBackendAcceptsTheAppsSignatureAndRefusesATamperedOne() {
        val backend = newProcess()
        val failuresBefore = backend.signFailures
        PrivacyConsentStore.recordAgreement()
        assertEquals(0, runBlocking { createApiService().getBootstrap(mapOf("is_vpn" to "false")) }.code)

        // The second interceptor runs after signing and changes is_vpn. The backend must then
        // answer code 1001 and count one more signature failure.
        val tampering = OkHttpClient.Builder().addInterceptor(PublicInterceptor()).addInterceptor { chain ->
            val url = chain.request().url
            chain.proceed(chain.request().newBuilder().url(url.newBuilder().setQueryParameter("is_vpn", "true").build()).build())
        }.build()
        val reply = tampering.newCall(Request.Builder().url(backendBaseUrl() + "api/bootstrap?is_vpn=false").build()).execute()
        assertEquals(1001.0, Gson().fromJson(reply.body!!.string(), Map::class.java)["code"])
        assertEquals(failuresBefore + 1, backend.signFailures)
    }
}
