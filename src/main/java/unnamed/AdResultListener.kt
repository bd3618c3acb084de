package unnamed

/**
 * Listener para retornar el resultado del cargado de un anuncio.
 */
interface AdResultListener {
    /**
     * Método que se llama cuando obtenemos el resultado del cargado de un anuncio.
     *
     * @param callback Retorno de la ejecución de cargado de un anuncio.
     */
    fun onResult(callback: (() -> Unit)?)
}
