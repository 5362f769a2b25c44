/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on loopback that
 * answers the app's API from the data in backend-data.json (stubs/, on the classpath).
 * Every call is a form POST answered with {code, msg, data}; code 200 is success, 300 a message
 * for the user, 400 a rejected request. The user is found by the "token" header (a login gives it).
 *   api/tell/list, api/opening/list, api/opening/detail(id)   the lists of the data
 *   api/vip/list                      the VIP list; is_yj_vip from the user ("0" without one)
 *   api/app/config                    the app config; app_h5_url and the *_path pages resolved
 *                                     against this server
 *   api/generate/tell(type, text, scene_id), api/generate/opening(id, open_scene_id)
 *                                     a reply built from the text and the scene; past the daily
 *                                     free count (per user and day; members have none) is_generate 0
 *   api/sms/send(phone), api/sms/login(phone, code)   a random code per phone, checked once
 * start() loads the data afresh; stop() drops all state. Tests read a code with lastCodeFor(phone).
 */
package com.gallalor.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.LocalDate
import java.util.UUID

object BackendServer {
    private val gson = Gson()
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private lateinit var data: JsonObject
    private val codes = HashMap<String, String>()
    private val used = HashMap<String, Int>()

    @Synchronized
    fun start(port: Int = 18765) {
        if (server != null) return
        data = BackendServer::class.java.classLoader!!.getResourceAsStream("backend-data.json")!!
            .reader(Charsets.UTF_8).use { gson.fromJson(it, JsonObject::class.java) }
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        codes.clear()
        used.clear()
    }

    /** The last code issued to [phone] and not yet used. */
    @Synchronized
    fun lastCodeFor(phone: String): String? = codes[phone]

    private fun handle(exchange: HttpExchange) {
        val params = parse(exchange.requestURI.rawQuery) +
            parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val answer = synchronized(this) {
            answer(exchange.requestURI.path.trimStart('/'), params,
                exchange.requestHeaders.getFirst("token"), exchange.requestHeaders.getFirst("Host"))
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parse(form: String?): Map<String, String> =
        form.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun answer(path: String, p: Map<String, String>, token: String?, host: String?): JsonObject {
        val user = users().firstOrNull { token != null && it.str("token") == token }
        return when (path) {
            "api/tell/list" -> ok(data["tell_list"])
            "api/opening/list" -> ok(data["openings"])
            "api/opening/detail" -> data["opening_details"].asJsonObject[p["id"].orEmpty()]
                ?.let { ok(it) } ?: fail(300, "开场白不存在")
            "api/vip/list" -> ok(JsonObject().apply {
                add("vip_list", data["vip_list"])
                addProperty("is_yj_vip", user?.str("is_yj_vip") ?: "0")
            })
            "api/app/config" -> ok(data["app_config"].deepCopy().asJsonObject.apply {
                keySet().filter { it == "app_h5_url" || it.endsWith("_path") }
                    .forEach { addProperty(it, "http://$host/" + get(it).asString) }
            })
            "api/generate/tell" -> {
                val text = p["text"].orEmpty().trim()
                val scene = find(data["tell_list"].asJsonArray, p["scene_id"])
                when {
                    text.isEmpty() -> fail(300, "请先粘贴内容")
                    text.length > data["max_text_length"].asInt -> fail(300, "内容太长了，请精简后再试")
                    scene == null -> fail(300, "场景不存在")
                    p["type"] == "2" -> generate(user, scene, "你说“$text”，我都放在心上了")
                    p["type"] == "3" -> generate(user, scene, text.trimEnd('。', '.', '！', '!', '～', '~'))
                    else -> fail(400, "类型错误")
                }
            }
            "api/generate/opening" -> {
                val opening = find(data["openings"].asJsonArray, p["open_scene_id"])
                val scene = data["opening_details"].asJsonObject[p["open_scene_id"].orEmpty()]
                    ?.let { find(it.asJsonArray, p["id"]) }
                if (opening == null || scene == null) fail(300, "开场白不存在")
                else generate(user, scene, "想和你聊聊${opening.str("name")}")
            }
            "api/sms/send" -> {
                val phone = p["phone"].orEmpty()
                if (!phone.matches(Regex("1\\d{10}"))) fail(400, "手机号码错误")
                else {
                    codes[phone] = "%06d".format(random.nextInt(1_000_000))
                    ok(null, "验证码已发送")
                }
            }
            "api/sms/login" -> {
                val phone = p["phone"].orEmpty()
                if (codes[phone] == null || codes[phone] != p["code"]) fail(400, "验证码错误")
                else {
                    codes.remove(phone)
                    val found = users().firstOrNull { it.str("phone") == phone } ?: JsonObject().apply {
                        addProperty("user_id", (10001 + users().size).toString())
                        addProperty("phone", phone)
                        addProperty("nickname", "用户" + phone.takeLast(4))
                        addProperty("token", UUID.randomUUID().toString())
                        addProperty("is_yj_vip", "0")
                        data["users"].asJsonArray.add(this)
                    }
                    ok(found.deepCopy().apply { remove("is_yj_vip") })
                }
            }
            else -> fail(404, "not found: $path")
        }
    }

    /** A reply in the scene's voice; a non-member's reply counts against today's free count. */
    private fun generate(user: JsonObject?, scene: JsonObject, core: String): JsonObject {
        val key = (user?.str("user_id") ?: "guest") + "@" + LocalDate.now()
        val member = user?.str("is_yj_vip") == "1"
        if (!member && (used[key] ?: 0) >= data["daily_free_count"].asInt) {
            return ok(JsonObject().apply {
                addProperty("is_generate", 0)
                addProperty("message", "今日免费次数已全部使用")
            })
        }
        if (!member) used[key] = (used[key] ?: 0) + 1
        return ok(JsonObject().apply {
            addProperty("is_generate", 1)
            addProperty("message", scene.str("lead") + core + scene.str("tail"))
        })
    }

    private fun users(): List<JsonObject> = data["users"].asJsonArray.map { it.asJsonObject }

    private fun find(list: JsonArray, id: String?): JsonObject? =
        list.map { it.asJsonObject }.firstOrNull { it.str("id") == id }

    private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun ok(payload: JsonElement?, msg: String = "ok") = JsonObject().apply {
        addProperty("code", 200)
        addProperty("msg", msg)
        add("data", payload)
    }

    private fun fail(code: Int, msg: String) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
    }
}
