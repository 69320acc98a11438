// Stand-in for Firebase Auth's AuthResult (the result of creating or signing in an account).
package com.google.firebase.auth;

public interface AuthResult {
}
