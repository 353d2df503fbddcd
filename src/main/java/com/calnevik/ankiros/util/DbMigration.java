/*
 * Realm schema migration that adds an int "order" field to the Fair class when upgrading from
 * schema version 0.
 */
package com.calnevik.ankiros.util;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class DbMigration implements RealmMigration {

    private long filterPrimaryKeyValue = -1L;

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if (oldVersion == 0) {
            RealmObjectSchema fairSchema = schema.get("Fair");
            fairSchema.addField("order", int.class);
        }
    }

    private long generateFilterPrimaryKey() {
        // Post-increment, so successive calls return -1, then 0, then 1.
        return filterPrimaryKeyValue++;
    }
}
