/*
 * Builds the ObjectBox data model for sixteen entity types and hands it to a BoxStoreBuilder.
 * buildModelBytes first sets the model-wide highest entity, index and relation ids. It then calls
 * one define method per entity on a single shared ModelBuilder, and build() serialises the result
 * to bytes. Each define method opens an EntityBuilder, sets the entity's id/uid pair and declares
 * properties with a type code, flags and their own id/uid pairs. It may add a relation and then
 * closes the entity with entityDone. createObjectBoxModel passes those bytes to a new
 * BoxStoreBuilder and then registers each entity's generated `__INSTANCE`. The id/uid pairs are
 * what tie stored data to this model, so they must stay stable.
 */
package app.objectbox.schema;

import com.galleza.shayla.repository.entity.AppConfigEntity_;
import com.galleza.shayla.repository.entity.FamilyMemberEntity_;
import com.galleza.shayla.repository.entity.FamilyModelEntity_;
import com.galleza.shayla.repository.entity.FamilyRelationEntity_;
import com.galleza.shayla.repository.entity.UserCardEntity_;
import com.galleza.shayla.repository.entity.UserCavalierEntity_;
import com.galleza.shayla.repository.entity.UserFriendEntity_;
import com.galleza.shayla.repository.entity.UserImageCacheEntity_;
import com.galleza.shayla.repository.entity.UserIntimacyEntity_;
import com.galleza.shayla.repository.entity.UserLevelEntity_;
import com.galleza.shayla.repository.entity.UserModelEntity_;
import com.galleza.shayla.repository.entity.UserOnlineEntity_;
import com.galleza.shayla.repository.entity.UserPhotoEntity_;
import com.galleza.shayla.repository.entity.UserRelationEntity_;
import com.galleza.shayla.repository.entity.UserSocialEntity_;
import com.galleza.shayla.repository.entity.UserTimelineEntity_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Holds only static methods and constants, with no instance state. The define methods share
 * nothing except the ModelBuilder passed into them, so calling one on its own only adds that
 * entity to whatever builder it receives.
 */
public class EntitySchema {

    // Entity ids as registered in the model.
    static final class TableIds {
        /**
         * Each value is the first argument to builder.id in the matching define method. For
         * example, UserLevelEntity = 11 pairs there with uid 2747232377039488185. The values cover
         * 1 to 17 with 14 unused. The highest, 17 for UserImageCacheEntity, is the one
         * buildModelBytes passes to lastEntityId.
         */
        static final int UserLevelEntity = 11;
        static final int UserPhotoEntity = 4;
        static final int UserCardEntity = 8;
        static final int UserTimelineEntity = 3;
        static final int UserModelEntity = 9;
        static final int UserFriendEntity = 7;
        static final int UserOnlineEntity = 1;
        static final int UserCavalierEntity = 5;
        static final int AppConfigEntity = 10;
        static final int UserIntimacyEntity = 12;
        static final int UserRelationEntity = 6;
        static final int UserImageCacheEntity = 17;
        static final int FamilyRelationEntity = 15;
        static final int UserSocialEntity = 2;
        static final int FamilyMemberEntity = 16;
        static final int FamilyModelEntity = 13;
    }

    /**
     * Declares AppConfigEntity with six properties whose ids run 1 to 6 in declaration order.
     * These are a long id, a hash-indexed unique string, an int uid, a long timestamp and two
     * nullable strings. Like every define method, it only has effect on a ModelBuilder that
     * build() has not yet been called on.
     */
    public static void defineAppConfigEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("AppConfigEntity");
        // The entity id comes from TableIds (10), and the uid beside it is what the store uses to
        // recognise this entity's existing data across model changes.
        builder.id(TableIds.AppConfigEntity, 2420625354291626439L);
        // lastPropertyId is the highest property id here (6, gift) together with that property's
        // uid, so a new property would take id 7.
        builder.lastPropertyId(6, 7239851095685640984L);
        // Entity flag 1 is ObjectBox's USE_NO_ARG_CONSTRUCTOR: objects are created with a
        // no-argument constructor and then have their fields set one by one. Every entity in this
        // class uses the same flag.
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        // Type code 6 is Long. Flags 129 are ID (1) plus ID_SELF_ASSIGNABLE (128), so this is the
        // object id and callers may put objects that already carry an id value.
        property = builder.property("id", 6);
        property.id(1, 2004644872869700234L);
        property.flags(129);

