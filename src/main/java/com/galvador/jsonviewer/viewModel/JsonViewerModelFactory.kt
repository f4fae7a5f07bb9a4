/*
 * Builds a JsonViewerModel for any requested class; because the cast is unchecked, asking for
 * another ViewModel type fails only where the result is used.
 */
package com.galvador.jsonviewer.viewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galvador.jsonviewer.respository.JsonRepository

class JsonViewerModelFactory(
    private val repository: JsonRepository,
    private val application: Application
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return JsonViewerModel(repository, application) as T
    }
}
