package unnamed;

/**
 * A card of the chain's own payment method; the "cards" entries have the stored-card shape.
 */
public class CinecoCard extends Card {
}
