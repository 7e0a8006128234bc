package com.melbevel.insta

import java.io.IOException

/** Login expire hone pe */
class AuthException : IOException("Login expire ho gaya, dobara login karo")
