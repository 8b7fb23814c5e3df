/*
 * Builds the ObjectBox store for messages, conversations and search entries. builder starts from
 * the model bytes produced by getModel and then registers the three generated entity classes. The
 * ids declared in the model describe each entity's properties, indexes and the relation between
 * them.
 */
package im.kit.message.store;

import com.cynorex.message.entity.ConversationEntity_;
import com.cynorex.message.entity.MessageEntity_;
import com.cynorex.message.entity.SearchEntity_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // The model comes first. The three entity() calls match the three entities that getModel
        // declares.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(MessageEntity_.__INSTANCE);
        builder.entity(ConversationEntity_.__INSTANCE);
        builder.entity(SearchEntity_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // These record the highest entity, index and relation ids used below: 3, 4 and 1.
        modelBuilder.lastEntityId(3, 0L);
        modelBuilder.lastIndexId(4, 0L);
        modelBuilder.lastRelationId(1, 0L);

        // MessageEntity has entity id 1 and properties 1 to 5. Its sort key and message id use
        // index ids 1 and 2.
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MessageEntity");
        entityBuilder.id(1, 0L).lastPropertyId(5, 0L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 0L).flags(1);
        entityBuilder.property("versionId", 6).id(2, 0L).flags(4);
        entityBuilder.property("messageSortKey", 6).id(3, 0L).flags(12).indexId(1, 0L);
        entityBuilder.property("messageId", 6).id(4, 0L).flags(44).indexId(2, 0L);
        entityBuilder.property("rawString", 9).id(5, 0L);
        entityBuilder.entityDone();

        // ConversationEntity has entity id 2. Its sort key and conversation key use index ids 3
        // and 4, which is the top index id declared above.
        entityBuilder = modelBuilder.entity("ConversationEntity");
        entityBuilder.id(2, 0L).lastPropertyId(10, 0L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 0L).flags(1);
        entityBuilder.property("conversationSortKey", 6).id(2, 0L).flags(12).indexId(3, 0L);
        entityBuilder.property("unread", 5).id(3, 0L).flags(4);
        entityBuilder.property("updateTime", 5).id(4, 0L).flags(4);
        entityBuilder.property("conversationKey", 9).id(5, 0L).flags(2088).indexId(4, 0L);
        entityBuilder.property("conversationType", 5).id(6, 0L).flags(4);
        entityBuilder.property("dbUpdateTimestamp", 6).id(7, 0L).flags(4);
        entityBuilder.property("versionId", 6).id(8, 0L).flags(4);
        entityBuilder.property("rawString", 9).id(9, 0L);
        // The to-many link named messages has relation id 1 and targets entity id 1, which is
        // MessageEntity.
        entityBuilder.relation("messages", 1, 0L, 1, 0L);
        entityBuilder.entityDone();

        // SearchEntity has entity id 3 and stores a message id and content text next to its own
        // id.
        entityBuilder = modelBuilder.entity("SearchEntity");
        entityBuilder.id(3, 0L).lastPropertyId(3, 0L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 0L).flags(1);
        entityBuilder.property("messageId", 6).id(2, 0L).flags(44);
        entityBuilder.property("content", 9).id(3, 0L);
        entityBuilder.entityDone();

        return modelBuilder.build();
    }
}
