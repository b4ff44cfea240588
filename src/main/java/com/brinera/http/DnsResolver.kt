/*
 * Tests whether a domain name resolves while putting a bound on the blocking lookup. The lookup
 * runs on a worker thread that stores the address it finds. The caller waits for a fixed time and
 * then reads back whatever was stored, so a slow lookup counts as failure.
 */
package com.brinera.http

import com.brinera.mobileinstaller.log.L
import java.net.InetAddress
import java.net.UnknownHostException

class DnsResolver {

    // The lookup runs on its own thread so it can be abandoned after 10 seconds.
    fun checkDNSWithTimeout(domain: String): Boolean {
        return try {
            val dnsResolver = DNSResolver(domain)
            val thread = Thread(dnsResolver)
            thread.start()
            // join returns after 10000 ms even if the lookup is still running; the thread keeps
            // going and any late result is ignored.
            thread.join(10000)
            // Null means either the lookup failed or it had not finished when the wait ended.
            val inetAddr = dnsResolver.get()
            inetAddr != null
        } catch (e: java.lang.Exception) {
            L.expected(e)
            false
        }
    }

    private class DNSResolver(private val domain: String) : Runnable {
        /**
         * Stays null unless getByName succeeds.
         */
        private var inetAddr: InetAddress? = null
        override fun run() {
            try {
                val addr = InetAddress.getByName(domain)
                set(addr)
            } catch (e: UnknownHostException) {
                // An unknown host leaves the address null, which the caller reads as failure.
                L.expected(e)
            }

        }

        fun set(inetAddr: InetAddress) {
            this.inetAddr = inetAddr
        }

        fun get(): InetAddress? {
            return inetAddr
        }
    }
}
