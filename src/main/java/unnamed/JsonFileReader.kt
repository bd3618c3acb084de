package unnamed

import com.google.common.base.Charsets
import com.google.common.io.CharStreams
import java.io.InputStreamReader
import java.io.Reader
import org.json.JSONException
import org.json.JSONObject

internal object JsonFileReader {

    @Throws(JSONException::class)
    fun readJson(fileName: String): JSONObject {
        val jsonAsText = readFileText(fileName)
        return JSONObject(jsonAsText)
    }

    fun readFileText(fileName: String): String {
        // If the filename does not end with ".json" then
        // add ".json" to the filename
        var fileName = fileName
        // Both "movies" and "movies.json" resolve to movies.json.
        if (!fileName.endsWith(".json")) {
            fileName += ".json"
        }
        var fileAsText = ""
        // Any read failure leaves the empty string, and readJson then throws JSONException on that
        // empty text.
        try {
            fileAsText = readFileFromResources(this, fileName)

        } catch (e: Exception) {
            // Falls back to an empty string
        }

        return fileAsText
    }

    private fun readFileFromResources(obj: Any, fileName: String): String {
        try {
            // The file is looked up on the classpath by this object's class loader. A missing file
            // gives a null stream, and the resulting exception is swallowed.
            val inputStream = obj.javaClass.classLoader.getResourceAsStream(fileName)
            val reader: Reader = InputStreamReader(inputStream, Charsets.UTF_8)
            val text = reader.use { CharStreams.toString(it) }
            return text

        } catch (e: Exception) {
            // Missing or unreadable resources yield an empty string
        }

        return ""
    }

}
