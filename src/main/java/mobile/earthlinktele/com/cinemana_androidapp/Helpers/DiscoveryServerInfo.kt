package mobile.earthlinktele.com.cinemana_androidapp.Helpers

/**
 * A box found by DiscoveryClient: its name, its IP address (the sender of the reply) and its
 * command port.
 */
class DiscoveryServerInfo(val name: String, val ip: String, val port: Int)
