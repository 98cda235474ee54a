// Stand-in for Google's sign-in service (account picker and ID token), which cannot run here.
// It signs in the device's one Google account without asking and hands back an unsigned token
// that the API stand-in (stubs/server) reads; a real build asks Google's Credential Manager.
package com.beldevel.beldevel.stubs

import android.content.Context
import android.util.Base64
import org.json.JSONObject

object GoogleSignInStandIn {
    const val DEVICE_ACCOUNT_EMAIL = "taraftar.cihaz@gmail.com"
    const val DEVICE_ACCOUNT_NAME = "Cihaz Hesabı"

    @Suppress("UNUSED_PARAMETER")
    fun requestIdToken(context: Context): String {
        val claims = JSONObject()
            .put("email", DEVICE_ACCOUNT_EMAIL)
            .put("name", DEVICE_ACCOUNT_NAME)
            .put("sub", DEVICE_ACCOUNT_EMAIL.hashCode().toString())
        val payload = Base64.encodeToString(claims.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        return "standin.$payload.unsigned"
    }
}
