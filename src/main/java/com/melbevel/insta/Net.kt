package com.melbevel.insta

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The active network: any internet, or WiFi (Ethernet counts as WiFi, as in MainActivity's check). */
object Net {
    private fun caps(c: Context): NetworkCapabilities? {
        val cm = c.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.getNetworkCapabilities(cm.activeNetwork)
    }

    fun online(c: Context) = caps(c)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    fun wifi(c: Context) = caps(c).let { it != null && (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) }
}
