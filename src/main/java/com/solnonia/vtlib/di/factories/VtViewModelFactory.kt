package com.solnonia.vtlib.di.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * Creates the app's ViewModels from the graph's map of providers (AppModule), keyed by ViewModel
 * class; a class with no entry, and no entry for a supertype, cannot be created.
 */
class VtViewModelFactory(
    private val viewModelProviders: Map<Class<out ViewModel>, Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // An exact key wins. Otherwise the first entry whose key is modelClass or a subclass of it
        // is used, in the map's iteration order.
        val provider = viewModelProviders[modelClass]
            ?: viewModelProviders.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }?.value
            ?: throw IllegalArgumentException("Unknown ViewModel class $modelClass")
        // The cast is unchecked, so a provider of the wrong type fails only where the caller uses
        // the result.
        return provider.get() as T
    }
}
