/*
 * Collects product lines through a chainable addProduct, storing each line as a Product2 that
 * holds the given values as passed. getProducts returns the same list the cart appends to, so
 * changes made through it show up in the cart.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ProductCart {
    private List<Product2> products = new ArrayList<>();

    /**
     * Returns this so calls can be chained. Duplicate productIds are not merged; each call adds a
     * new line.
     */
    public ProductCart addProduct(String productId, String skuId, String title,
                                  String description, String brand,
                                  String category, String variant, String currency,
                                  double price, int quantity, String imageUrl,
                                  String size, String note) {
        products.add(new Product2(productId, skuId, title, description, brand,
                category, variant, currency, price, quantity, imageUrl, size, note));
        return this;
    }

    public boolean isEmpty() {
        return products == null || products.size() < 1;
    }

    /**
     * A non-static inner class, so each Product2 holds a reference to the cart that created it and
     * can only be built from a cart instance.
     */
    class Product2 {

        /**
         * Arguments are assigned by name, not in field declaration order. price and quantity are
         * stored without checks, so zero or negative values pass through.
         */
        public Product2(String productId, String skuId, String title,
                        String description, String brand,
                        String category, String variant, String currency,
                        double price, int quantity, String imageUrl,
                        String size, String note) {
            this.productId = productId;
            this.skuId = skuId;
            this.title = title;
            this.description = description;
            this.brand = brand;
            this.category = category;
            this.price = price;
            this.quantity = quantity;
            this.variant = variant;
            this.currency = currency;
            this.imageUrl = imageUrl;
            this.size = size;
            this.note = note;
        }
        public String productId;
        public String skuId;
        public String title;
        public String description;
        public String brand;
        public String category;
        public double price;
        public int quantity;
        public String variant;
        public String currency;
        public String imageUrl;
        public String size;
        public String note;

    }

    List<Product2> getProducts() {
        return products;
    }
}
