package app.conn.facade;

/**
 * Stand-in for the long-connection library's facade (not served): holds the current connection
 * and the user it was opened for.
 */
public class InKeConnFacade {

    public static class UserInfo {
        public final int uid;

        public UserInfo(int uid) {
            this.uid = uid;
        }
    }

    public static class Connection {
        public final UserInfo userInfo;

        public Connection(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

    public static class Launcher {
        private volatile Connection connection;

        public Connection getConnection() {
            return connection;
        }

        public void setConnection(Connection connection) {
            this.connection = connection;
        }
    }

    private static final InKeConnFacade instance = new InKeConnFacade();

    private final Launcher launcher = new Launcher();

    public static InKeConnFacade getInstance() {
        return instance;
    }

    public Launcher getLauncher() {
        return launcher;
    }
}
