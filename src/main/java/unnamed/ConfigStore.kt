package unnamed

/**
 * Representa un store para la configuración.
 */
interface ConfigStore {
    /**
     * Guarda la configuración y el timestamp de la misma en el storage.
     *
     * @param data      Configuración
     * @param timestamp Timestamp
     */
    fun saveConfig(data: String, timestamp: Long)

    /**
     * Obtenemos la configuración correspondiente a la plataforma actual.
     *
     * @return Configuración
     */
    fun getConfig(): Config?

    /**
     * Obtenemos el timestamp de actualización de la configuración.
     *
     * @return Timestamp
     */
    fun getUpdateTimestamp(): Long
}
