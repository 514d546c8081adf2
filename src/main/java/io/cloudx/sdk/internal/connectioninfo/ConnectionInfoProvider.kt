package io.cloudx.sdk.internal.connectioninfo

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.buildinfo.BuildInfoProvider
import io.cloudx.sdk.internal.util.ContextSingleton

/**
 * Reports the connection type of the active network. telephonyManager is null whenever
 * hasTelephony is false or the service lookup threw, and cellular networks then report
 * MobileUnknown.
 */
internal class ConnectionInfoProvider(
    private val connectivityManager: ConnectivityManager,
    private val telephonyManager: TelephonyManager?,
    private val hasTelephony: Boolean,
    private val buildInfo: BuildInfoProvider,
) {

    companion object {
        private val logger = CXLogger.forComponent("ConnectionInfoProvider")
        /**
         * The shared instance always uses a default BuildInfoProvider. Call create directly to
         * supply another.
         */
        private val singleton = ContextSingleton { context: Context -> create(context, BuildInfoProvider()) }
        fun create(context: Context, buildInfo: BuildInfoProvider = BuildInfoProvider()): ConnectionInfoProvider {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            
            // The feature is checked first so devices without telephony never request the service.
            val hasTelephony = context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
            
            val telephonyManager = if (hasTelephony) {
                try {
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                } catch (e: Exception) {
                    // FEATURE_TELEPHONY is present but the service could not be obtained
                    logger.w("Telephony feature present but service unavailable", e)
                    null
                }
            } else {
                null
            }
            
            return ConnectionInfoProvider(connectivityManager, telephonyManager, hasTelephony, buildInfo)
        }
        fun instance(context: Context) = singleton.get(context)
    }

    /**
     * Get connection information. Requires ACCESS_NETWORK_STATE permission.
     * 
     * If there is any error getting connection info, will return null.
     */
    fun getConnectionInfo(): ConnectionInfo? {
        // Every failure, including a missing permission, becomes null, so callers never see an
        // exception from this method.
        return try {
            val networkInfo = getModernConnectionInfo()
            networkInfo
        } catch (e: SecurityException) {
            logger.e("Missing permission to access network state", e)
            null
        } catch (e: Exception) {
            logger.e("Error getting connection info: ${e.javaClass.simpleName}", e)
            null
        }
    }

    /**
     * Uses NetworkCapabilities API for network state detection.
     */
    private fun getModernConnectionInfo(): ConnectionInfo? {
        val activeNetwork = connectivityManager.activeNetwork ?: run {
            logger.d("No active network")
            return null
        }
        
        // This can be null if the network disconnected after activeNetwork was read.
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: run {
            logger.d("No network capabilities for active network")
            return null
        }

        // Verify this is a valid internet-capable network 
        // NET_CAPABILITY_INTERNET: Network can access the internet
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            logger.d("Network lacks internet capability")
            return null
        }
        
        // NET_CAPABILITY_VALIDATED: Network has been tested and confirmed to reach the internet
        // Not being validated is only logged; the connection type is still reported
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            logger.d("Network not yet validated (may be captive portal or initial connection)")
        }

        // Order matters: a network that reports several transports takes the first match, so Wi-Fi
        // wins over Ethernet and both win over cellular.
        val connectionType = when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.Ethernet
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> getMobileConnectionType()
            else -> ConnectionType.Unknown
        }
        
        return ConnectionInfo(connectionType)
    }

    /**
     * Get mobile connection type using TelephonyManager.
     * Returns MobileUnknown when telephony is unavailable or the type can't be read.
     */
    @SuppressLint("MissingPermission", "NewApi")
    private fun getMobileConnectionType(): ConnectionType {
        // If Telephony is missing or telephonyManager is null, return MobileUnknown
        if (!hasTelephony || telephonyManager == null) {
            return ConnectionType.MobileUnknown
        }
        
        try {
            // dataNetworkType exists only from Nougat on, which is why NewApi is suppressed behind
            // this runtime check. A missing permission surfaces as a SecurityException and is
            // caught below.
            val networkType = if (buildInfo.isAtLeastNougat) {
                // Nougat+: type of the network used for data
                telephonyManager.dataNetworkType
            } else {
                telephonyManager.networkType
            }
            
            return ConnectionType.fromNetworkType(networkType)
        } catch (se: SecurityException) {
            logger.e("Missing permission for telephony data", se)
            return ConnectionType.MobileUnknown
        } catch (e: Exception) {
            logger.e("Error getting mobile network type", e)
            return ConnectionType.MobileUnknown
        }
    }
}
