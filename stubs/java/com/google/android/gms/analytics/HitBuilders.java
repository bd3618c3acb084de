// Stand-in for Google Analytics v4's HitBuilders (not served on Maven Central); only what the app calls.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public ScreenViewBuilder setProductAction(ProductAction action) {
            return this;
        }

        public ScreenViewBuilder addProduct(Product product) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
