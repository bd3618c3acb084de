/*
 * Gift card model with id, title and image, filled by Gson from JSON in the repository.
 */
package unnamed

class GiftCard(var id: String,
               var title: String,
               var cardImage: ImageInfo){
    companion object {
        const val URL_PARAM = "url"
        const val CODE_PARAM = "c"
        const val OID_PREFIX = "o="
    }

}
