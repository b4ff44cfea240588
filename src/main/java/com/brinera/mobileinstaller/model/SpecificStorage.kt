/*
 * Wraps one Paper book, giving reads with unchecked casts and writes that return this for
 * chaining.
 */
package com.brinera.mobileinstaller.model

import io.paperdb.Book

class SpecificStorage(private val book: Book) {

    fun <T> read(key: String): T {
        return book.read<T>(key) as T
    }

    fun <T> read(key: String, defaultValue: T): T {
        return book.read(key, defaultValue) as T
    }

    fun contains(key: String): Boolean {
        return book.contains(key)
    }

    fun <T> write(key: String, value: T): SpecificStorage {
        // Writing null deletes the key, so contains then returns false.
        if (value == null) {
            book.delete(key)
        } else {
            book.write(key, value)
        }
        return this
    }

    fun delete(key: String) {
        book.delete(key)
    }

    fun clear() {
        // Destroys the whole book, removing every key.
        book.destroy()
    }

    fun allKeys(): List<String> {
        return book.allKeys
    }
}
