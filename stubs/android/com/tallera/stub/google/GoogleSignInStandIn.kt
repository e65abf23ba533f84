// Stand-in for Google sign-in (stubs/android): a sign-in service that can't be had here. It signs in the
// device's one Google account without any UI and hands back an id token that the backend stand-in accepts,
// "stub-google:<email>:<name>". The account is the system property tallera.google.account ("email|name").
package com.tallera.stub.google

object GoogleSignInStandIn {

    /** The id token of the device's Google account, or a failure when the device has none. */
    fun signIn(): Result<String> {
        val account = System.getProperty("tallera.google.account", "")
        val email = account.substringBefore('|').trim()
        if (email.isEmpty()) return Result.failure(IllegalStateException("Nenhuma conta Google neste aparelho"))
        val name = account.substringAfter('|', "").trim()
        return Result.success("stub-google:$email:$name")
    }
}
