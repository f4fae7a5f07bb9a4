/*
 * A thin pass-through layer: each method forwards its entity or query to the Dao that the caller
 * passes in, so the repository holds no state.
 */
package com.galvador.jsonviewer.respository

import androidx.lifecycle.LiveData
import com.galvador.jsonviewer.database.Dao
import com.galvador.jsonviewer.database.JsonEntity

class JsonRepository {

    fun getXMLFilePaths(dao: Dao): LiveData<List<JsonEntity>> = dao.getAllXMLFiles()

    suspend fun insertXMLFilePath(xmlpath: JsonEntity, dao: Dao) {
        dao.insertXMLFile(xmlpath)
    }

    suspend fun deleteXMLFilePath(xmlpath: JsonEntity, dao: Dao) {
        dao.deleteXMLFile(xmlpath)
    }

}
