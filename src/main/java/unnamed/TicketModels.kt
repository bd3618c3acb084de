/*
 * Row model bound by TicketAdapter2. Its flags are var, so a tap on a row can change isSelected in
 * place.
 */
package unnamed

class TicketModels {
    data class ViewModel(
            val id: String,
            val name: String,
            var isSupersaver: Boolean,
            var isSelected: Boolean) {
    }
}
