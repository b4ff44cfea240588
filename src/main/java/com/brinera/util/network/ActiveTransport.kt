/*
 * Records which of four network transports is active; instances come from the companion factories,
 * the is-methods test the held kind, and toString returns the enum name such as WIFI.
 */
package com.brinera.util.network

/**
 * No equals is defined, so two instances holding the same type are equal only when they are the
 * same object.
 */
class ActiveTransport(private val type: Type) {
    enum class Type {
        CELLULAR,
        WIFI,
        BLUETOOTH,
        ETHERNET
    }

    fun isCellular(): Boolean {
        return type == Type.CELLULAR
    }

    fun isWifi(): Boolean {
        return type == Type.WIFI
    }

    fun isBluetooth(): Boolean {
        return type == Type.BLUETOOTH
    }

    fun isEthernet(): Boolean {
        return type == Type.ETHERNET
    }

    override fun toString(): String {
        return type.toString()
    }

    companion object {
        fun cellular(): ActiveTransport {
            return ActiveTransport(Type.CELLULAR)
        }

        fun wifi(): ActiveTransport {
            return ActiveTransport(Type.WIFI)
        }

        fun bluetooth(): ActiveTransport {
            return ActiveTransport(Type.BLUETOOTH)
        }

        fun ethernet(): ActiveTransport {
            return ActiveTransport(Type.ETHERNET)
        }
    }
}
