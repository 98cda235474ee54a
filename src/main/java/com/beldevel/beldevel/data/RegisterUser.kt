/*
 * Registers an account by deriving names and a username from the form input, filling fixed profile
 * defaults, posting to the register endpoint and turning the reply into an AuthSession; unlike the
 * favorites call, request errors propagate to the caller.
 */
package com.beldevel.beldevel.data

import org.json.JSONObject

fun TaraftarApi.registerUser(name: String, email: String, password: String): AuthSession {
    val parts = name.trim().split(Regex("\\s+")).filter { it.isNotBlank() }
    val firstName = parts.firstOrNull().orEmpty().ifBlank { "Taraftar" }
    // Example: "Ali Veli Can" gives "Ali" and "Veli Can", while blank input gives "Taraftar" and
    // "TV".
    val lastName = parts.drop(1).joinToString(" ").ifBlank { "TV" }
    val username = email.substringBefore("@")
        .replace(Regex("[^a-zA-Z0-9_]"), "")
        .ifBlank { "taraftar" }
    val body = JSONObject().apply {
        put("username", username.take(24))
        put("email", email.trim())
        put("password", password)
        put("firstName", firstName)
        put("lastName", lastName)
        put("favoriteTeam", "Diğer")
        put("gender", "OTHER")
        put("birthDate", "2000-01-01")
    }
    return requestObject("/auth/register", method = "POST", body = body, timeoutMs = 20000)
        .toAuthSession(password, "local")
}
