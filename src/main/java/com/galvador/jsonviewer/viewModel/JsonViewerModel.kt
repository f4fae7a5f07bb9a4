/*
 * Exposes the stored entries as LiveData and runs inserts and deletes on the IO dispatcher in
 * viewModelScope, passing its own DAO into every repository call.
 */
package com.galvador.jsonviewer.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.galvador.jsonviewer.database.JsonDatabase
import com.galvador.jsonviewer.database.JsonEntity
import com.galvador.jsonviewer.respository.JsonRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Gives the screens the stored file entries and writes changes through the repository, off the
 * main thread.
 */
class JsonViewerModel(
    private val repository: JsonRepository,
    application: Application
) : AndroidViewModel(application) {

    private val dao = JsonDatabase(application).CSVDao()

    /**
     * Read once at construction and typed nullable, so observers must check it.
     */
    val xmlAllPathLiveDate: LiveData<List<JsonEntity>>? = repository.getXMLFilePaths(dao)

    /**
     * Returns the launched Job; the write is cancelled along with the ViewModel's scope if it is
     * still running.
     */
    fun insertCSVFilePath(entity: JsonEntity) = viewModelScope.launch(Dispatchers.IO) {
        repository.insertXMLFilePath(entity, dao)
    }

    fun deleteXMLFilePath(entity: JsonEntity) = viewModelScope.launch(Dispatchers.IO) {
        repository.deleteXMLFilePath(entity, dao)
    }
}
