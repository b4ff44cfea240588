/*
 * Dagger module: the Context is the application's, ModemUpdateFilesService gets the current
 * environment's first backend URL and the app's files directory, and the terminal IP provider is
 * built with no arguments.
 */
package com.brinera.di

import android.content.Context
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.service.modemUpdateFile.ModemUpdateFilesService
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalDefaultIpProvider
import dagger.Module
import dagger.Provides

@Module
class AmaModule {
    @Provides
    fun provideApplicationContext(): Context {
        return AmaApplication.instance.applicationContext
    }

    @Provides
    fun provideModemUpdateFilesService(): ModemUpdateFilesService {
        val amaApplication = AmaApplication.instance
        // first() throws NoSuchElementException when the list is empty.
        val url: String = amaApplication.environment.backendUrlList.first().toString()
        val filePath = amaApplication.applicationContext.filesDir.absolutePath
        return ModemUpdateFilesService(url, filePath)
    }
    @Provides
    fun provideModemUrlProvider(): TerminalDefaultIpProvider {
        return TerminalDefaultIpProvider()
    }

}
