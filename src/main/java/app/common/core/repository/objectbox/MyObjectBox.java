/*
 * Returns the BoxStoreBuilder that EntitySchema.createObjectBoxModel produces, which is used to
 * open an ObjectBox store.
 */
package app.common.core.repository.objectbox;

import app.objectbox.schema.EntitySchema;

import io.objectbox.BoxStoreBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        return EntitySchema.createObjectBoxModel();
    }
}
