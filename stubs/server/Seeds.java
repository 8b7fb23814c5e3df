package server;

import java.time.LocalDate;
import java.util.Random;

/**
 * Stand-in server part: other users the server knows from the start, with generated names, so the
 * recommend hall has someone to show. Every other one holds a session and so counts as online.
 */
final class Seeds {
    private static final String[] HEADS = {"Ka", "Mi", "Lo", "Sa", "Ri", "Na", "Te", "Yu", "Ela", "Zo"};
    private static final String[] TAILS = {"ra", "no", "lia", "mi", "ko", "na", "ry", "sa", "ven", "ta"};
    private static final String[] COUNTRIES = {"US", "GB", "BR", "IN", "PH", "ID", "VN", "TH"};

    private Seeds() {
    }

    static void fill(Store store, int count, long seed) {
        Random random = new Random(seed);
        for (int i = 0; i < count; i++) {
            Store.User user = store.createUser();
            user.nick = HEADS[random.nextInt(HEADS.length)] + TAILS[random.nextInt(TAILS.length)] + user.id % 1000;
            user.gender = random.nextInt(2);
            user.birth = LocalDate.of(1985 + random.nextInt(20), 1 + random.nextInt(12), 1 + random.nextInt(28)).toString();
            user.countryCode = COUNTRIES[random.nextInt(COUNTRIES.length)];
            user.location = user.countryCode;
            user.description = "Hi, I am " + user.nick;
            if (i % 2 == 0) {
                store.openSession(user.id);
            }
        }
    }
}
