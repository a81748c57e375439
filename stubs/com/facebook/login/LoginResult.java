// Stand-in for the Facebook Android SDK (sign-in service): the result of a successful login.
package com.facebook.login;

/**
 * Carries nothing, unlike the Facebook SDK, whose result gives the access token and the granted
 * and denied permissions.
 */
public class LoginResult {
}