        // Type 9 is String. Flags 2080 are INDEX_HASH (2048) plus UNIQUE (32): the value is
        // indexed by its hash, and a put with a value already stored fails. indexId 10 is this
        // entity's slot in the model-wide index numbering checked by lastIndexId.
        property = builder.property("unique", 9);
        property.id(2, 3455118723278596470L);
        property.flags(2080);
        property.indexId(10, 6958235972091539855L);

        // Type 5 is Int, and flag 4 is NOT_NULL. Properties declared without a flags call, such as
        // beauty and gift below, can hold null.
        property = builder.property("uid", 5);
        property.id(3, 4429048076820439245L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 4976612696100391656L);
        property.flags(4);

        property = builder.property("beauty", 9);
        property.id(5, 1724917162372424580L);

        property = builder.property("gift", 9);
        property.id(6, 7239851095685640984L);

        builder.entityDone();
    }

    /**
     * Declares FamilyMemberEntity with fourteen properties, ids 1 to 14 in declaration order. Its
     * entity id 16 and the uid set here are repeated in defineFamilyModelEntity's members
     * relation, which names this entity by both values, so changing either here means changing
     * them there too.
     */
    public static void defineFamilyMemberEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("FamilyMemberEntity");
        builder.id(TableIds.FamilyMemberEntity, 8039732598894488163L);
        builder.lastPropertyId(14, 5360154440527502361L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 3457142791711634086L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 1444894532917239243L);
        property.flags(2080);
        // Index id 16 is one of the sixteen unique indexes in the model; the index ids in use are
        // 1 to 12 and 14 to 17, with 13 unused.
        property.indexId(16, 2694267610551343808L);

        property = builder.property("fid", 5);
        property.id(3, 8495169991310130778L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 3343319058382179108L);
        property.flags(4);

        property = builder.property("uid", 5);
        property.id(5, 3508085749889789676L);
        property.flags(4);

        property = builder.property("nick", 9);
        property.id(6, 752356434329193662L);

        property = builder.property("gender", 5);
        property.id(7, 8932868003232280165L);
        property.flags(4);

        property = builder.property("portrait", 9);
        property.id(8, 5782904029152902687L);

        property = builder.property("birth", 9);
        property.id(9, 479260601700444708L);

        property = builder.property("authentication", 5);
        property.id(10, 5061180352624371131L);
        property.flags(4);

        property = builder.property("contribution", 5);
        property.id(11, 7263987504220876779L);
        property.flags(4);

        property = builder.property("isCreator", 5);
        property.id(12, 888950894356862405L);
        property.flags(4);

        property = builder.property("role", 5);
        property.id(13, 2192600096469593510L);
        property.flags(4);

        // isVip is stored as Int (type 5) here, while defineUserModelEntity declares its isVip as
        // Bool (type 1).
        property = builder.property("isVip", 5);
        property.id(14, 5360154440527502361L);
        property.flags(4);

        builder.entityDone();
    }

    /**
     * Declares FamilyModelEntity, whose property ids are neither sequential nor in declaration
     * order. For example, fid is 5 while timestamp is 4, and oBirth is 25 between ids 12 and 13.
     * Ids 3, 14 to 16, 23, 24, 29 to 31 and 35 are not used. Properties are keyed by their id/uid
     * pairs rather than by position, so a new property takes the next id after lastPropertyId, not
     * the next gap.
     */
    public static void defineFamilyModelEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("FamilyModelEntity");
        builder.id(TableIds.FamilyModelEntity, 7486607861751677642L);
        // 36 is the highest property id and belongs to role. role is declared before the lower ids
        // 33 and 34, which is why lastPropertyId carries role's uid and not that of the last line.
        builder.lastPropertyId(36, 6031089368608828990L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 5639228718571902071L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 3208383595351342631L);
        property.flags(2080);
        property.indexId(14, 222046828843118404L);

        property = builder.property("fid", 5);
        // fid is property 5 and timestamp below is 4, so reading the ids in order does not
        // reproduce the declaration order.
        property.id(5, 6355392499766557142L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 7839092636522401688L);
        property.flags(4);

        property = builder.property("name", 9);
        property.id(6, 1012784549794930679L);

        property = builder.property("portrait", 9);
        property.id(7, 2552252188901111299L);

        property = builder.property("description", 9);
        property.id(8, 2130682266020795490L);

        property = builder.property("oUid", 5);
        property.id(9, 2285069781762148831L);
        property.flags(4);

        property = builder.property("oName", 9);
        property.id(10, 2454881913348342192L);

        property = builder.property("oGender", 5);
        property.id(11, 4819632526427911231L);
        property.flags(4);

        property = builder.property("oPortrait", 9);
        property.id(12, 7465728022002796275L);

        property = builder.property("oBirth", 9);
        // oBirth sits among the owner fields but has id 25, far above its neighbours 12 and 13.
        property.id(25, 4544905121000690019L);

        property = builder.property("mCount", 5);
        property.id(13, 8610733318757328502L);
        property.flags(4);

        property = builder.property("vDay", 5);
        property.id(26, 4430327755764329142L);
        property.flags(4);

        property = builder.property("vWeek", 5);
        property.id(27, 2902786634417754521L);
        property.flags(4);

        property = builder.property("vTotal", 5);
        property.id(28, 8013569715399677442L);
        property.flags(4);

        property = builder.property("mLimit", 5);
        property.id(19, 8011418531993992457L);
        property.flags(4);

        property = builder.property("rWeek", 5);
        property.id(17, 9077788135374654695L);
        property.flags(4);

        property = builder.property("rTotal", 5);
        property.id(18, 6509144191927502003L);
        property.flags(4);

        property = builder.property("flTotal", 5);
        property.id(20, 2845282111537569298L);
        property.flags(4);

        property = builder.property("fLevel", 5);
        property.id(21, 4363208532291815022L);
        property.flags(4);

        property = builder.property("flCurrentLevelMax", 5);
        property.id(22, 5244122704222509930L);
        property.flags(4);

        property = builder.property("isMember", 5);
        property.id(32, 7226557009388606969L);
        property.flags(4);

        property = builder.property("role", 5);
        // role has id 36, the same id named by lastPropertyId above, even though status (34) is
        // declared after it.
        property.id(36, 6031089368608828990L);
        property.flags(4);

        property = builder.property("isSignIn", 5);
        property.id(33, 2097269188329177898L);
        property.flags(4);

        property = builder.property("status", 5);
        property.id(34, 6427167332438100908L);
        property.flags(4);

        // Adds the relation members with relation id 3 and its uid, pointing at target entity id
        // 16 and the uid given to FamilyMemberEntity. The same id 3 and uid are what
        // buildModelBytes passes to lastRelationId, since relation 2 is not used and relation 1 is
        // UserSocialEntity's friends.
        builder.relation("members", 3, 1639181520088569783L, 16, 8039732598894488163L);

        builder.entityDone();
    }

    /**
     * Declares FamilyRelationEntity with seven properties, ids 1 to 7 in order. After the id,
     * unique, timestamp pattern shared by every entity, it holds the NOT_NULL ints fid, uid,
     * status and signin.
     */
    public static void defineFamilyRelationEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("FamilyRelationEntity");
        builder.id(TableIds.FamilyRelationEntity, 7782411484197505183L);
        builder.lastPropertyId(7, 2129764898997348932L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 6777625491670571555L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 7617000434901225603L);
        property.flags(2080);
        property.indexId(15, 9146230903863533755L);

        property = builder.property("fid", 5);
        property.id(3, 5873682345531614196L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 4929412219827670015L);
        property.flags(4);

        property = builder.property("uid", 5);
        property.id(5, 6696341928813946379L);
        property.flags(4);

        property = builder.property("status", 5);
        property.id(6, 8723133940832800070L);
        property.flags(4);

        property = builder.property("signin", 5);
        property.id(7, 2129764898997348932L);
        property.flags(4);

        builder.entityDone();
    }

    /**
     * Declares UserCardEntity with 22 properties, ids 1 to 22 in declaration order, so
     * lastPropertyId 22 carries the id and uid of cv, the last one declared.
     */
    public static void defineUserCardEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("UserCardEntity");
        builder.id(TableIds.UserCardEntity, 3627312166554705795L);
        builder.lastPropertyId(22, 5698650442447252045L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 8179239468248916746L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 5838316906852397209L);
        property.flags(2080);
        property.indexId(8, 1153124410267941732L);

        property = builder.property("uid", 5);
        property.id(3, 5889261318416339960L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 2388247351546720883L);
        property.flags(4);

        property = builder.property("position", 5);
        property.id(5, 3741432472120867238L);
        property.flags(4);

        property = builder.property("status", 5);
        property.id(6, 2318385077252895107L);
        property.flags(4);

        property = builder.property("isLike", 5);
        property.id(7, 3027066725638552417L);
        property.flags(4);

        property = builder.property("tagTitle", 9);
        property.id(8, 2415454948846199617L);

        property = builder.property("tagStartColor", 9);
        property.id(9, 5695680478702720233L);

        property = builder.property("tagEndColor", 9);
        property.id(10, 1687914111089445068L);

        property = builder.property("cardId", 5);
        property.id(11, 1231390999620081927L);
        property.flags(4);

        property = builder.property("tabId", 5);
        property.id(12, 8330295082721382871L);
        property.flags(4);

        property = builder.property("voiceUrl", 9);
        property.id(13, 2381697346425120589L);

        // Type 7 is Float; duration is the only Float property in the model and is marked
        // NOT_NULL.
        property = builder.property("duration", 7);
        property.id(14, 3407913908637703464L);
        property.flags(4);

        property = builder.property("dramaId", 5);
        property.id(15, 5857230285598331034L);
        property.flags(4);

        property = builder.property("coverUrl", 9);
        property.id(16, 2694066653141819756L);

        property = builder.property("captionText", 9);
        property.id(17, 7306868986062806409L);

        property = builder.property("backgroundId", 5);
        property.id(18, 6699712891340090668L);
        property.flags(4);

        property = builder.property("backgroundType", 5);
        property.id(19, 6268647224167952866L);
        property.flags(4);

        property = builder.property("backgroundUrl", 9);
        property.id(20, 8017436217789938508L);

        property = builder.property("isRecommend", 5);
        property.id(21, 1908991156398585200L);
        property.flags(4);

        property = builder.property("cv", 9);
        property.id(22, 5698650442447252045L);

        builder.entityDone();
    }

    /**
     * Declares UserCavalierEntity with thirteen properties, ids 1 to 13 in order. value here is a
     * nullable String (type 9), while UserIntimacyEntity declares its value as a NOT_NULL Int.
     */
    public static void defineUserCavalierEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("UserCavalierEntity");
        builder.id(TableIds.UserCavalierEntity, 7035929169244278144L);
        builder.lastPropertyId(13, 8567333796828289871L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 3240416620581451100L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 4239384527708272793L);
        property.flags(2080);
        property.indexId(5, 2845123273206125387L);

        property = builder.property("uid", 5);
        property.id(3, 5688208587270335508L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 147206620991206675L);
        property.flags(4);

        property = builder.property("targetId", 5);
        property.id(5, 5742686886084771055L);
        property.flags(4);

        property = builder.property("nick", 9);
        property.id(6, 2109870736233937988L);

        property = builder.property("portrait", 9);
        property.id(7, 986239145579758383L);

        property = builder.property("gender", 5);
        property.id(8, 3871518111657246020L);
        property.flags(4);

        property = builder.property("birth", 9);
        property.id(9, 1233704845655243492L);

        property = builder.property("description", 9);
        property.id(10, 2766984372193960318L);

        property = builder.property("value", 9);
        property.id(11, 1194021948825969486L);

        property = builder.property("point", 5);
        property.id(12, 7006826143965469370L);
        property.flags(4);

        property = builder.property("total", 5);
        property.id(13, 8567333796828289871L);
        property.flags(4);

        builder.entityDone();
    }

    /**
     * Declares UserFriendEntity with thirteen properties, ids 1 to 13 in order. Entity id 7 and
     * the uid set here are the target that UserSocialEntity's friends relation names, so the two
     * must change together.
     */
    public static void defineUserFriendEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("UserFriendEntity");
        builder.id(TableIds.UserFriendEntity, 5969538507313226259L);
        builder.lastPropertyId(13, 5772279446866817224L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 7434642122990323185L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 5679370283974510534L);
        property.flags(2080);
        property.indexId(7, 1557054244069682560L);

        property = builder.property("uid", 5);
        property.id(3, 4017344858625996326L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 1342478872009661070L);
        property.flags(4);

        property = builder.property("type", 5);
        property.id(5, 810247094549530450L);
        property.flags(4);

        property = builder.property("targetId", 5);
        property.id(6, 3482972947065357631L);
        property.flags(4);

        property = builder.property("nick", 9);
        property.id(7, 1331764834166635255L);

        property = builder.property("portrait", 9);
        property.id(8, 2586398276892792098L);

        property = builder.property("gender", 5);
        property.id(9, 5241293473090702983L);
        property.flags(4);

        property = builder.property("birth", 9);
        property.id(10, 5486268742014874378L);

        property = builder.property("description", 9);
        property.id(11, 1180223709328271431L);

        property = builder.property("state", 5);
        property.id(12, 5532110034431662196L);
        property.flags(4);

        property = builder.property("relation", 9);
        property.id(13, 5772279446866817224L);

        builder.entityDone();
    }

    /**
     * Declares UserImageCacheEntity with eight properties, ids 1 to 8 in order. Its entity id 17
     * and uid, and its index id 17 and uid, are the model-wide highest values passed to
     * lastEntityId and lastIndexId.
     */
    public static void defineUserImageCacheEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("UserImageCacheEntity");
        builder.id(TableIds.UserImageCacheEntity, 8428186488839519627L);
        builder.lastPropertyId(8, 6291020976651413234L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 8775336227395578517L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 4086312061899201378L);
        property.flags(2080);
        // Index id 17 is the highest in the model; a new unique or indexed property anywhere would
        // take index id 18.
        property.indexId(17, 727669869901022130L);

        property = builder.property("uid", 5);
        property.id(3, 4709517103830213448L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 445214192387277824L);
        property.flags(4);

        property = builder.property("path", 9);
        property.id(5, 7715942795071606581L);

        property = builder.property("width", 5);
        property.id(6, 4199044535267544165L);
        property.flags(4);

        property = builder.property("height", 5);
        property.id(7, 1127353221771833933L);
        property.flags(4);

        property = builder.property("url", 9);
        property.id(8, 6291020976651413234L);

        builder.entityDone();
    }

    /**
     * Declares UserIntimacyEntity with seven properties, ids 1 to 7 in order: the shared id,
     * unique, uid and timestamp columns, plus targetId, a nullable string intimacy and a NOT_NULL
     * int value.
     */
    public static void defineUserIntimacyEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("UserIntimacyEntity");
        builder.id(TableIds.UserIntimacyEntity, 6798660271327042627L);
        builder.lastPropertyId(7, 5675225114353119354L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 4574504350116890877L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 6343715951557106923L);
        property.flags(2080);
        property.indexId(12, 633394898276875739L);

        property = builder.property("uid", 5);
        property.id(3, 6761378895582912575L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 4030398946834920592L);
        property.flags(4);

        property = builder.property("targetId", 5);
        property.id(5, 142931250391708511L);
        property.flags(4);

        property = builder.property("intimacy", 9);
        property.id(6, 999628985403878148L);

        property = builder.property("value", 5);
        property.id(7, 5675225114353119354L);
        property.flags(4);

        builder.entityDone();
    }

    /**
     * Declares UserLevelEntity with ids 1 to 18 all used, but not in order. richCurrentLevelMax
     * (17) sits between ids 7 and 8, and charmCurrentLevelMax (18) between 13 and 14.
     * lastPropertyId 18 therefore matches charmCurrentLevelMax, not charmImage, which is declared
     * last.
     */
    public static void defineUserLevelEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("UserLevelEntity");
        builder.id(TableIds.UserLevelEntity, 2747232377039488185L);
        builder.lastPropertyId(18, 6247041296646004249L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 5940878719020943846L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 8876177558114646920L);
        property.flags(2080);
        property.indexId(11, 4060320619018611188L);

        property = builder.property("uid", 5);
        property.id(3, 620871187084954813L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 4309282920735358498L);
        property.flags(4);

        property = builder.property("richCurrentValue", 5);
        property.id(5, 701786755062319690L);
        property.flags(4);

        property = builder.property("richLevel", 5);
        property.id(6, 4846254684437964961L);
        property.flags(4);

        property = builder.property("richNextDiff", 5);
        property.id(7, 3522805951907754658L);
        property.flags(4);

        property = builder.property("richCurrentLevelMax", 5);
        // Id 17 follows id 7, so the rich block reads 5, 6, 7, 17, 8, 9, 10 by id.
        property.id(17, 6809636929977458349L);
        property.flags(4);

        property = builder.property("richTotal", 5);
        property.id(8, 8595904062847824901L);
        property.flags(4);

        property = builder.property("richLevelTitle", 9);
        property.id(9, 340399296787306337L);

        property = builder.property("richImage", 9);
        property.id(10, 8785041084932630652L);

        property = builder.property("charmCurrentValue", 5);
        property.id(11, 2830928800918370859L);
        property.flags(4);

        property = builder.property("charmLevel", 5);
        property.id(12, 9185709420456633984L);
        property.flags(4);

        property = builder.property("charmNextDiff", 5);
        property.id(13, 4117921640811882619L);
        property.flags(4);

        property = builder.property("charmCurrentLevelMax", 5);
        property.id(18, 6247041296646004249L);
        property.flags(4);

        property = builder.property("charmTotal", 5);
        property.id(14, 2870908955898263821L);
        property.flags(4);

        property = builder.property("charmLevelTitle", 9);
        property.id(15, 4737903043905937051L);

        property = builder.property("charmImage", 9);
        property.id(16, 1928504844296259972L);

        builder.entityDone();
    }

    /**
     * Declares UserModelEntity with 29 properties. It is the only entity using Bool (type 1),
     * which it uses for isVip, authentication and the three isLimited fields. height here is a
     * nullable String, while UserImageCacheEntity's height is a NOT_NULL Int.
     */
    public static void defineUserModelEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("UserModelEntity");
        builder.id(TableIds.UserModelEntity, 713755923724512132L);
        // lastPropertyId is 31, yet the highest id declared below is 30 (lang), and ids 26 and 31
        // are absent. A new property would take id 32, and the uid given here belongs to no
        // property in this method.
        builder.lastPropertyId(31, 7067755459584944098L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 8756223627353942811L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 254673477807768047L);
        property.flags(2080);
        property.indexId(9, 2936765887709948721L);

        property = builder.property("uid", 5);
        property.id(3, 4276413380011600255L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 7806999447262453428L);
        property.flags(4);

        property = builder.property("nick", 9);
        property.id(5, 6864103114257090768L);

        property = builder.property("portrait", 9);
        property.id(6, 2385648318861306184L);

        property = builder.property("gender", 5);
        property.id(7, 31194743697539820L);
        property.flags(4);

        property = builder.property("hometown", 9);
        property.id(8, 630124483248819635L);

        property = builder.property("birth", 9);
        property.id(9, 6687601298616810362L);

        property = builder.property("description", 9);
        property.id(10, 5762402703254731070L);

        property = builder.property("timbre", 5);
        property.id(11, 7543263468330381867L);
        property.flags(4);

        property = builder.property("location", 9);
        property.id(12, 3869899193707989670L);

        property = builder.property("official", 5);
        property.id(13, 1720172761635292650L);
        property.flags(4);

        property = builder.property("isVip", 1);
        // isVip is id 23 but is declared between 13 and 14. Type 1 is Bool, and NOT_NULL means it
        // is always true or false.
        property.id(23, 8084470981251162929L);
        property.flags(4);

        property = builder.property("authentication", 1);
        property.id(14, 6846744147575753666L);
        property.flags(4);

        property = builder.property("authenticationPhoto", 9);
        property.id(15, 3874496568961045157L);

        property = builder.property("rawString", 9);
        property.id(16, 584088132586408167L);

        property = builder.property("age", 5);
        property.id(17, 2322142010442547335L);
        property.flags(4);

        property = builder.property("constellation", 9);
        property.id(18, 977325239081709321L);

        property = builder.property("job", 9);
        property.id(19, 2439658048774685001L);

        property = builder.property("incoming", 9);
        property.id(20, 4666241434056115800L);

        property = builder.property("height", 9);
        property.id(21, 7019817996634358082L);

        property = builder.property("countryCode", 9);
        property.id(24, 8821891820724158621L);

        property = builder.property("achieveEmblem", 9);
        property.id(25, 7700311197688209671L);

        // Ids jump from 25 (achieveEmblem) to 27, leaving 26 unused.
        property = builder.property("isLimitedCountry", 1);
        property.id(27, 4493157008497580053L);
        property.flags(4);

        property = builder.property("isLimitedGender", 1);
        property.id(28, 9158422945995978224L);
        property.flags(4);

        property = builder.property("isLimitedBirth", 1);
        property.id(29, 7068404232403080738L);
        property.flags(4);

        property = builder.property("lang", 9);
        property.id(30, 91575737869414304L);

        property = builder.property("myFamilyId", 5);
        // myFamilyId is declared last but has id 22, below countryCode's 24.
        property.id(22, 2608356161478700293L);
        property.flags(4);

        builder.entityDone();
    }

    /**
     * Declares UserOnlineEntity with six properties, ids 1 to 6 in order. It holds a NOT_NULL int
     * online and a nullable message string alongside the shared columns.
     */
    public static void defineUserOnlineEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("UserOnlineEntity");
        builder.id(TableIds.UserOnlineEntity, 6840084384939265001L);
        builder.lastPropertyId(6, 6981855736070122188L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 5456373699668669318L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 645296118074937108L);
        property.flags(2080);
        // Index id 1 is the lowest index id in the model.
        property.indexId(1, 4962352517644015138L);

        property = builder.property("uid", 5);
        property.id(3, 8975984772245928248L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 3477589107729871290L);
        property.flags(4);

        property = builder.property("online", 5);
        property.id(5, 8330784905702530280L);
        property.flags(4);

        property = builder.property("message", 9);
        property.id(6, 6981855736070122188L);

        builder.entityDone();
    }

    /**
     * Declares UserPhotoEntity with eight properties, ids 1 to 8 in order, ending with the
     * nullable string key whose id and uid lastPropertyId repeats.
     */
    public static void defineUserPhotoEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("UserPhotoEntity");
        builder.id(TableIds.UserPhotoEntity, 692847528843308981L);
        builder.lastPropertyId(8, 363798044183572123L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 966011526699581211L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 5950681815045696604L);
        property.flags(2080);
        property.indexId(4, 710621075296103564L);

        property = builder.property("uid", 5);
        property.id(3, 5922231192454679561L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 8057675117679983425L);
        property.flags(4);

        property = builder.property("url", 9);
        property.id(5, 5038795003677433675L);

        property = builder.property("status", 5);
        property.id(6, 8475163494367324861L);
        property.flags(4);

        property = builder.property("pos", 5);
        property.id(7, 8623755410144045572L);
        property.flags(4);

        property = builder.property("key", 9);
        property.id(8, 363798044183572123L);

        builder.entityDone();
    }

    /**
     * Declares UserRelationEntity with seven properties, ids 1 to 7 in order. relation is a
     * nullable String here, matching the relation property of UserFriendEntity.
     */
    public static void defineUserRelationEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("UserRelationEntity");
        builder.id(TableIds.UserRelationEntity, 9208376077377849196L);
        builder.lastPropertyId(7, 4183259897364002807L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 5101726414545165978L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 6143626337984394577L);
        property.flags(2080);
        property.indexId(6, 4286879780979146709L);

        property = builder.property("uid", 5);
        property.id(3, 8742999241924700315L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 7683946978090589789L);
        property.flags(4);

        property = builder.property("targetId", 5);
        property.id(5, 6690622715347482838L);
        property.flags(4);

        property = builder.property("relation", 9);
        property.id(6, 8338762800708333763L);

        property = builder.property("greet", 5);
        property.id(7, 4183259897364002807L);
        property.flags(4);

        builder.entityDone();
    }

    /**
     * Declares UserSocialEntity with seven properties, ids 1 to 7 in order: three NOT_NULL int
     * counters plus the shared columns. It then adds the friends relation.
     */
    public static void defineUserSocialEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("UserSocialEntity");
        builder.id(TableIds.UserSocialEntity, 2184054672698275374L);
        builder.lastPropertyId(7, 9138313969228125448L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 6363022087342804585L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 6633669371120814304L);
        property.flags(2080);
        property.indexId(2, 5568056102215397091L);

        property = builder.property("uid", 5);
        property.id(3, 6230790301049644781L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 287302169467454735L);
        property.flags(4);

        property = builder.property("numMutual", 5);
        property.id(5, 3158632735012498355L);
        property.flags(4);

        property = builder.property("numFollower", 5);
        property.id(6, 7315202945005514413L);
        property.flags(4);

        property = builder.property("numFollowing", 5);
        property.id(7, 9138313969228125448L);
        property.flags(4);

        // Adds friends with relation id 1 and its uid, targeting entity 7 by the uid set in
        // defineUserFriendEntity. Because 1 is below the members relation's 3, lastRelationId
        // stays at 3.
        builder.relation("friends", 1, 8144108872458620980L, 7, 5969538507313226259L);

        builder.entityDone();
    }

    /**
     * Declares UserTimelineEntity, whose ids are 1 to 8 and 10 to 14, with 9 unused. visitCount
     * (14) is declared before ids 10 to 13, and it is the entry lastPropertyId refers to.
     */
    public static void defineUserTimelineEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder builder = modelBuilder.entity("UserTimelineEntity");
        builder.id(TableIds.UserTimelineEntity, 11968983664732563L);
        builder.lastPropertyId(14, 6158348703944715492L);
        builder.flags(1);
        ModelBuilder.PropertyBuilder property;

        property = builder.property("id", 6);
        property.id(1, 8001198243380451396L);
        property.flags(129);

        property = builder.property("unique", 9);
        property.id(2, 8357767460036330147L);
        property.flags(2080);
        property.indexId(3, 4147830284115332129L);

        property = builder.property("uid", 5);
        property.id(3, 5861305167981846013L);
        property.flags(4);

        property = builder.property("timestamp", 6);
        property.id(4, 314293454616787269L);
        property.flags(4);

        property = builder.property("content", 9);
        property.id(5, 4805071495306170472L);

        property = builder.property("postId", 9);
        property.id(6, 3871906989512323100L);

        // createTime is a second Long alongside timestamp, also NOT_NULL.
        property = builder.property("createTime", 6);
        property.id(7, 7049778296360927486L);
        property.flags(4);

        property = builder.property("likeNum", 5);
        property.id(8, 4666081620929257503L);
        property.flags(4);

        property = builder.property("visitCount", 5);
        // visitCount takes id 14, above the later-declared 10 to 13, and id 9 is skipped.
        property.id(14, 6158348703944715492L);
        property.flags(4);

        property = builder.property("city", 9);
        property.id(10, 1569361763374137164L);

        property = builder.property("commentNum", 5);
        property.id(11, 7488986422883816171L);
        property.flags(4);

        property = builder.property("likeStatus", 5);
        property.id(12, 6965498369831617268L);
        property.flags(4);

        property = builder.property("isDel", 5);
        property.id(13, 1119087704550920152L);
        property.flags(4);

        builder.entityDone();
    }

    /**
     * Builds fresh model bytes and wraps them in a BoxStoreBuilder, then registers the generated
     * `__INSTANCE` of all sixteen entities, in the same sequence buildModelBytes defines them.
     * Nothing is opened here: the caller sets any further options on the returned builder and
     * calls its build to open the store.
     */
    public static BoxStoreBuilder createObjectBoxModel() {
        // buildModelBytes runs again on every call, so each returned BoxStoreBuilder gets its own
        // byte array. The bytes are identical each time because they come only from constants.
        BoxStoreBuilder objectBoxModel = new BoxStoreBuilder(buildModelBytes());
        objectBoxModel.entity(UserLevelEntity_.__INSTANCE);
        objectBoxModel.entity(UserPhotoEntity_.__INSTANCE);
        objectBoxModel.entity(UserCardEntity_.__INSTANCE);
        objectBoxModel.entity(UserTimelineEntity_.__INSTANCE);
        objectBoxModel.entity(UserModelEntity_.__INSTANCE);
        objectBoxModel.entity(UserFriendEntity_.__INSTANCE);
        objectBoxModel.entity(UserOnlineEntity_.__INSTANCE);
        objectBoxModel.entity(UserCavalierEntity_.__INSTANCE);
        objectBoxModel.entity(AppConfigEntity_.__INSTANCE);
        objectBoxModel.entity(UserIntimacyEntity_.__INSTANCE);
        objectBoxModel.entity(UserRelationEntity_.__INSTANCE);
        objectBoxModel.entity(UserImageCacheEntity_.__INSTANCE);
        objectBoxModel.entity(FamilyRelationEntity_.__INSTANCE);
        objectBoxModel.entity(UserSocialEntity_.__INSTANCE);
        objectBoxModel.entity(FamilyMemberEntity_.__INSTANCE);
        objectBoxModel.entity(FamilyModelEntity_.__INSTANCE);
        return objectBoxModel;
    }

    /**
     * Creates one ModelBuilder, sets the model-wide last ids, runs all sixteen define methods on
     * it in a fixed sequence and serialises with build(). Each define method ends with entityDone
     * before the next begins, which the straight sequence of calls guarantees.
     */
    public static byte[] buildModelBytes() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Highest entity, index and relation ids used in the model.
        modelBuilder.lastEntityId(17, 8428186488839519627L);
        // Index id 17 and its uid are UserImageCacheEntity's unique index, the highest index id in
        // use.
        modelBuilder.lastIndexId(17, 727669869901022130L);

        // Relation id 3 and its uid are FamilyModelEntity's members relation. A new entity, index
        // or relation must raise the matching one of these three values along with its own
        // declaration.
        modelBuilder.lastRelationId(3, 1639181520088569783L);

        // This sequence matches both TableIds and the registrations in createObjectBoxModel.
        defineUserLevelEntity(modelBuilder);
        defineUserPhotoEntity(modelBuilder);
        defineUserCardEntity(modelBuilder);
        defineUserTimelineEntity(modelBuilder);
        defineUserModelEntity(modelBuilder);
        defineUserFriendEntity(modelBuilder);
        defineUserOnlineEntity(modelBuilder);
        defineUserCavalierEntity(modelBuilder);
        defineAppConfigEntity(modelBuilder);
        defineUserIntimacyEntity(modelBuilder);
        defineUserRelationEntity(modelBuilder);
        defineUserImageCacheEntity(modelBuilder);
        defineFamilyRelationEntity(modelBuilder);
        defineUserSocialEntity(modelBuilder);
        defineFamilyMemberEntity(modelBuilder);
        defineFamilyModelEntity(modelBuilder);
        // build() serialises the completed model into the byte array that BoxStoreBuilder's
        // constructor takes; no define method may run on this builder afterwards.
        return modelBuilder.build();
    }
}
